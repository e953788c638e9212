/*
 * Describes the stat-log CSV data source to the preferences: its fixed id, localized label and
 * preference-store key, with no empty value allowed. Unlike the detail-log service, its view
 * reload and job detail updates are handed to the JobManager singleton. Its sequence number of 0
 * puts it before services with larger numbers.
 */
package org.talend.amc.preferences.datasourcepref;

import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.uiservice.IDatasourceService;

public class StatLogDSService implements IDatasourceService, Comparable<IDatasourceService> {

    @Override
    public String getDsPrefId() {
        return "STATLOG_ID";
    }

    @Override
    public String getFieldEditorLabel() {
        return Messages.getString("LogTypePreferencePage.statLog");
    }

    @Override
    public String getPrefStoreKey() {
        return "CSV_STATLOG_FILE";
    }

    @Override
    public boolean isEmptyStringAllowed() {
        return false;
    }

    @Override
    public boolean reloadDatasource() {
        return true;
    }
    
    @Override
    public boolean reloadRelatedViews() { 
        // Returns whatever JobManager reports, so the views may not be reloaded, unlike the
        // detail-log service's fixed true.
        return JobManager.getInstance().reloadViewsData(); 
    } 

    @Override
    public double getSequenceNumber() {
        return 0;
    }
    
    @Override
    public int compareTo(IDatasourceService o) {
        // Ascending by sequence number. Against a service with sequence 1, this one (sequence 0)
        // returns -1 and sorts first.
        return getSequenceNumber() < o.getSequenceNumber() ? -1 : (getSequenceNumber() == o.getSequenceNumber() ? 0 : 1);
    }

    @Override
    public void updateJobWithDetails(IJob job) {
        // The job is passed on unchanged to JobManager, which fills in the details.
        JobManager.getInstance().updateJobWithDetails(job);
    }
}
