/*
 * Describes the detail-log CSV data source to the preferences: its fixed id, localized label and
 * preference-store key. An empty value is not allowed, and a reload of both the data source and
 * the related views is always requested. Its sequence number of 1 orders it through compareTo.
 */
package org.talend.amc.preferences.datasourcepref;

import org.talend.amc.i18n.Messages;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.uiservice.IDatasourceService;

public class DetailLogDSService implements IDatasourceService, Comparable<IDatasourceService> {

    @Override
    public String getDsPrefId() {
        return "DETAILLOG_ID";
    }

    @Override
    public String getFieldEditorLabel() {
        return Messages.getString("LogTypePreferencePage.detailLog");
    }

    @Override
    public String getPrefStoreKey() {
        return "CSV_DETAILLOG_FILE";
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
        return true; 
    } 

    @Override
    public double getSequenceNumber() {
        return 1;
    }
    
    @Override
    public int compareTo(IDatasourceService o) {
        // Orders services by ascending sequence number. Against a service with sequence 0, this
        // service (sequence 1) returns 1 and sorts after it; equal sequence numbers return 0.
        return getSequenceNumber() < o.getSequenceNumber() ? -1 : (getSequenceNumber() == o.getSequenceNumber() ? 0 : 1);
    }

    @Override
    public void updateJobWithDetails(IJob job) {
        // do nothing
    }
}
