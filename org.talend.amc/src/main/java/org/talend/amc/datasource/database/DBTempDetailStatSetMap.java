package org.talend.amc.datasource.database;

import org.talend.amc.datasource.tempmap.AbsTempDetailStatSetMap;

/**
 * The runs of one job with their steps, read from the statistics table.
 */
public class DBTempDetailStatSetMap extends AbsTempDetailStatSetMap {
}
