/*
 * Holds the values read for one run of a job and orders runs by start date, latest first, which
 * Job.fillValues relies on when it takes the first run after sorting. The rank starts as
 * RUNNINGRANK and only setPriorityRank changes it. isFailure reads the rank, while isRunning
 * depends only on the end date.
 */
package org.talend.amc.model.statlog.simplestat;

import java.util.Date;

import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.ISimpleStatEntry;

/**
 * One run of a job. A new run is RUNNINGRANK until its end is read.
 */
public class SimpleStat implements ISimpleStatEntry {

	private String pid;

	private String fatherPid;

	private String rootPid;

	private String projectName;

	private String repositoryId;

	private String jobName;

	private String context;

	private Double jobVersion;

	private Integer systemId;

	private Date startDate;

	private Date endDate;

	private Long elapsedTime;

	/**
	 * Starts non-null so isFailure can read its priority; setPriorityRank must not be given null,
	 * or isFailure throws.
	 */
	private PriorityRank priorityRank = PriorityRank.RUNNINGRANK;

	public PriorityRank getPriorityRank() {
		return priorityRank;
	}

	public void setPriorityRank(PriorityRank priorityRank) {
		this.priorityRank = priorityRank;
	}

	/**
	 * A rank of priority 5 or more, as for the detail entries.
	 */
	public boolean isFailure() {
		// Compares priorities, so any rank whose priority is at least FAILURERANK's counts, not
		// only FAILURERANK itself.
		return priorityRank.getPriority() >= PriorityRank.FAILURERANK.getPriority();
	}

	public boolean isRunning() {
		// A run counts as running whenever no end date has been set, whatever its rank.
		return endDate == null;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFatherPid() {
		return fatherPid;
	}

	public void setFatherPid(String fatherPid) {
		this.fatherPid = fatherPid;
	}

	public String getRootPid() {
		return rootPid;
	}

	public void setRootPid(String rootPid) {
		this.rootPid = rootPid;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Double getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(Double jobVersion) {
		this.jobVersion = jobVersion;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	/**
	 * Latest start first; runs without a start date go last.
	 */
	@Override
	public int compareTo(ISimpleStatEntry other) {
		// When both starts are missing the runs compare equal; when only this start is missing,
		// this run goes after the other.
		if (startDate == null) {
			return other.getStartDate() == null ? 0 : 1;
		}
		// The operands are reversed to sort descending. With this start at 9:00 and the other at
		// 10:00 the result is positive, so this run goes after the later one.
		return other.getStartDate() == null ? -1 : other.getStartDate().compareTo(startDate);
	}
}
