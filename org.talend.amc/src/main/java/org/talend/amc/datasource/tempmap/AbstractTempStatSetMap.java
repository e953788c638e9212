/*
 * Collects per-project stat entries from stat log items and filters those items by an optional
 * date restriction. Subclasses feed begin and end items through the abstract add methods and build
 * entries with createStatSet. getStatSetFromMap finds or creates the entry for an item's pid
 * inside the map of that item's repository and project. A begin item that passes the restriction
 * records its root pid, and later items and detail stats of that root pid are then let through, so
 * begin items must be checked before the rest of their run. The static status map is shared by
 * every instance and stays null until initCatcherLog runs.
 */
package org.talend.amc.datasource.tempmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.amc.cache.CatcherLogCache;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.datasource.model.datarestrict.DateRestrictType;
import org.talend.amc.datasource.model.stat.IStatItem;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.catcherlog.CatcherLogStatusMap;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.util.DateUtil;

public abstract class AbstractTempStatSetMap {
	//root pids whose begin item passed the date restriction
	protected List<String> dateRestrictRootPidList = new ArrayList<String>(); 
	
	//key is repositoryId+projectName, value is all jobs of one project stat log
	protected Map<String, DifStatSetMap> tempJobsMap = new HashMap<String, DifStatSetMap>();	
	protected static CatcherLogStatusMap statusMap;	
	private DatasourceDateRestrict dsDateRestrict;
	
	public static void initCatcherLog() {
		statusMap = CatcherLogCache.getInstance().getOriginStatusMap();
	}	
	
	public abstract void addBeginItem(IStatItem item);
	/**
	 * Returns true when the item must be dropped. Both bounds are exclusive: with a last-N-days
	 * start date D, an item whose moment equals D is rejected, while one a second later is
	 * accepted and its root pid is recorded.
	 */
	protected boolean isInvalidateItem(IStatItem item) {
		boolean isInvalidate = false;
		if (null == getDsDateRestrict() || dsDateRestrict.getDateRestrictType() == DateRestrictType.AllDaysRestrict ||
				dateRestrictRootPidList.contains(item.getRootPID())) {
			return isInvalidate;
		}
		// Only a begin item can admit a root pid. Any other message type for a root pid not yet
		// admitted is rejected, so every item of a run whose begin was filtered out is dropped.
		if (item.getMessageType().equals("begin")) {
			switch (dsDateRestrict.getDateRestrictType()) {
			case LastNDaysRestrict:
				isInvalidate = !(item.getMoment().after(dsDateRestrict.getFromDateValue()));
				break;				
			case RangeDaysrestrict:
				// A range open at one end compares only against the bound that is set.
				if (null == dsDateRestrict.getFromDateValue()) {
					isInvalidate = !(item.getMoment().before(dsDateRestrict.getToDateValue()));
				} else if (null == dsDateRestrict.getToDateValue()) {
					isInvalidate = !(item.getMoment().after(dsDateRestrict.getFromDateValue()));
				} else {					
					isInvalidate = (!(item.getMoment().after(dsDateRestrict.getFromDateValue())) ||
							!(item.getMoment().before(dsDateRestrict.getToDateValue())));
				}
				break;
			default:
				break;
			}
			
			// Recording the root pid makes the early return above accept the rest of that run
			// without checking dates again. It also keeps the list free of duplicates, since this
			// line is reached only for a root pid not yet listed.
			if (!isInvalidate) {
				dateRestrictRootPidList.add(item.getRootPID());
			}
		} else {
			isInvalidate = true;
		}
		
		return isInvalidate;
	}
	
	/**
	 * Returns true, meaning drop, whenever a restriction other than all-days is set and the detail
	 * stat's root pid was not admitted by a begin item. Unlike isInvalidateItem, it never admits a
	 * root pid itself.
	 */
	protected boolean isInvalidateDetailStat(DetailStat detailStat) {
		boolean isEffective = false;
		if (null == getDsDateRestrict()||
				dsDateRestrict.getDateRestrictType() == DateRestrictType.AllDaysRestrict ||
				dateRestrictRootPidList.contains(detailStat.getRootPid())) {
			return isEffective;
		}
		
		isEffective = true;
		return isEffective;
	}
	
	public abstract void addUpdBeginItem(IStatItem item);
	protected abstract IStatEntry createStatSet(IStatItem item);	
	public abstract void addEndItem(IStatItem item) throws AMCPluginException;
	public abstract void addUpdEndItem(IStatItem item) throws AMCPluginException;
	public abstract List<IJob> generateStatusForJobs(List<IJob> jobs);
	public abstract List<? extends IStatEntry> getJobStats(String repositoryId, String proName);
		
	protected IStatEntry getStatSetFromMap(String repositoryId, String proName,
			IStatItem item) {
				
		// The project key joins repository id and project name with no separator, the same way
		// getStatSetsFromMap builds it.
		String id = repositoryId + proName;
		DifStatSetMap map = tempJobsMap.get(id);
		IStatEntry statEntry = null;
		
		if(map == null) {
			map = new DifStatSetMap();
			tempJobsMap.put(id, map);
		} 
		
		// createStatSet runs only for a pid not yet in this project's map. The put goes through
		// DifStatSetMap, which may mark the previously put entry as failed.
		statEntry = map.get(item.getPid());
		if (statEntry == null) {
			statEntry = createStatSet(item);
			map.put(item.getPid(), statEntry);	
		}
		
		return statEntry;	
	}
	
	public List<IStatEntry> getStatSetsFromMap(String repositoryId, String proName) {
		String id = repositoryId + proName;
		DifStatSetMap map = tempJobsMap.get(id);
		if (map != null) {
			// A new list is returned, so callers can change it without touching the map; the
			// entries themselves are shared.
			return new ArrayList<IStatEntry>(map.values());
		}
		
		return new ArrayList<IStatEntry>();
	}
	
	public abstract List<? extends Comparable> exportSortJobsList();	
	
	public void clear() {
		tempJobsMap.clear();
		// This also empties the shared singleton, so every other user of RepositoryIdCategoryMap
		// sees the change.
		RepositoryIdCategoryMap.getInstance().clear();
		//clear date restrict
		dateRestrictRootPidList.clear();
		setDsDateRestrict(null);
	}
	
	/**
	 * On each put, the entry put just before is checked: if it is still at running rank and has a
	 * start date that DateUtil reports as lapsed, it is lowered to failure rank. Only that one
	 * entry is checked, and only when another put follows it.
	 */
	class DifStatSetMap extends HashMap<String, IStatEntry> {
		private static final long serialVersionUID = 8570563793071676511L;
		//the entry put most recently, checked again on the next put
		private IStatEntry lastStatSet;
		
		@Override
		public IStatEntry put(String pid, IStatEntry statSet) {
			if (null != lastStatSet
					&& lastStatSet.getPriorityRank() == PriorityRank.RUNNINGRANK
					&& lastStatSet.getStartDate() != null 
					&& DateUtil.getInstance().isLapse(lastStatSet.getStartDate())){
				//a still running entry whose start has lapsed is marked as failed
				lastStatSet.setPriorityRank(PriorityRank.FAILURERANK);
			}
			
			lastStatSet = statSet;
			return super.put(pid, statSet);
		}
	}

	public DatasourceDateRestrict getDsDateRestrict() {
		return dsDateRestrict;
	}

	public void setDsDateRestrict(DatasourceDateRestrict dsDateRestrict) {
		this.dsDateRestrict = dsDateRestrict;
	}
}
