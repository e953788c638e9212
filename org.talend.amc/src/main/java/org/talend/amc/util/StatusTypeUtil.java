/*
 * Maps a priority rank to the image and status text shown for it, and shows ranks below a chosen
 * threshold as the OK rank. One eagerly created instance holds the threshold, which starts at the
 * trace rank's priority and changes through setCurrentPriority.
 */
package org.talend.amc.util;

import org.eclipse.swt.graphics.Image;
import org.talend.amc.ImageLib;
import org.talend.amc.model.enumType.PriorityRank;

public final class StatusTypeUtil {
	private StatusTypeUtil() {
	}

	private int currentPriority = PriorityRank.TRACERANK.getPriority(); // by default

	private static StatusTypeUtil statusTypeUtil = new StatusTypeUtil();

	public static StatusTypeUtil getInstance() {
		return statusTypeUtil;
	}

	public Image getLowRankImgByPref(PriorityRank priorityRank) {
		if (priorityRank == PriorityRank.RUNNINGRANK) {
			return ImageLib.getImage(PriorityRank.RUNNINGRANK.getRankImageName());
		} else {
			// The running rank keeps its own image; with a threshold of 3, a rank of priority 2
			// shows the OK image and one of priority 3 shows its low-rank image; null gives null.
			if (priorityRank != null && priorityRank.getPriority() < currentPriority) {
				return ImageLib.getImage(PriorityRank.OKRANK.getRankImageName());
			} else {
				return priorityRank == null ? null : ImageLib.getImage(priorityRank.getLowRankImageName());
			}
		}
	}

	public String getLowRankStatusByPref(PriorityRank priorityRank) {
		if (priorityRank == PriorityRank.RUNNINGRANK) {
			return PriorityRank.RUNNINGRANK.getLowRankStatus();
		} else {
			if (priorityRank.getPriority() < currentPriority) {
				return PriorityRank.OKRANK.getRankStatus();
			} else {
				return priorityRank.getLowRankStatus();
			}
		}
	}

	public void setCurrentPriority(int priority) {
		currentPriority = priority;
	}

	public int getCurrentPriority() {
		return currentPriority;
	}
}
