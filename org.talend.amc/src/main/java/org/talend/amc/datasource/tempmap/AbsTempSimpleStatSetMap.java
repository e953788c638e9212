/*
 * Builds one SimpleStat per process from begin and end log items and turns them into Job objects
 * with ranks. Begin items set a stat's start date, and end items set its end date, elapsed time
 * and rank. exportSortJobsList wraps each tempJobsMap entry's stats in a Job, caches the valid
 * ones in jobsMap under that entry's key and returns them sorted. getJob and getJobStats read only
 * this cache, so exportSortJobsList must run first. Ranks are then adjusted by lapse and by
 * component integrality items from RepositoryIdCategoryMap.
 */
package org.talend.amc.datasource.tempmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.talend.amc.datasource.model.ComponentIntegralityItem;
import org.talend.amc.datasource.model.RepositoryIdCategory;
import org.talend.amc.datasource.model.stat.IStatItem;
import org.talend.amc.datasource.model.stat.SimpleStatItem;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.util.DateUtil;

public abstract class AbsTempSimpleStatSetMap extends AbstractTempStatSetMap {
	/**
	 * Filled by exportSortJobsList under tempJobsMap's keys, which getJob and getJobStats look up
	 * as repository id followed by project name.
	 */
	protected Map<String, IJob> jobsMap = new HashMap<String, IJob>();
	/**
	 * Replacing an entry first checks the old value: if it is still RUNNINGRANK and its start has
	 * lapsed, it is marked FAILURERANK before the new value goes in.
	 */
	private Map<IJob, IStatEntry> runningStatSetMap = new HashMap<IJob, IStatEntry>() {

		private static final long serialVersionUID = -8996174730394284898L;

		@Override
		public IStatEntry put(IJob key, IStatEntry value) {
			IStatEntry statSet = get(key);
			if (statSet != null
					&& statSet.getPriorityRank() == PriorityRank.RUNNINGRANK
					&& statSet.getStartDate() != null
					&& DateUtil.getInstance().isLapse(statSet.getStartDate())) {
				statSet.setPriorityRank(PriorityRank.FAILURERANK);
			}
			return super.put(key, value);
		}

	};

	@Override
	public void addUpdBeginItem(IStatItem statItem) {
		addBeginItem(statItem);
	}

	@Override
	public void addUpdEndItem(IStatItem statItem) throws AMCPluginException {
		addEndItem(statItem);
	}

	@Override
	public List<IJob> generateStatusForJobs(List<IJob> jobs) {
		return jobsStatusProcess(jobs);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<? extends Comparable> exportSortJobsList() {

		List<IJob> jobs = new ArrayList<IJob>();

		if (tempJobsMap.size() == 0) {
			return jobs;
		}
		Iterator<String> it = tempJobsMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			DifStatSetMap difStatSetMap = tempJobsMap.get(key);
			Job job = new Job();
			fillJobValue(job, (Collection) difStatSetMap.values());
			// Jobs that fillValues marks as bad are left out of both the cache and the result.
			if (!job.isBadValue()) {
				jobsMap.put(key, job);
				jobs.add(job);
			}
		}
		Collections.sort(jobs);

		return jobs;
	}

	public IJob getJob(String repositoryId, String proName) {
		return jobsMap.get(repositoryId + proName);
	}

	@Override
	public List<? extends IStatEntry> getJobStats(String repositoryId,
			String proName) {
		// Jobs are only found after exportSortJobsList has put them in jobsMap; before that this
		// returns null.
		IJob job = jobsMap.get(repositoryId + proName);
		if (job == null) {
			return null;
		}
		processSimpleStatStatus(job);
		return job.getSimpleStats();

	}

	@Override
	protected IStatEntry createStatSet(IStatItem statItem) {
		SimpleStatItem item = (SimpleStatItem) statItem;
		SimpleStat simpleStat = new SimpleStat();
		simpleStat.setPid(item.getPid());
		simpleStat.setRepositoryId(item.getRepositoryId());
		simpleStat.setJobName(item.getJobName());
		simpleStat.setRootPid(item.getRootPID());
		simpleStat.setProjectName(statItem.getProject());
		simpleStat.setFatherPid(item.getFatherPID());
		simpleStat.setContext(item.getContextName());
		// A null or empty job version or system pid becomes null; any other text must parse as a
		// Double or Integer, or the constructor throws NumberFormatException.
		Double jobVersion = (item.getJobVersion() != null && !item
				.getJobVersion().equals("")) ? new Double(item.getJobVersion())
				: null;
		simpleStat.setJobVersion(jobVersion);

		Integer sysId = (item.getSystemPid() != null && !item.getSystemPid()
				.equals("")) ? new Integer(item.getSystemPid()) : null;
		simpleStat.setSystemId(sysId);
		return simpleStat;
	}

	@Override
	public void addEndItem(IStatItem statItem) throws AMCPluginException {
		if (isInvalidateItem(statItem))
			return;
		SimpleStat simpleStat = (SimpleStat) getStatSetFromMap(
				statItem.getRepositoryId(), statItem.getProject(), statItem);
		// A null moment or empty duration leaves the earlier end date or elapsed time in place.
		if (statItem.getMoment() != null) {
			simpleStat.setEndDate(statItem.getMoment());
		}
		if (statItem.getDuration() != null && !statItem.getDuration().equals("")) {
			simpleStat.setElapsedTime(new Long(statItem.getDuration()));
		}

		// A "failure" message forces FAILURERANK. Otherwise the stat takes the highest priority the
		// status map holds for its pid.
		if (statItem.getMessage().contains("failure")) {
			simpleStat.setPriorityRank(PriorityRank.FAILURERANK);
		} else {
			simpleStat.setPriorityRank(PriorityRank.find(statusMap
					.getMaxPriorityByPid(simpleStat.getPid(), null)));
		}

	}
	
