package org.talend.amc.datasource.database;

import java.util.ArrayList;
import java.util.List;

import org.talend.amc.datasource.model.stat.IStatItem;
import org.talend.amc.datasource.model.stat.SimpleStatItem;
import org.talend.amc.datasource.tempmap.AbsTempSimpleStatSetMap;
import org.talend.amc.datasource.tempmap.RepositoryIdCategoryMap;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;

/**
 * The runs read from the statistics table of the connection in use.
 */
public final class DBTempSimpleStatSetMap extends AbsTempSimpleStatSetMap {

	private static final DBTempSimpleStatSetMap INSTANCE = new DBTempSimpleStatSetMap();

	// the run of the row read last, until fillJobValue takes it
	private IStatEntry lastStatEntry;

	private DBTempSimpleStatSetMap() {
	}

	public static DBTempSimpleStatSetMap getInstance() {
		return INSTANCE;
	}

	@Override
	protected IStatEntry getStatSetFromMap(String repositoryId, String proName, IStatItem item) {
		lastStatEntry = super.getStatSetFromMap(repositoryId, proName, item);
		return lastStatEntry;
	}

	/**
	 * Fills the job with the run of the rows read since the last call.
	 */
	public void fillJobValue(Job job) {
		List<IStatEntry> statEntries = new ArrayList<IStatEntry>();
		if (lastStatEntry != null) {
			statEntries.add(lastStatEntry);
		}
		lastStatEntry = null;
		fillJobValue(job, statEntries);
	}

	/**
	 * Builds the job of one key from the runs read so far, as exportSortJobsList does for every key.
	 */
	public void exportJob(String repositoryId, String projectName) {
		Job job = new Job();
		fillJobValue(job, getStatSetsFromMap(repositoryId, projectName));
		if (!job.isBadValue()) {
			jobsMap.put(repositoryId + projectName, job);
		}
	}

	/**
	 * Keeps a component row for the check that each component which began also ended.
	 */
	public void addComponentItem(SimpleStatItem item) {
		DetailStat detailStat = new DetailStat();
		detailStat.setPid(item.getPid());
		detailStat.setRepositoryId(item.getRepositoryId());
		detailStat.setOriginName(item.getOriginName());
		detailStat.setMessageType(item.getMessageType());
		detailStat.setDate(item.getMoment());
		RepositoryIdCategoryMap.getInstance().addDetailStat(detailStat);
	}
}
