package org.talend.amc.datasource.model;

import java.util.HashMap;
import java.util.Map;

import org.talend.amc.model.statlog.detailstat.DetailStat;

/**
 * The component lines of the runs of one job (repository id), gathered per pid.
 */
public class RepositoryIdCategory {

	private final String repositoryId;

	private final Map<String, ComponentIntegralityItem> pidItems = new HashMap<String, ComponentIntegralityItem>();

	public RepositoryIdCategory(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void addDetailStat(DetailStat detailStat) {
		pidItems.computeIfAbsent(detailStat.getPid(), pid -> new ComponentIntegralityItem()).addDetailStat(detailStat);
	}

	/**
	 * Null when no line of the pid was added.
	 */
	public ComponentIntegralityItem getPidIntegralityItem(String pid) {
		return pidItems.get(pid);
	}
}
