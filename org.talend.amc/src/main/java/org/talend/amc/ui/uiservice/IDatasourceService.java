package org.talend.amc.ui.uiservice;

import org.talend.amc.model.job.IJob;

/**
 * A log table a connection names, contributed through the extension point
 * org.talend.amc.datasourceServices and listed by DBLoadPrefRegister.
 */
public interface IDatasourceService {

	/**
	 * The key of the table in the connection's logs.
	 */
	String getDsPrefId();

	String getFieldEditorLabel();

	String getPrefStoreKey();

	boolean isEmptyStringAllowed();

	boolean reloadDatasource();

	boolean reloadRelatedViews();

	/**
	 * Orders the services, lowest first.
	 */
	double getSequenceNumber();

	void updateJobWithDetails(IJob job);
}
