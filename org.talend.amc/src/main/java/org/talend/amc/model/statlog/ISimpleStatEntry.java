/*
 * Flat stat entry contract adding root pid, project and system id, ordered against other simple
 * entries.
 */
package org.talend.amc.model.statlog;

import java.util.Date;

public interface ISimpleStatEntry extends IStatEntry, Comparable<ISimpleStatEntry> {
	String getRootPid();
	String getProjectName();
	String getFatherPid();
	Date getStartDate();
	Date getEndDate();
	String getRepositoryId();
	Integer getSystemId();
}
