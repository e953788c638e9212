/*
 * Holds one statistics row as plain mutable fields with no checks. DBStatReader.addItemsToTempMap
 * sets each field from its column, then sorts the item into a temporary map by its origin and
 * message type.
 */
package org.talend.amc.datasource.model.stat;

import java.util.Date;

/**
 * One row of a statistics table. Rows of the job itself have no origin; rows of its components
 * carry the component's name as origin.
 */
public class SimpleStatItem implements IStatItem {

	/**
	 * Null when the moment column was null; otherwise a Date copied from the row's Timestamp,
	 * which keeps milliseconds but drops any finer nanoseconds.
	 */
	private Date moment;

	/**
	 * The key by which RepositoryIdCategory groups component lines per run.
	 */
	private String pid;

	private String fatherPID;

	private String rootPID;

	private String systemPid;

	private String project;

	private String jobName;

	private String repositoryId;

	private String jobVersion;

	private String contextName;

	/**
	 * An empty origin counts as no origin, so addItemsToTempMap treats the row as the job's own
	 * begin or end.
	 */
	private String originName;

	/**
	 * Set from the caller's argument, not from the row. A job row whose type is neither "begin"
	 * nor "end" is dropped by addItemsToTempMap.
	 */
	private String messageType;

	private String message;

	/**
	 * Kept as text and never parsed here; any conversion to a number is left to the reader.
	 */
	private String duration;

	public Date getMoment() {
		return moment;
	}

	public void setMoment(Date moment) {
		this.moment = moment;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFatherPID() {
		return fatherPID;
	}

	public void setFatherPID(String fatherPID) {
		this.fatherPID = fatherPID;
	}

	public String getRootPID() {
		return rootPID;
	}

	public void setRootPID(String rootPID) {
		this.rootPID = rootPID;
	}

	public String getSystemPid() {
		return systemPid;
	}

	public void setSystemPid(String systemPid) {
		this.systemPid = systemPid;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getJobVersion() {
		return jobVersion;
	}

	public void setJobVersion(String jobVersion) {
		this.jobVersion = jobVersion;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getOriginName() {
		return originName;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
