package org.talend.amc.datasource.model.stat;

/**
 * A statistics row read for the steps of the runs.
 */
public class DetailStatItem extends SimpleStatItem {

	public String getSystemPID() {
		return getSystemPid();
	}
}
