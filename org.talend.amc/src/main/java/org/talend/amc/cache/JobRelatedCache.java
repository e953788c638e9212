package org.talend.amc.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.model.JobKey;

/**
 * The run pids of each job in the order the loader read them (latest first), and the finished
 * sub-jobs of each run.
 */
public final class JobRelatedCache {

	private static final JobRelatedCache INSTANCE = new JobRelatedCache();

	private final Map<JobKey, List<String>> jobPids = new HashMap<JobKey, List<String>>();

	private final Map<String, List<RelatedSubJob>> subJobs = new HashMap<String, List<RelatedSubJob>>();

	private JobRelatedCache() {
	}

	public static JobRelatedCache getInstance() {
		return INSTANCE;
	}

	public synchronized void addJobPid(JobKey key, String pid) {
		List<String> pids = jobPids.computeIfAbsent(key, k -> new ArrayList<String>());
		if (!pids.contains(pid)) {
			pids.add(pid);
		}
	}

	/**
	 * Null when no pid of the job was read.
	 */
	public synchronized List<String> getPidsByKey(JobKey key) {
		return jobPids.get(key);
	}

	public synchronized void addPidsAndRelatedJob(String fatherPid, RelatedSubJob subJob) {
		subJobs.computeIfAbsent(fatherPid, k -> new ArrayList<RelatedSubJob>()).add(subJob);
	}

	/**
	 * Null when the run has no finished sub-job.
	 */
	public synchronized List<RelatedSubJob> getRelatedSubJobInfor(String pid) {
		return subJobs.get(pid);
	}

	public synchronized void clear() {
		jobPids.clear();
		subJobs.clear();
	}
}
