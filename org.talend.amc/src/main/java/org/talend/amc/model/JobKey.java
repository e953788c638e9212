package org.talend.amc.model;

import java.util.Objects;

/**
 * Identifies a job by its repository id and project; equal when both are equal.
 */
public class JobKey {

	private final String jobID;

	private final String projectName;

	public JobKey(String jobID, String projectName) {
		this.jobID = jobID;
		this.projectName = projectName;
	}

	public String getJobID() {
		return jobID;
	}

	public String getProjectName() {
		return projectName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JobKey)) {
			return false;
		}
		JobKey other = (JobKey) obj;
		return Objects.equals(jobID, other.jobID) && Objects.equals(projectName, other.projectName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(jobID, projectName);
	}
}
