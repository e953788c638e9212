package org.talend.amc.model;

import java.util.Objects;

/**
 * Identifies a job by its repository id and project; equal when both are equal.
 */
public class JobKey {

	private final String jobID;

	private final String pojectName;

	public JobKey(String jobID, String projectName) {
		this.jobID = jobID;
		this.pojectName = projectName;
	}

	public String getjobID() {
		return jobID;
	}

	public String getPojectName() {
		return pojectName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JobKey)) {
			return false;
		}
		JobKey other = (JobKey) obj;
		return Objects.equals(jobID, other.jobID) && Objects.equals(pojectName, other.pojectName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(jobID, pojectName);
	}
}
