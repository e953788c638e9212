/*
 * Common read contract for a job run's stat record: pid, father pid and repository id for
 * identity, start, end and elapsed time, and status flags; setPriorityRank is its only setter.
 */
package org.talend.amc.model.statlog;

import java.util.Date;

import org.talend.amc.model.enumType.PriorityRank;

public interface IStatEntry {

	public PriorityRank getPriorityRank();
	
	public void setPriorityRank(PriorityRank priorityRank);

	public String getPid();

	public String getJobName();

	boolean isFailure();

	public boolean isRunning();

	public Date getStartDate();
	
	public Date getEndDate();
	
	public String getFatherPid();
	
	Long getElapsedTime();
	
	public String getRepositoryId();
}
