package org.talend.amc.model.job;

import java.util.Date;
import java.util.List;

import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.ISimpleStatEntry;

/**
 * A monitored job, shown with the values of its latest run.
 */
public interface IJob extends Comparable<IJob> {

	String getName();

	String getProjectName();

	String getRepositoryId();

	String getPid();

	Date getStartTime();

	Date getEndTime();

	/**
	 * In milliseconds.
	 */
	Long getElapsedTime();

	PriorityRank getPriorityRank();

	/**
	 * The runs, latest first.
	 */
	List<ISimpleStatEntry> getSimpleStats();
}
