/*
 * Orders job table rows by one column, in either direction. The int given to the constructor holds
 * both the column code and the direction. compare swaps its two arguments when that int is
 * negative, so each column comparison below is written once, for ascending order. Both arguments
 * are cast to IJob without a check, so every row must be one.
 */
package org.talend.amc.ui.views.jobinfo;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.talend.amc.model.job.IJob;

class TableSorter extends ViewerSorter {

	/**
	 * Column codes start at 1 so each code has a distinct negative, which 0 could not have.
	 */
	public static final int PROJECTNAME = 1;
	public static final int JOBNAME = 2;
	public static final int STATUS = 3;
	public static final int START_TIME = 4;
	public static final int END_TIME = 5;
	public static final int ELAPSED_TIME = 6;

	// Positive for ascending order, negative for descending; the absolute value selects the column.
	private int sortType = START_TIME;

	public TableSorter(int sortType) {
		this.sortType = sortType;
	}

	@Override
	public int compare(Viewer viewer, Object obj1, Object obj2) {
		IJob o1 = null;
		IJob o2 = null;
		// Swapping the operands rather than negating the result reverses the order: with sortType
		// -4, a job with an earlier start is compared as the second operand, so the later job
		// comes first.
		if (sortType > 0) {
			o1 = (IJob) obj1;
			o2 = (IJob) obj2;
		} else {
			o2 = (IJob) obj1;
			o1 = (IJob) obj2;
		}

		switch (Math.abs(sortType)) {
		case PROJECTNAME:
			// Names are compared with String.compareTo, which is case-sensitive and needs both
			// names to be non-null.
			String name1 = o1.getProjectName();
			String name2 = o2.getProjectName();
			return name1.compareTo(name2);
		case JOBNAME:
			name1 = o1.getName();
			name2 = o2.getName();
			return name1.compareTo(name2);
		case STATUS:
			// Ranks are compared as text, so rank 10 sorts before rank 9.
			String status1 = String.valueOf(o1.getPriorityRank());
			String status2 = String.valueOf(o2.getPriorityRank());
			return status1.compareTo(status2);
		case START_TIME:
			Date startA = o1.getStartTime();
			Date startB = o2.getStartTime();
			// A job with no start time sorts first; two such jobs compare equal. Only the sign of
			// -100 or 100 matters to the sorter.
			if (startA == null) {
				return startB == null ? 0 : -100;
			} else if (startB == null) {
				return 100;
			} else {
				return startA.compareTo(startB);
			}

		// Same rule as start time: a missing end time sorts first.
		case END_TIME:
			Date endA = o1.getEndTime();
			Date endB = o2.getEndTime();
			if (endA == null) {
				return endB == null ? 0 : -100;
			} else if (endB == null) {
				return 100;
			}

			return endA.compareTo(endB);
		case ELAPSED_TIME:
			Long elapseTime1 = o1.getElapsedTime();
			Long elapseTime2 = o2.getElapsedTime();
			// A missing elapsed time counts as 0, so it sorts with the shortest runs.
			Long time1 = (elapseTime1 == null ? 0 : elapseTime1);
			Long time2 = (elapseTime2 == null ? 0 : elapseTime2);

			return time1.compareTo(time2);
		default:
			break;
		}
		// Unknown column codes report every pair as equal.
		return 0;
	}
}
