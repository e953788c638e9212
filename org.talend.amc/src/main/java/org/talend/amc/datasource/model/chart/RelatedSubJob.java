package org.talend.amc.datasource.model.chart;

/**
 * A finished sub-job of a run: its name and how long it took, in milliseconds.
 */
public class RelatedSubJob {

	private String jobName;

	private Long elapsedTime;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
}
