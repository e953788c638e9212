/*
 * Builds one DetailStatSet per process from begin, normal and end log items, appends a DetailStat
 * for each item, and ranks both by priority. Every add method finds or creates its set through
 * getStatSetFromMap; createStatSet builds the set the first time. Each new stat is also registered
 * in the RepositoryIdCategoryMap singleton. End items give the set its end date, elapsed time and
 * final rank. getJobStats sorts the sets for one repository id and project, then adjusts their
 * ranks by lapse and by the component integrality item recorded for each pid.
 */
package org.talend.amc.datasource.tempmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.talend.amc.datasource.model.ComponentIntegralityItem;
import org.talend.amc.datasource.model.RepositoryIdCategory;
import org.talend.amc.datasource.model.stat.DetailStatItem;
import org.talend.amc.datasource.model.stat.IStatItem;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.util.DateUtil;

public abstract class AbsTempDetailStatSetMap extends AbstractTempStatSetMap {

	@Override
	public void addUpdBeginItem(IStatItem statItem) {
		addBeginItem(statItem);
	}

	@Override
	protected DetailStatSet createStatSet(IStatItem statItem) {
		// Called when a pid has no set yet; the item must be a DetailStatItem or this cast throws
		// ClassCastException.
		DetailStatItem item = (DetailStatItem) statItem;
		DetailStatSet detailStatSet = new DetailStatSet();
		detailStatSet.setPid(item.getPid());
		detailStatSet.setJobName(item.getJobName());
		detailStatSet.setParent(item.getJobName());
		detailStatSet.setRootPID(item.getRootPID());
		detailStatSet.setFatherPid(item.getFatherPID());
		detailStatSet.setProjectName(item.getProject());
		detailStatSet.setRepositoryId(item.getRepositoryId());

		detailStatSet.setSystemPID(item.getSystemPID());
		// The status map's highest priority for this pid and origin is copied only when it is not
		// OKRANK, so an OK process keeps the set's default rank.
		PriorityRank findRank = PriorityRank.find(statusMap
				.getMaxPriorityByPid(item.getPid(),
						item.getOriginName()));
		if (findRank != PriorityRank.OKRANK) {
			detailStatSet.setPriorityRank(findRank);
		}
		return detailStatSet;
	}

	public void addNormalStat(DetailStat detailStat, IStatItem statItem) {
		// Stats rejected by isInvalidateDetailStat are dropped before any set is looked up or
		// created.
		if (isInvalidateDetailStat(detailStat))
			return;
		IStatEntry currentStatEntry = getStatSetFromMap(
				statItem.getRepositoryId(), statItem.getProject(), statItem);
		// Only items carrying an elapsed time get a rank here. A message containing "failure"
		// forces FAILURERANK; otherwise the status map's priority for this pid and origin is used.
		if (detailStat.getElapsedTime() != null) {
			if (detailStat.getMixMessage().contains("failure")) {
				detailStat.setPriorityRank(PriorityRank.FAILURERANK);
			} else {
				int priority = statusMap.getByPidAndOrigin(detailStat.getPid(),
						detailStat.getOriginName());
				detailStat.setPriorityRank(PriorityRank.find(priority));
			}
		}
		((DetailStatSet) currentStatEntry).addStat(detailStat);
		// Registered only after the rank above is assigned, so the category map sees the ranked
		// stat.
		RepositoryIdCategoryMap.getInstance().addDetailStat(detailStat);
	}

	public void addUpdNormalItem(IStatItem statItem) {
		DetailStatItem item = (DetailStatItem) statItem;
		DetailStat detailStat = new DetailStat();
		detailStat.setDate(item.getMoment());
		detailStat.setOriginName(item.getOriginName());
		detailStat.setMessage(item.getMessage());
		detailStat.setMessageType(item.getMessageType());
		detailStat.setPid(item.getPid());
		detailStat.setRootPid(item.getRootPID());
		detailStat.setRepositoryId(item.getRepositoryId());
		String duration = item.getDuration();
		// A null or empty duration leaves elapsed time unset, so addNormalStat assigns no rank;
		// non-numeric text makes the Long constructor throw NumberFormatException.
		if (duration != null && !duration.equals("")) {
			detailStat.setElapsedTime(new Long(duration));
		}
		if (statItem instanceof DetailStatItem) {
			detailStat.setOriginName(item.getOriginName());
			detailStat.setFatherPid(item.getFatherPID());
		}
		addNormalStat(detailStat, statItem);
	}

