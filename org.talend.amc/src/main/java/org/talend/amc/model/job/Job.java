/*
 * Builds a job row out of its runs: the caller sets the runs with setSimpleStats, then calls
 * fillValues. fillValues sorts the runs by their own compareTo, which for SimpleStat puts the
 * latest start first. It then copies the first run's names, ids, dates, elapsed time and rank into
 * this job's fields. Before that, the copied fields stay null, unless setPriorityRank was called.
 */
package org.talend.amc.model.job;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.ISimpleStatEntry;

/**
 * A job filled from its runs by fillValues: the runs are sorted latest first and the job takes
 * the values of the latest one.
 */
public class Job implements IJob {

	private List<ISimpleStatEntry> simpleStats;

	private String projectName;

	private String name;

	private String repositoryId;

	private String pid;

	private String currentRootPid;

	private Integer systemPid;

	private Date startTime;

	private Date endTime;

	private Long elapsedTime;

	private PriorityRank priorityRank;

	/**
	 * Stays true until fillValues finds a run with a date, so a job that was never filled counts
	 * as bad.
	 */
	private boolean badValue = true;

	public void fillValues() {
		// a job without runs, or whose latest run has no date, cannot be shown
		badValue = simpleStats == null || simpleStats.isEmpty();
		if (badValue) {
			return;
		}
		// Sorts the caller's list in place, so the list given to setSimpleStats is reordered too.
		// With SimpleStat runs started at 9:00 and 10:00, the 10:00 run comes first.
		Collections.sort(simpleStats);
		ISimpleStatEntry latest = simpleStats.get(0);
		projectName = latest.getProjectName();
		name = latest.getJobName();
		repositoryId = latest.getRepositoryId();
		pid = latest.getPid();
		currentRootPid = latest.getRootPid();
		systemPid = latest.getSystemId();
		startTime = latest.getStartDate();
		endTime = latest.getEndDate();
		elapsedTime = latest.getElapsedTime();
		priorityRank = latest.getPriorityRank();
		// Runs without a start date sort last, so a first run with no start means no run has one.
		// The job is still good if that run has an end date.
		badValue = startTime == null && endTime == null;
	}

	public boolean isBadValue() {
		return badValue;
	}

	public List<ISimpleStatEntry> getSimpleStats() {
		return simpleStats;
	}

	public void setSimpleStats(List<ISimpleStatEntry> simpleStats) {
		this.simpleStats = simpleStats;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getName() {
		return name;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public String getPid() {
		return pid;
	}

	public String getCurrentRootPid() {
		return currentRootPid;
	}

	public Integer getSystemPid() {
		return systemPid;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public PriorityRank getPriorityRank() {
		return priorityRank;
	}

	public void setPriorityRank(PriorityRank priorityRank) {
		this.priorityRank = priorityRank;
	}

	/**
	 * By name, then by project.
	 */
	@Override
	public int compareTo(IJob other) {
		// String.valueOf turns a null name into the text "null", so a nameless job sorts under
		// that text instead of throwing.
		int result = String.valueOf(name).compareTo(String.valueOf(other.getName()));
		return result != 0 ? result : String.valueOf(projectName).compareTo(String.valueOf(other.getProjectName()));
	}

	@Override
	public String toString() {
		return name;
	}
}
