/*
 * Severity levels for stat entries, each with a numeric priority plus a status word and an image
 * file name, in low-rank and normal forms. find maps a stored integer code to a constant, and
 * callers judge severity by comparing getPriority values.
 */
package org.talend.amc.model.enumType;

public enum PriorityRank {

	/**
	 * These first three share priority 5 with ERRORRANK, so a priority comparison cannot tell them
	 * apart from an error.
	 */
	COMPONENTSCARCITYRANK(5, "running","status_running.gif"),
	RUNNINGFAILURERANK(5, "failure","status_error.gif"),
	FAILURERANK(5, "failure","status_error.gif"),
	RUNNINGRANK(-2,"running","status_running.gif"),
	OKRANK(-1, "ok","showtsk_tsk_002.gif"),
	TRACERANK(1, "ok", "info", "showtsk_tsk_002.gif","status_info.gif"),
	DEBUGRANK(2, "ok", "info", "showtsk_tsk_002.gif","status_info.gif"),
	INFORANK(3, "ok", "info", "showtsk_tsk_002.gif","status_info.gif"),
	WARNINGRANK(4, "warning","status_warning.gif"),
	ERRORRANK(5, "error","status_error.gif"),
	FETALRANK(6, "fatal","status_error.gif");
	
	private final int priority;
	private final String lowRankInfo;
	private final String rankInfo;
	private final String lowRankImgName;
	private final String rankImgName;
	
	private PriorityRank(int priority, String rankInfo,String rankImgName) {
		this.priority = priority;
		this.lowRankInfo = rankInfo;
		this.rankInfo = rankInfo;
		this.lowRankImgName=rankImgName;
		this.rankImgName=rankImgName;
	}

	/**
	 * Lets the low-rank status and image differ from the normal ones; TRACE, DEBUG and INFO give
	 * "ok" at low rank but "info" otherwise.
	 */
	private PriorityRank(int priority, String lowRankInfo,String rankInfo,String lowRankImgName,String rankImgName) {
		this.priority = priority;
		this.lowRankInfo = lowRankInfo;
		this.rankInfo = rankInfo;
		this.lowRankImgName=lowRankImgName;
		this.rankImgName=rankImgName;
	}

	public int getPriority() {
		return priority;
	}

	public String getLowRankStatus() {
		return lowRankInfo;
	}
	public String getRankStatus() {
		return rankInfo;
	}
	public String getLowRankImageName() {
		return lowRankImgName;
	}
	public String getRankImageName() {
		return rankImgName;
	}
	
	/**
	 * Codes differ from the constants' priorities for the first three: find(-3) gives FAILURERANK,
	 * whose getPriority is 5, while find(5) gives ERRORRANK.
	 */
	public static final PriorityRank find(int priority) {
		PriorityRank pt = null;
		switch (priority) {
			case -5:
				pt = COMPONENTSCARCITYRANK; break;
			case -4:
				pt = RUNNINGFAILURERANK; break;
			case -3:
				pt = FAILURERANK; break;
			case -2:
				pt = RUNNINGRANK; break;
			case -1:
				pt = OKRANK; break;
			case 1:
				pt = TRACERANK; break;
			case 2:
				pt = DEBUGRANK; break;
			case 3:
				pt = INFORANK; break;
			case 4:
				pt = WARNINGRANK; break;
			case 5:
				pt = ERRORRANK; break; 
			case 6:
				pt = FETALRANK; break;
			// Zero and any code outside -5..6 fall back to OKRANK, so the result is never null.
			default:
				pt = OKRANK;
		}
		
		return pt;
	}
}