	@Override
	public void addBeginItem(IStatItem statItem){
		if (isInvalidateItem(statItem))
			return;
		SimpleStat simpleStat = (SimpleStat) getStatSetFromMap(
				statItem.getRepositoryId(), statItem.getProject(), statItem);
		// The last begin item processed for the pid sets its start date.
		simpleStat.setStartDate(statItem.getMoment());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void fillJobValue(final Job job, Collection<IStatEntry> statEntries) {
		// The stats are copied into a new list before fillValues derives the job's values from
		// them.
		List statSetList = new ArrayList();
		statSetList.addAll(statEntries);
		job.setSimpleStats(statSetList);
		job.fillValues();
	}

	protected List<IJob> jobsStatusProcess(List<IJob> jobs) {
		// An empty or null list yields null, not an empty list.
		if (jobs == null || jobs.size() == 0)
			return null;

		for (IJob job : jobs) {
			Date startTime = job.getStartTime();
			// Lapse is measured from the start time, or from the end time when no start time is
			// known.
			boolean isLapseJob = DateUtil.getInstance().isLapse(
					(startTime == null) ? job.getEndTime() : startTime);

			// A RUNNINGFAILURERANK job that has not lapsed goes back to RUNNINGRANK and its first
			// stat is recorded in runningStatSetMap; a RUNNINGRANK job that has lapsed becomes
			// RUNNINGFAILURERANK. The job needs at least one stat or get(0) throws.
			if (job.getPriorityRank() == PriorityRank.RUNNINGFAILURERANK
					&& !isLapseJob) {
				runningStatSetMap.put(job, (IStatEntry) job.getSimpleStats().get(0));
				((Job) job).setPriorityRank(PriorityRank.RUNNINGRANK);
			} else if (job.getPriorityRank() == PriorityRank.RUNNINGRANK
					&& isLapseJob) {
				((Job) job).setPriorityRank(PriorityRank.RUNNINGFAILURERANK);
			}
			
			// Only unfinished jobs are compared with their integrality item. A missing item skips
			// to the next job, and a scarce-component result overrides the job's rank.
			if (job.getEndTime() == null) {
				RepositoryIdCategory pidMap = RepositoryIdCategoryMap
						.getInstance().get(job.getRepositoryId());
				if (pidMap != null) {
					ComponentIntegralityItem compIntegralityItem = pidMap
							.getPidIntegralityItem(job.getPid());
					if(compIntegralityItem==null)continue;
					compIntegralityItem.setJobRelatedRank(job
							.getPriorityRank());
					PriorityRank compRank = compIntegralityItem
							.getComponentPriorityRank();
					if (compRank == PriorityRank.COMPONENTSCARCITYRANK) {
						((Job) job).setPriorityRank(compRank);
					}
				}

			}
		}
		return jobs;
	}
		protected void processSimpleStatStatus(IJob job) {
		RepositoryIdCategory pidMap = RepositoryIdCategoryMap.getInstance()
				.get(job.getRepositoryId());
		if (pidMap == null) 
			return;
		ISimpleStatEntry simpleStat;
		ComponentIntegralityItem compIntegralityItem;
		for (int i = 0; i < job.getSimpleStats().size(); i++) {
			simpleStat = (ISimpleStatEntry) job.getSimpleStats().get(i);
			compIntegralityItem = pidMap.getPidIntegralityItem(simpleStat
					.getPid());
			if(compIntegralityItem==null)continue;
			// Scarce or failed stats whose start has lapsed become RUNNINGFAILURERANK; a scarce or
			// failed stat with a recent or missing start keeps its rank.
			if (simpleStat.getPriorityRank() == PriorityRank.COMPONENTSCARCITYRANK
					|| simpleStat.getPriorityRank() == PriorityRank.FAILURERANK) {
				if (simpleStat.getStartDate() != null
						&& DateUtil.getInstance().isLapse(
								simpleStat.getStartDate())) {
					simpleStat
							.setPriorityRank(PriorityRank.RUNNINGFAILURERANK);

				}
			} else {
				// Other stats with no end date report their rank to the integrality item, and a
				// scarce-component result replaces that rank.
				if (simpleStat.getEndDate() == null) {
					compIntegralityItem.setJobRelatedRank(simpleStat
							.getPriorityRank());
					PriorityRank compRank = compIntegralityItem
							.getComponentPriorityRank();
					if (compRank == PriorityRank.COMPONENTSCARCITYRANK) {
						simpleStat.setPriorityRank(compRank);
					}
				}
			}
			// stats that never started are dropped from the job
			if (simpleStat.getStartDate() == null) {
				job.getSimpleStats().remove(simpleStat);
				// Stepping i back keeps the element that shifted into this slot from being
				// skipped.
				i--;
			}

		}

	}
		

	@Override
	public void clear() {
		// Both local maps are emptied along with whatever the superclass clears.
		runningStatSetMap.clear();
		jobsMap.clear();
		super.clear();
	}

}
