/*
 * The meter items of one run at one moment, with the root and system pids that the PID filters
 * read through IStructuredMetterLogSevice. Labels are kept in first-seen order; items sit in a
 * list of maps so that repeated values of a label stack into successive maps, one per repeat. The
 * table reads the maps and labels, and getChartValueSetList sums each label's items into one gauge
 * when the label has thresholds.
 */
package org.talend.amc.metter.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.amc.metter.datasource.model.IMetterLogItem;
import org.talend.amc.metter.datasource.model.MetterLogItem;
import org.talend.amc.metter.model.chart.ThresholdChartValueSet;
import org.talend.amc.ui.uiservice.IStructuredMetterLogSevice;

/**
 * The meter items of one run (pid) at one moment; the PID filters read its root and system pids.
 */
public class StructuredMetterLog implements IStructuredMetterLog, IStructuredMetterLogSevice {

    private Date date;

    private String rootPid;

    private String systemPid;

    /**
     * Labels without duplicates, in the order addItem first saw them.
     */
    private List<String> labels = new ArrayList<String>();

    /**
     * After addItem("in",3), addItem("in",5), addItem("ratio",1), map 0 holds in=3 and ratio=1 and
     * map 1 holds in=5.
     */
    private List<Map<String, IMetterLogItem>> metterLogItemsMapList = new ArrayList<Map<String, IMetterLogItem>>();

    public StructuredMetterLog(Date date, String rootPid, String systemPid) {
        this.date = date;
        this.rootPid = rootPid;
        this.systemPid = systemPid;
    }

    /**
     * Puts the item into the first map that has no item for its label, or into a new map.
     */
    public void addItem(String label, MetterLogItem item) {
        if (!labels.contains(label)) {
            labels.add(label);
        }
        for (Map<String, IMetterLogItem> map : metterLogItemsMapList) {
            if (!map.containsKey(label)) {
                map.put(label, item);
                return;
            }
        }
        Map<String, IMetterLogItem> map = new HashMap<String, IMetterLogItem>();
        map.put(label, item);
        metterLogItemsMapList.add(map);
    }

    public Date getDate() {
        return date;
    }

    public String[] getMetterLabels() {
        return labels.toArray(new String[labels.size()]);
    }

    public List<Map<String, IMetterLogItem>> getMetterLogItemsMapList() {
        return metterLogItemsMapList;
    }

    /**
     * True only for a label never passed to addItem.
     */
    public boolean isNoItemByLabel(String label) {
        return !labels.contains(label);
    }

    public boolean isNullRefByLabel(String label) {
        for (Map<String, IMetterLogItem> map : metterLogItemsMapList) {
            IMetterLogItem item = map.get(label);
            if (item != null && item.getReference() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The gauge of a label sums its counts and references; its bands are the first thresholds
     * text found for it.
     */
    public List<IChartValueSet> getChartValueSetList() {
        List<IChartValueSet> valueSets = new ArrayList<IChartValueSet>();
        for (String label : labels) {
            int count = 0;
            int reference = 0;
            String thresholds = null;
            for (Map<String, IMetterLogItem> map : metterLogItemsMapList) {
                // The cast holds because addItem only takes MetterLogItem.
                MetterLogItem item = (MetterLogItem) map.get(label);
                if (item != null) {
                    count += item.getCount();
                    // Missing references add 0 here, but the gauge below then gets no reference at
                    // all if any item of the label lacked one.
                    reference += item.getReference() == null ? 0 : item.getReference();
                    // The first non-blank thresholds in map order win: ratio items 1/4 without
                    // bands and 3/4 with bands give count 4, reference 8 and those bands, so the
                    // needle is 50.
                    if (thresholds == null && item.getThresholds() != null && item.getThresholds().trim().length() > 0) {
                        thresholds = item.getThresholds();
                    }
                }
            }
            // A label with no thresholds text on any item gets no gauge.
            if (thresholds != null) {
                valueSets.add(new ThresholdChartValueSet(label, count, isNullRefByLabel(label) ? null : reference,
                        thresholds));
            }
        }
        return valueSets;
    }

    public String getMetterLogRootPid() {
        return rootPid;
    }

    public String getMetterLogSystemPid() {
        return systemPid;
    }
}
