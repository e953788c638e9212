/*
 * Key strings shared by the defaults, the preference store reads and the memento save and restore.
 * The string value, not the constant name, is what gets stored (ERROR_THRESHOLD is stored as
 * "THRESHOLD_ERROR"), so changing a value loses access to entries saved under the old one.
 */
package org.talend.amc.charts.prefs;

public class PreferenceConstants {
	public static final String SHOW_SHAPES = "SHOWSHAPES_SELECTED";
	public static final String RANGE_LOWER_BOUND = "RANGE_LOWER_BOUND_VALUE";
	public static final String ALL_DAYS_SELECTED = "ALLDAYS_SELECTED";
	public static final String LAST_DAYS_SELECTED = "LASTDAYS_SELECTED";
	public static final String RANGEDATE_DAYS_SELECTED = "RANGEDAYS_SELECTED";
	public static final String NB_DAYS_VALUE = "NBDAYS_VALUE";
	public static final String RANGE_DATE_LOWER_VALUE = "RANGE_DATE_LOWER_VALUE";
	public static final String RANGE_DATE_UPPER_VALUE = "RANGE_DATE_UPPER_VALUE";
	public static final String SHOW_ERROR = "SHOW_ERROR";
	public static final String HIGHLIGHT_ERROR = "HIGHLIGHT_ERROR";
	public static final String SHOW_AVERAGE = "SHOW_AVERAGE";
	public static final String AVERAGE_POINT_COUNT = "AVERAGE_POINT_COUNT";
	public static final String SHOW_ERRORTHRESHOLD = "SHOW_ERRORTHRESHOLD";
	public static final String ERROR_THRESHOLD = "THRESHOLD_ERROR";
	public static final String SHOW_PARAMETERGROUP = "SHOW_PARAMETERGROUP";

}
