package org.talend.amc.control;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.talend.amc.PreferenceBookMark;
import org.talend.amc.cache.CatcherLogCache;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.datasource.database.DBStatReader;
import org.talend.amc.datasource.database.DBTempDetailStatSetMap;
import org.talend.amc.datasource.database.DBTempSimpleStatSetMap;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.datasource.tempmap.AbstractTempStatSetMap;
import org.talend.amc.datasource.tempmap.RepositoryIdCategoryMap;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.util.JobInforLoader;

/**
 * The jobs of the connection in use, their runs and the steps of the runs. The jobs are loaded on
 * the first getJobs and again by reloadViewsData, each time firing "jobs". Call it on the UI
 * thread: the load shows a progress dialog. Failures are shown to the user.
 */
public final class JobManager {

	public static final String JOBS = "jobs";

	private static JobManager instance;

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private final DatasourceDateRestrict dsDateRestrict = new DatasourceDateRestrict();

	private List<IJob> jobs;

	private JobManager() {
	}

	public static synchronized JobManager getInstance() {
		if (instance == null) {
			instance = new JobManager();
		}
		return instance;
	}

	/**
	 * The latest-used connection, or null.
	 */
	public Bookmark getConnectMark() {
		try {
			return new PreferenceBookMark().getLastestUseBookmark();
		} catch (AMCPluginException e) {
			AMCPluginException.handleException(e);
			return null;
		}
	}

	public List<IJob> getJobs() {
		if (jobs == null) {
			jobs = loadJobs();
			support.firePropertyChange(JOBS, null, jobs);
		}
		return jobs;
	}

	public boolean reloadViewsData() {
		DBTempSimpleStatSetMap.getInstance().clear();
		JobRelatedCache.getInstance().clear();
		CatcherLogCache.getInstance().clear();
		jobs = loadJobs();
		support.firePropertyChange(JOBS, null, jobs);
		return true;
	}

	private List<IJob> loadJobs() {
		List<IJob> loaded = new ArrayList<IJob>();
		Bookmark mark = getConnectMark();
		if (mark == null) {
			return loaded;
		}
		Connection con = connect(mark);
		if (con == null) {
			return loaded;
		}
		try {
			DBStatReader reader = new DBStatReader(mark, dsDateRestrict);
			CatcherLogCache.getInstance().load(con, reader);
			new JobInforLoader().fillJobs(loaded, reader, con, reader.getTableName());
			loaded.removeIf(job -> ((Job) job).isBadValue());
			DBTempSimpleStatSetMap.getInstance().generateStatusForJobs(loaded);
		} catch (SQLException e) {
			AMCPluginException.handleException(new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e));
		} catch (AMCPluginException e) {
			AMCPluginException.handleException(e);
		} finally {
			mark.disConnect();
		}
		return loaded;
	}

	/**
	 * The runs of a job, latest first, with their status.
	 */
	@SuppressWarnings("unchecked")
	public List<ISimpleStatEntry> getSimpleStats(String repositoryId, String projectName) {
		DBTempSimpleStatSetMap map = DBTempSimpleStatSetMap.getInstance();
		if (!readRunsOfJob(map, repositoryId, projectName)) {
			return new ArrayList<ISimpleStatEntry>();
		}
		map.exportJob(repositoryId, projectName);
		List<ISimpleStatEntry> stats = (List<ISimpleStatEntry>) map.getJobStats(repositoryId, projectName);
		return stats == null ? new ArrayList<ISimpleStatEntry>() : stats;
	}

	/**
	 * The runs of a job with their steps, latest first.
	 */
	@SuppressWarnings("unchecked")
	public List<DetailStatSet> getStatsDetailByRepositoryId(String repositoryId, String projectName) {
		DBTempDetailStatSetMap map = new DBTempDetailStatSetMap();
		if (!readRunsOfJob(map, repositoryId, projectName)) {
			return new ArrayList<DetailStatSet>();
		}
		return (List<DetailStatSet>) map.getJobStats(repositoryId, projectName);
	}

	/**
	 * Gives the job all its runs read by the last load.
	 */
	public void updateJobWithDetails(IJob job) {
		((Job) job).setSimpleStats(new ArrayList<ISimpleStatEntry>(getSimpleStats(job.getRepositoryId(),
				job.getProjectName())));
	}

	/**
	 * Reads the rows of the runs the last load found for the job into the map; false when there
	 * are none or reading failed.
	 */
	private boolean readRunsOfJob(AbstractTempStatSetMap map, String repositoryId, String projectName) {
		List<String> pids = JobRelatedCache.getInstance().getPidsByKey(new JobKey(repositoryId, projectName));
		Bookmark mark = getConnectMark();
		if (pids == null || mark == null) {
			return false;
		}
		Connection con = connect(mark);
		if (con == null) {
			return false;
		}
		try {
			DBStatReader reader = new DBStatReader(mark, dsDateRestrict);
			CatcherLogCache.getInstance().load(con, reader);
			// the components of these runs are counted again from their rows
			RepositoryIdCategoryMap.getInstance().remove(repositoryId);
			reader.readRunsOfJob(con, map, repositoryId, projectName, pids);
			return true;
		} catch (SQLException | AMCPluginException e) {
			AMCPluginException.handleException(new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e));
			return false;
		} finally {
			mark.disConnect();
		}
	}

	private static Connection connect(Bookmark mark) {
		try {
			return mark.connect();
		} catch (DataSourceException | SQLException e) {
			AMCPluginException.handleException(new AMCPluginException(Messages.getString("AbstractDBReader.connectDBFailure"), e));
			return null;
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
