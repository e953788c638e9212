package org.talend.amc.datasource.model.datarestrict;

/**
 * How the runs read from a statistics table are restricted by date.
 */
public enum DateRestrictType {
	AllDaysRestrict,
	LastNDaysRestrict,
	RangeDaysrestrict
}
