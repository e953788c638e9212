package org.talend.amc.model.catcherlog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The highest priority of the log messages of each run (pid) and of each component (pid and
 * origin). The values are PriorityRank.find codes: the message priorities 1 (trace) to 6 (fatal),
 * or -1 (ok) when no message was logged.
 */
public class CatcherLogStatusMap {

	private static final int NO_MESSAGE = -1;

	private final Map<String, Integer> byPid = new HashMap<String, Integer>();

	private final Map<List<String>, Integer> byPidAndOrigin = new HashMap<List<String>, Integer>();

	public void addPriority(String pid, String originName, int priority) {
		byPid.merge(pid, priority, Math::max);
		byPidAndOrigin.merge(Arrays.asList(pid, originName), priority, Math::max);
	}

	/**
	 * The highest priority over every message of the run, whatever the origin.
	 */
	public int getMaxPriorityByPid(String pid, String originName) {
		Integer priority = byPid.get(pid);
		return priority == null ? NO_MESSAGE : priority;
	}

	/**
	 * The highest priority of the messages of the component; a null or empty origin stands for the
	 * whole run.
	 */
	public int getByPidAndOrigin(String pid, String originName) {
		if (originName == null || originName.isEmpty()) {
			return getMaxPriorityByPid(pid, originName);
		}
		Integer priority = byPidAndOrigin.get(Arrays.asList(pid, originName));
		return priority == null ? NO_MESSAGE : priority;
	}
}
