package org.talend.amc.metter.datasource.model;

/**
 * One meter count of a log row; the reference is null when the row has none.
 */
public interface IMetterLogItem {

    public Integer getCount();

    public Integer getReference();
}
