package org.talend.amc.metter.control;

import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.metter.datasource.cache.MetterLogReadCache;
import org.talend.amc.metter.model.IStructuredMetterLogList;

/**
 * Gives the views the meter logs of a job.
 */
public class MetterManager {

    private static MetterManager instance;

    private MetterManager() {
    }

    public static synchronized MetterManager getInstance() {
        if (instance == null) {
            instance = new MetterManager();
        }
        return instance;
    }

    /**
     * The job's meter logs, or null when they cannot be read (the failure is reported).
     */
    public IStructuredMetterLogList getStructureMetterLog(String repositoryId, String projectName) {
        try {
            return MetterLogReadCache.getInstance().getMetterLogList(repositoryId, projectName);
        } catch (AMCPluginException e) {
            AMCPluginException.handleException(e);
            return null;
        }
    }
}
