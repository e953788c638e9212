package org.talend.amc.metter.model;

/**
 * The values of one chart drawn for a meter log.
 */
public interface IChartValueSet {

}
