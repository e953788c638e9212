/*
 * Groups the DetailStat lines of one job run under a shared pid, with the run's start and end
 * dates, root and system pids and a PriorityRank. addStat stamps the set's pid onto each line,
 * getChildren sorts the stored list by line date before returning it, and sets order among
 * themselves newest first. A set is running while it has no end date, and equality and hashing
 * depend only on father pid, pid and root pid.
 */
package org.talend.amc.model.statlog.detailstat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.util.DateUtil;

public class DetailStatSet extends AbstractDetailStatEntry {

	private String jobName;
	
	private String parent;
	
 	/**
 	 * Returned and replaced by reference through getStats and setStats, so outside changes to that
 	 * list show up here and the reverse.
 	 */
 	private List<DetailStat> statList = new ArrayList<DetailStat>();
	private String rootPID;

	private Date startDate;

	private Date endDate;

	private String systemPID;

	private String projectName;
	
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return this.jobName;
	}

	@Override
	public void setPriorityRank(PriorityRank priorityRank) {
		this.priorityRank = priorityRank;
	}
	
	@Override
	public PriorityRank getPriorityRank() {
		return this.priorityRank;
	}

	public String getParent() {
		return this.parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date date) {
		this.startDate = date;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public List<DetailStat> getStats() {
		return this.statList;
	}

	public Iterator logsIterator() {
		return statList.iterator();
	}

	private boolean isStatsEmpty() {
		return this.statList.isEmpty();
	}

	public boolean containsStats(DetailStat detailStat) {
		return this.statList.contains(detailStat);
	}

	public boolean containsAllStats(Collection logs) {
		return this.statList.containsAll(logs);
	}

	public int logsSize() {
		return this.statList.size();
	}

	private DetailStat[] logsToArray() {
		// Sorting reorders the stored list itself, so after getChildren the list seen through
		// getStats is in date-ascending order.
		Collections.sort(this.statList);
		return this.statList.toArray(new DetailStat[this.statList.size()]);
	}

	/**
	 * Unlike the private overload this does not sort; it follows List.toArray, filling the given
	 * array when it is large enough.
	 */
	public DetailStat[] logsToArray(DetailStat[] logs) {
		return this.statList.toArray(logs);
	}

	public boolean addStat(DetailStat detailStat) {
        // The pid is copied at add time: a line added before setPid keeps the old value, possibly
        // null, and later pid changes do not reach it.
        detailStat.setPid(this.pid);
		return this.statList.add(detailStat);
	}

	public boolean removeStat(DetailStat detailStat) {
		return this.statList.remove(detailStat);
	}

	public void clearStats() {
		this.statList.clear();
	}

	public DetailStat getStat(int i) {
		return this.statList.get(i);
	}

	public Object removeStats(int index) {
		return this.statList.remove(index);
	}

	public void setStats(List<DetailStat> logs) {
		this.statList = logs;
	}

	public String getStatMessage() {
		// Gives the formatted start date, two spaces, then PID= and the pid.
		return DateUtil.getInstance().dateToAllStr(this.startDate)
				+ "  PID=" + getPid();
	}

	@Override
	public Image getStatIcon() {
		return null;
	}

	@Override
	public IDetailStatEntry[] getChildren() {
		return logsToArray();
	}

	@Override
	public boolean hasChildren() {
		return !isStatsEmpty();
	}

	// Newest start date first; sets without a start date go last.
	@Override
	public int compareTo(Object object) {
		Date thisTime = this.startDate;
		if (null == thisTime) {
			return 1;
		} else {
			Date otherTime = ((DetailStatSet) object).getStartDate();
			if (null == otherTime) {
				return -1;
			} else {
				// Negating Date.compareTo reverses it: a set starting at 10:00 against one at
				// 09:00 yields -1, so the later one sorts first.
				return - thisTime.compareTo(otherTime);
			}
		}
	}

	public String getRootPID() {
		return this.rootPID;
	}

	public void setRootPID(String masterPid) {
		this.rootPID = masterPid;
		
	}

	public String getSystemPID() {
		return this.systemPID;
	}

	public void setSystemPID(String systemPID) {
		this.systemPID = systemPID;
	}

	@Override
	public boolean isRunning() {
		// Having no end date is what running means here; the rank is not consulted.
		if (getEndDate() == null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isFailure() {
		if (this.priorityRank.getPriority() >= PriorityRank.FAILURERANK.getPriority()) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so sets equal by pid hash alike; dates,
		// name, rank and lines are ignored, so two sets with the same pids but different lines are
		// equal.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fatherPid == null) ? 0 : fatherPid.hashCode());
		result = prime * result + ((pid == null) ? 0 : pid.hashCode());
		result = prime * result + ((rootPID == null) ? 0 : rootPID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DetailStatSet other = (DetailStatSet) obj;
		if (fatherPid == null) {
			if (other.fatherPid != null)
				return false;
		} else if (!fatherPid.equals(other.fatherPid))
			return false;
		if (pid == null) {
			if (other.pid != null)
				return false;
		} else if (!pid.equals(other.pid))
			return false;
		if (rootPID == null) {
			if (other.rootPID != null)
				return false;
		} else if (!rootPID.equals(other.rootPID))
			return false;
		return true;
	}

	@Override
	public String getOriginName() {
		return this.jobName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
