package org.talend.amc.datasource.model.stat;

import java.util.Date;

/**
 * One row of a statistics table, as the temporary maps read it.
 */
public interface IStatItem {

	String getPid();

	String getRootPID();

	String getProject();

	String getRepositoryId();

	Date getMoment();

	String getMessage();

	/**
	 * "begin" or "end".
	 */
	String getMessageType();

	/**
	 * The duration in milliseconds as read, or null.
	 */
	String getDuration();
}
