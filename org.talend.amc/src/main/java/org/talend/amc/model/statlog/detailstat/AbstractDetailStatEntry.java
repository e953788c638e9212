/*
 * Holds the state shared by detail stat entries: pid, father pid, repository id, elapsed time and
 * a PriorityRank. Failure is derived from the rank rather than stored, and hasElapsedTimeValue
 * reports whether an elapsed time was set; subclasses supply names, dates, children and ordering.
 */
package org.talend.amc.model.statlog.detailstat;

import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.IDetailStatEntry;

public abstract class AbstractDetailStatEntry implements IDetailStatEntry {

	protected String pid;
	protected String fatherPid;
	/**
	 * A new entry counts as running until a rank is set; subclasses may replace this default.
	 */
	protected PriorityRank priorityRank = PriorityRank.RUNNINGRANK;
	private Long elapsedTime;
	private String repositoryId;
	
	public void setPriorityRank(PriorityRank priorityRank) {
		this.priorityRank = priorityRank;
	}
	
	@Override
	public PriorityRank getPriorityRank() {
		return this.priorityRank;
	}
	
	@Override
	public boolean isFailure() {
		// Priority 5 or more is failure: ERRORRANK, FETALRANK and the three priority-5 failure
		// ranks qualify, WARNINGRANK (4) does not.
		if (this.priorityRank.getPriority() >= PriorityRank.FAILURERANK.getPriority()) {
			return true;
		}
		return false;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return this.pid;
	}
	
	public void setFatherPid(String fatherPID) {
		this.fatherPid = fatherPID;
	}	
	
	@Override
	public String getFatherPid() {
		return this.fatherPid;
	}
	
	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	@Override
	public Long getElapsedTime() {
		return this.elapsedTime;
	}
	
	@Override
	public boolean hasElapsedTimeValue() {
		if (this.elapsedTime != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getRepositoryId() {
		return this.repositoryId;
	}
	
	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}
}