	@Override
	public void addEndItem(IStatItem statItem) throws AMCPluginException {
		if (isInvalidateItem(statItem))
			return;
		DetailStatSet detailStatSet = (DetailStatSet) getStatSetFromMap(
				statItem.getRepositoryId(), statItem.getProject(), statItem);
		DetailStat detailStat = new DetailStat();
		if (statItem.getMoment() != null) {
			detailStat.setDate(statItem.getMoment());
		}
		if (statItem.getMessage() != null) {
			detailStat.setMessage(statItem.getMessage());
		}
		if (statItem.getMessageType() != null) {
			detailStat.setMessageType(statItem.getMessageType());
		}
		if (statItem.getDuration() != null && !statItem.getDuration().equals("")) {
			detailStat.setElapsedTime(new Long(statItem.getDuration()));
		}
		detailStat.setRepositoryId(statItem.getRepositoryId());
		if (statItem.getPid() != null) {
			detailStat.setPid(statItem.getPid());
		}

		RepositoryIdCategoryMap.getInstance().addDetailStat(detailStat);
		// This status map priority is read with an empty origin rather than the item's origin
		// name, and it is used only when the message has no failure.
		int jobPriority = statusMap.getByPidAndOrigin(statItem.getPid(), "");
		PriorityRank priority = null;
		// The rank goes on both the end stat and the whole set, so the end item decides the set's
		// final rank; a mix message containing failure gives both FAILURERANK whatever the status
		// map holds.
		if (detailStat.getMixMessage().contains("failure")) {
			priority = PriorityRank.FAILURERANK;
			detailStat.setPriorityRank(priority);
			detailStatSet.setPriorityRank(priority);
		} else {
			priority = PriorityRank.find(jobPriority);
			detailStat.setPriorityRank(priority);
			detailStatSet.setPriorityRank(priority);
		}
		// Copied from the new stat, so a missing moment or duration leaves these as the fresh
		// DetailStat has them.
		detailStatSet.setEndDate(detailStat.getDate());
		detailStatSet.setElapsedTime(detailStat.getElapsedTime());
		detailStatSet.addStat(detailStat);
	}

