package org.talend.amc.metter.datasource.model;

/**
 * A meter count with its reference and thresholds text, as read from one row.
 */
public class MetterLogItem implements IMetterLogItem {

    private Integer count;

    private Integer reference;

    private String thresholds;

    public MetterLogItem(Integer count, Integer reference, String thresholds) {
        this.count = count;
        this.reference = reference;
        this.thresholds = thresholds;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getReference() {
        return reference;
    }

    public String getThresholds() {
        return thresholds;
    }
}
