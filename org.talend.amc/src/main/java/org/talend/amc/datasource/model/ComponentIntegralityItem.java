package org.talend.amc.datasource.model;

import java.util.HashMap;
import java.util.Map;

import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.statlog.detailstat.DetailStat;

/**
 * Which components of one run (pid) began and which of them ended. Lines without an origin belong
 * to the job itself and are not counted.
 */
public class ComponentIntegralityItem {

	// component name -> number of begin lines less number of end lines
	private final Map<String, Integer> openComponents = new HashMap<String, Integer>();

	private PriorityRank jobRelatedRank;

	public void addDetailStat(DetailStat detailStat) {
		String origin = detailStat.getOriginName();
		if (origin == null || origin.isEmpty()) {
			return;
		}
		if ("begin".equals(detailStat.getMessageType())) {
			openComponents.merge(origin, 1, Integer::sum);
		} else if ("end".equals(detailStat.getMessageType())) {
			openComponents.merge(origin, -1, Integer::sum);
		}
	}

	/**
	 * The rank of the run the components belong to, read by getComponentPriorityRank.
	 */
	public void setJobRelatedRank(PriorityRank rank) {
		this.jobRelatedRank = rank;
	}

	/**
	 * For a run still running: COMPONENTSCARCITYRANK when one of its components began and never
	 * ended, otherwise OKRANK. Any other run keeps its own rank.
	 */
	public PriorityRank getComponentPriorityRank() {
		if (jobRelatedRank != PriorityRank.RUNNINGRANK && jobRelatedRank != PriorityRank.COMPONENTSCARCITYRANK) {
			return jobRelatedRank;
		}
		for (Integer open : openComponents.values()) {
			if (open > 0) {
				return PriorityRank.COMPONENTSCARCITYRANK;
			}
		}
		return PriorityRank.OKRANK;
	}
}
