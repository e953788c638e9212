package org.talend.amc.metter;

import org.talend.amc.metter.datasource.cache.MetterLogReadCache;
import org.talend.amc.metter.i18n.Messages;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.uiservice.IDatasourceService;

/**
 * Datasource service of the meter table, which a connection may leave empty. Sequence number 2
 * sorts it after the statistics and log tables.
 */
public class MetterLogDSService implements IDatasourceService {

    @Override
    public String getDsPrefId() {
        return MetterLogReadCache.METTERLOG_ID;
    }

    @Override
    public String getFieldEditorLabel() {
        return Messages.getString("MetterLogDSService.metterLog"); //$NON-NLS-1$
    }

    @Override
    public String getPrefStoreKey() {
        return "CSV_METTERLOG_FILE"; //$NON-NLS-1$
    }

    @Override
    public boolean isEmptyStringAllowed() {
        return true;
    }

    @Override
    public boolean reloadDatasource() {
        MetterLogReadCache.getInstance().clear();
        return true;
    }

    @Override
    public boolean reloadRelatedViews() {
        // the jobs reload of the statistics service redraws the meter views
        return true;
    }

    @Override
    public double getSequenceNumber() {
        return 2;
    }

    @Override
    public void updateJobWithDetails(IJob job) {
        // meter logs are read when a meter view shows the job
    }
}
