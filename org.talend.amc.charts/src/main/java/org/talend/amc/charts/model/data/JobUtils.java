package org.talend.amc.charts.model.data;

import java.util.Date;

import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.model.statlog.ISimpleStatEntry;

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

	/**
	 * A run is shown unless it failed while errors are hidden, is still running, has no start date,
	 * or falls outside the date filter.
	 */
	public static boolean isShown(ISimpleStatEntry run, ChartParameterSet params) {
		return !(run.isFailure() && !params.isShowErrors()) && !run.isRunning() && run.getStartDate() != null
				&& matchDates(run.getStartDate(), params);
	}
}
