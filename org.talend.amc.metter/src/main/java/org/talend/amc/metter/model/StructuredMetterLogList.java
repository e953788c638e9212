/*
 * Keeps one job's logs in the order they are added; getMetterLabels merges the labels of every log
 * into one array, in first-seen order without duplicates, and answers null rather than an empty
 * array when there is no log.
 */
package org.talend.amc.metter.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The meter logs of one job, newest first as read; a new list is empty.
 */
public class StructuredMetterLogList implements IStructuredMetterLogList {

    private List<IStructuredMetterLog> logList = new ArrayList<IStructuredMetterLog>();

    public List<IStructuredMetterLog> getLogList() {
        // The live list, not a copy; changes through it are seen by every holder of this object.
        return logList;
    }

    public void addLog(IStructuredMetterLog log) {
        logList.add(log);
    }

    public String[] getMetterLabels() {
        if (logList.isEmpty()) {
            return null;
        }
        Set<String> labels = new LinkedHashSet<String>();
        for (IStructuredMetterLog log : logList) {
            for (String label : log.getMetterLabels()) {
                labels.add(label);
            }
        }
        return labels.toArray(new String[labels.size()]);
    }
}
