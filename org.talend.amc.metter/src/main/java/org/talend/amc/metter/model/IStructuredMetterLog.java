package org.talend.amc.metter.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.talend.amc.metter.datasource.model.IMetterLogItem;

/**
 * The meter items of one run at one moment, grouped by label. Each map holds at most one item per
 * label, so a label met n times has items in the first n maps.
 */
public interface IStructuredMetterLog {

    public Date getDate();

    public String[] getMetterLabels();

    public List<Map<String, IMetterLogItem>> getMetterLogItemsMapList();

    public boolean isNoItemByLabel(String label);

    /**
     * True when an item of the label has no reference.
     */
    public boolean isNullRefByLabel(String label);

    /**
     * One chart value set per label that has thresholds.
     */
    public List<IChartValueSet> getChartValueSetList();
}
