/*
 * Joins the jobs' string forms with ", " into one line, which the line chart generator uses in its
 * title.
 */
package org.talend.amc.charts.commons;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.talend.amc.model.job.IJob;

public class StringUtilsModel {

	public static String concatJobsName(List<IJob> jobs) {
		return StringUtils.join(jobs.toArray(), ", ");
	}
}
