/*
 * Loads job summaries from a statistics database into the caller's list and into shared singleton
 * caches. A subclass's fillJobs calls fillJobsInfor, which lists the job and project pairs, reads
 * each pair's execution pids into JobRelatedCache, builds one Job from the detail rows of the
 * first cached pid through DBTempSimpleStatSetMap, and caches related subjob durations by father
 * pid. Progress goes through the three abstract hooks: taskBegin once with the pair count,
 * taskWorked per finished pair, then taskDone. A static flag shared by all loaders marks a load in
 * progress.
 */
package org.talend.amc.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.datasource.database.DBStatReader;
import org.talend.amc.datasource.database.DBTempSimpleStatSetMap;
import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.job.Job;

public abstract class AbstractJobInforLoader {
	/**
	 * Shared by every loader instance; while it is set, a call with no selected project returns at
	 * once instead of starting a second load.
	 */
	private static boolean loadingInProgress = false;

	public abstract void fillJobs(List<IJob> jobs, DBStatReader dbStatReader, Connection con, String tableName) throws AMCPluginException;

	/**
	 * Fills the jobs list and the shared caches. Any failure, including a bad duration value, is
	 * rethrown as AMCPluginException. The busy flag is cleared and the last statement closed in
	 * finally, so that is also done on the early return for an empty key list.
	 */
	protected void fillJobsInfor(List<IJob> jobs, DBStatReader dbStatReader, Connection con, String tableName) throws AMCPluginException {
		String selectedProjectName = null;
		Bookmark connectMark = dbStatReader.getConnectMark();
		if (null != connectMark) {
			selectedProjectName = connectMark.getSelectedProjectName();
		}
		// A call that names a project goes ahead even while another load is running.
		if (loadingInProgress && StringUtils.isBlank(selectedProjectName)) {
			return;
		}
		loadingInProgress = true;

		DatasourceDateRestrict dsDateRestrict = dbStatReader.getDsDateRestrict();
		Integer maxLatestExecutions = dsDateRestrict.getMaxLatestExecutions();

		PreparedStatement ps = null;
		try {
			String queryListRepIds = dbStatReader.generateSelStatment(new String[] { "job_repository_id", "project" }, true);
			List<JobKey> listedJobKeys = new ArrayList<JobKey>();
			// "All" in any letter case, or a blank name, loads every project; any other name is
			// bound as the single query parameter.
			if (StringUtils.isNotBlank(selectedProjectName) && !"All".equalsIgnoreCase(selectedProjectName)) {
				queryListRepIds += " WHERE project = ? ";
				ps = con.prepareStatement(queryListRepIds);
				ps.setString(1, selectedProjectName);
			} else {
				ps = con.prepareStatement(queryListRepIds);
			}
			ResultSet resultSet = ps.executeQuery();
			while (resultSet.next()) {
				JobKey jobKey = new JobKey(resultSet.getString("job_repository_id"), resultSet.getString("project"));
				listedJobKeys.add(jobKey);
			}
			resultSet.close();
			resultSet = null;
			ps.close();
			// With no pairs there is nothing to report, so taskBegin is never called.
			if (listedJobKeys.isEmpty()) {
				return;
			}
			taskBegin("Load data from " + tableName, listedJobKeys.size());
			// Starts true for each load, and once false it stays false for the remaining pairs of
			// this call.
			boolean supportLimit = true;
			for (JobKey jobKey : listedJobKeys) {
				String queryRootPidStatment = null;
				if (supportLimit) {
					// The date-restricted query is built with maxLatestExecutions as its row
					// limit, and the job ID and project are bound as parameters 1 and 2.
					queryRootPidStatment = dbStatReader.generateDateRestrictStatment(dsDateRestrict,
							new String[] { "job_repository_id", "project" },
							new String[] { jobKey.getJobID(), jobKey.getProjectName() }, maxLatestExecutions);
					try {
						String limitForsybase = dbStatReader.getLimitStatmentBeforSelect(maxLatestExecutions);
						if (!"".endsWith(limitForsybase)) {
							ps = con.prepareStatement(limitForsybase);
							ps.execute();
							ps.close();
						}
						ps = con.prepareStatement(queryRootPidStatment);
						ps.setString(1, jobKey.getJobID());
						ps.setString(2, jobKey.getProjectName());
						resultSet = ps.executeQuery();
					} catch (Exception e) {
						// the database does not accept the limited query, use the unlimited one from now on
						supportLimit = false;
						// The statement or result set left by the failed attempt is closed here,
						// and the same pair is then queried again below without the limit.
						if (resultSet != null)
							resultSet.close();
						if (ps != null)
							ps.close();
					}
				}
				if (!supportLimit) {

					queryRootPidStatment = dbStatReader.generateDateRestrictStatment(dsDateRestrict, new String[] { "job_repository_id", "project" }, new String[] {
							jobKey.getJobID(), jobKey.getProjectName() }, null);
					ps = con.prepareStatement(queryRootPidStatment);
					ps.setString(1, jobKey.getJobID());
					ps.setString(2, jobKey.getProjectName());
					resultSet = ps.executeQuery();
				}
				if (resultSet != null) {
					while (resultSet.next()) {
						JobRelatedCache.getInstance().addJobPid(jobKey, resultSet.getString("pid"));
					}
					resultSet.close();
				}
				if (ps != null)
					ps.close();
				//fill job infor accordingly
				List<String> pids = JobRelatedCache.getInstance().getPidsByKey(jobKey);
				if (pids == null || pids.isEmpty()) {
					continue;
				}
				// Only the first cached pid's detail rows fill the Job; each row goes into the
				// singleton temp map under its message type before fillJobValue reads the map.
				String pid = pids.get(0);

				String restrictContentSql = dbStatReader.generateSelStatment(new String[] { "pid", "job_repository_id" }, new String[] { pid, jobKey.getJobID() });
				ps = con.prepareStatement(restrictContentSql);
				ps.setString(1, pid);
				ps.setString(2, jobKey.getJobID());

				ResultSet results = ps.executeQuery();
				while (results.next()) {
					String messageType = results.getString("message_type");
					dbStatReader.addItemsToTempMap(DBTempSimpleStatSetMap.getInstance(), messageType, results, false);
				}
				results.close();
				Job job = new Job();
				DBTempSimpleStatSetMap.getInstance().fillJobValue(job);
				jobs.add(job);
				// related subjobs
				String queryRelatedSubJob = dbStatReader.generateSqlForRelatedSubJobStatment(job.getRepositoryId(), pids);
				ps = con.prepareStatement(queryRelatedSubJob);
				int i = 1;
				if (pids != null) {
					for (String pidItem : pids) {
						ps.setString(i, pidItem);
						i++;
					}
				}
				ResultSet subjobsResultset = ps.executeQuery();
				while (subjobsResultset.next()) {
					String elapsed = subjobsResultset.getString("duration");
					// Rows without a duration are dropped, so no subjob is cached for them.
					if (elapsed == null || "".equals(elapsed)) {
						continue;
					}
					RelatedSubJob subJob = new RelatedSubJob();
					subJob.setJobName(subjobsResultset.getString("job"));
					subJob.setElapsedTime(new Long(elapsed));
					// Subjobs are grouped under the pid of their parent run, not under the job
					// key.
					JobRelatedCache.getInstance().addPidsAndRelatedJob(subjobsResultset.getString("father_pid"), subJob);
				}
				subjobsResultset.close();
				ps.close();
				taskWorked();
			}
			taskDone();
		} catch (Exception e) {
			throw new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e);
		} finally {
			loadingInProgress = false;
			// closing the statement left open by a failure also closes its result set
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				// the load's own failure, if any, is already being thrown
			}
		}
	}

	protected abstract void taskBegin(String infor, int size);

	protected abstract void taskWorked();

	protected abstract void taskDone();
}