	@Override
	public void addUpdEndItem(IStatItem statItem) throws AMCPluginException {
		addEndItem(statItem);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<? extends IStatEntry> getJobStats(String repositoryId,
			String proName) {
		// Repository id and project name are simply concatenated; an unknown key returns an empty
		// list.
		String id = repositoryId + proName;
		List statSetList = new ArrayList();
		DifStatSetMap difStatSetMap = tempJobsMap.get(id);
		if (difStatSetMap == null) {
			return statSetList;
		}
		statSetList.addAll(difStatSetMap.values());
		// Natural order decides which set is first, the only one statSetsStatusProcess checks for
		// lapse.
		Collections.sort(statSetList);
		statSetsStatusProcess(statSetList, repositoryId);
		return statSetList;
	}

	@Override
	public List<? extends Comparable> exportSortJobsList() {
		return null;
	}

	protected void statSetsStatusProcess(List<IDetailStatEntry> detailStatSets,
			String repositoryId) {
		if (detailStatSets == null || detailStatSets.size() == 0)
			return;
		// Only the first set is toggled. RUNNINGFAILURERANK that has not lapsed goes back to
		// RUNNINGRANK, and RUNNINGRANK that has lapsed becomes RUNNINGFAILURERANK. A null start
		// date counts as lapsed.
		IDetailStatEntry detailStatSet = detailStatSets.get(0);
		Date startDate = ((DetailStatSet) detailStatSet).getStartDate();
		boolean isLapseStatSet = (startDate == null) ? true : DateUtil
				.getInstance().isLapse(startDate);
		if (detailStatSet.getPriorityRank() == PriorityRank.RUNNINGFAILURERANK
				&& !isLapseStatSet) {
			detailStatSet.setPriorityRank(PriorityRank.RUNNINGRANK);
		} else if (detailStatSet.getPriorityRank() == PriorityRank.RUNNINGRANK
				&& isLapseStatSet) {
			detailStatSet.setPriorityRank(PriorityRank.RUNNINGFAILURERANK);
		}
		processStatsCompStatus(detailStatSets, repositoryId);
	}

	private void processStatsCompStatus(List<IDetailStatEntry> detailStatSets,
			String repositoryId) {
		RepositoryIdCategory repositoryIdCategory = RepositoryIdCategoryMap
				.getInstance().get(repositoryId);
		if (repositoryIdCategory == null)
			return;
		// i counts list positions, skipped sets included, so i == 0 only for the first set in the
		// list.
		int i = 0;
		ComponentIntegralityItem compIntegralityItem;
		for (IDetailStatEntry detailStatSet : detailStatSets) {
			compIntegralityItem = repositoryIdCategory
					.getPidIntegralityItem(detailStatSet.getPid());
			if (compIntegralityItem == null) {
				i++;
				continue;
			}
			PriorityRank jobRelatedRank = detailStatSet.getPriorityRank();
			compIntegralityItem.setJobRelatedRank(jobRelatedRank);
			PriorityRank compRank = compIntegralityItem
					.getComponentPriorityRank();
			// A set with a scarce component or a running failure takes the component rank while
			// its start is recent, else RUNNINGFAILURERANK (also when it has no start date). Its
			// unmatched begin stats then inherit that rank.
			if ((compRank == PriorityRank.COMPONENTSCARCITYRANK)
					|| (detailStatSet.getPriorityRank() == PriorityRank.RUNNINGFAILURERANK)) {
				if (detailStatSet.getStartDate() != null
						&& !DateUtil.getInstance().isLapse(
								detailStatSet.getStartDate())) {
					detailStatSet.setPriorityRank(compRank);
				} else {
					detailStatSet
							.setPriorityRank(PriorityRank.RUNNINGFAILURERANK);
				}
				setStatScarcityRank(detailStatSet);
			} else if (compRank == PriorityRank.OKRANK) {
				// jobRelatedRank was read before any change, so the first set keeps its entry rank
				// while later sets are forced to OKRANK.
				if (i == 0) {
					detailStatSet.setPriorityRank(jobRelatedRank);
				} else {
					detailStatSet.setPriorityRank(PriorityRank.OKRANK);

				}
				for (IDetailStatEntry stat : detailStatSet.getChildren()) {
					stat.setPriorityRank(PriorityRank.OKRANK);
				}
			}
			i++;
		}
	}

	/**
	 * Each non-begin child closes the latest still-open begin child with the same origin name. For
	 * children begin A, begin B, end B, only begin A stays open and takes the set's rank.
	 */
	private void setStatScarcityRank(IDetailStatEntry detailStatSet) {
		List<IDetailStatEntry> beginList = new ArrayList<IDetailStatEntry>();
		for (IDetailStatEntry stat : detailStatSet.getChildren()) {
			if (((DetailStat) stat).getMessageType().equals("begin")) {
				beginList.add(stat);
				continue;
			}
			int size = beginList.size();
			if (size != 0) {
				for (int i = beginList.size() - 1; i >= 0; i--) {
					if (((DetailStat) beginList.get(i)).getOriginName().equals(
							stat.getOriginName())) {
						beginList.remove(i);
						break;
					}
				}
			}

		}
		for (IDetailStatEntry beginStat : beginList) {
			beginStat.setPriorityRank(detailStatSet.getPriorityRank());
		}
	}

	@Override
	public List<IJob> generateStatusForJobs(List<IJob> jobList) {
		return null;
	}

	@Override
	public void addBeginItem(IStatItem statItem) {
		if (isInvalidateItem(statItem))
			return;
		DetailStatSet detailStatSet = (DetailStatSet) getStatSetFromMap(
				statItem.getRepositoryId(), statItem.getProject(), statItem);

		// The last begin item processed for the pid sets the start date.
		detailStatSet.setStartDate(statItem.getMoment());
		DetailStat detailStat = new DetailStat();
		detailStat.setMessage(statItem.getMessage());
		detailStat.setMessageType(statItem.getMessageType());
		detailStat.setDate(statItem.getMoment());
		detailStat.setPid(statItem.getPid());
		detailStat.setProjectName(statItem.getProject());
		detailStat.setRepositoryId(statItem.getRepositoryId());
		RepositoryIdCategoryMap.getInstance().addDetailStat(detailStat);
		detailStatSet.addStat(detailStat);
	}

}
