package org.talend.amc.metter.model;

import java.util.List;

/**
 * The meter logs of one job.
 */
public interface IStructuredMetterLogList {

    public List<IStructuredMetterLog> getLogList();

    /**
     * The labels of all logs in order of appearance; null when there is no log.
     */
    public String[] getMetterLabels();
}
