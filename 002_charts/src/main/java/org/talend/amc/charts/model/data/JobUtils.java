package org.talend.amc.charts.model.data;

import java.util.Date;

import org.talend.amc.charts.model.ChartParameterSet;

public class JobUtils {

	/**
	 * A date passes when it lies within the start and end dates of the parameters, both included; a
	 * null bound is open.
	 */
	public static boolean matchDates(Date date, ChartParameterSet params) {
		Date start = params.getStartDate();
		Date end = params.getEndDate();
		return (start == null || !date.before(start)) && (end == null || !date.after(end));
	}
}
