/*
 * Builds the simple stats table: a TableViewer with seven resizable columns whose rows and cell
 * text come from SimpleStatCompProvider. The superclass constructor runs initSort and then
 * creatPart, so the sorter table is ready when every column gets a ColumnSelectionListener with
 * its own index. Row i of that table matches column i and holds an ascending and a descending
 * TableSorter. Each sorter stores a signed key whose absolute value picks the compared field and
 * whose sign decides whether the operands are swapped.
 */
package org.talend.amc.ui.views.statinfo.viewcomposite;

import java.util.Date;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.ui.views.ColumnSelectionListener;

/**
 * Viewer Composite with list in it, for display simple job log from statCatcher.
 * 
 */
public class SimpleStatsViewComposite extends AbstractStatsViewComposite {

	/**
	 * Seven rows, one per column: [i][0] ascending, [i][1] with the negated key for descending. It
	 * is set inside the superclass constructor, so it must keep no field initializer, which would
	 * run afterwards and reset it to null.
	 */
	private TableSorter[][] sorters;

	/**
	 * a view composite with a list, name by SimpleStats, will icons in the
	 * status column and display information from statCatcher.
	 */
	public SimpleStatsViewComposite(Composite parent, int style) {
		super(parent, style);

	}

	protected void initSort() {
		// Row order must match the column order in creatPart, since the listener for column i is
		// given index i.
		sorters = new TableSorter[][] { { new TableSorter(TableSorter.STAT_STARTTIME), new TableSorter(-TableSorter.STAT_STARTTIME) },
				{ new TableSorter(TableSorter.STAT_ELAPSEDTIME), new TableSorter(-TableSorter.STAT_ELAPSEDTIME) },
				{ new TableSorter(TableSorter.STAT_STATUS), new TableSorter(-TableSorter.STAT_STATUS) },
				{ new TableSorter(TableSorter.STAT_CONTEXT), new TableSorter(-TableSorter.STAT_CONTEXT) },
				{ new TableSorter(TableSorter.STAT_JOBVERSION), new TableSorter(-TableSorter.STAT_JOBVERSION) },
				{ new TableSorter(TableSorter.STAT_SYSTEMID), new TableSorter(-TableSorter.STAT_SYSTEMID) },
				{ new TableSorter(TableSorter.STAT_TALENDID), new TableSorter(-TableSorter.STAT_TALENDID) } };
	}

	protected void creatPart() {
		GridLayout layout = new GridLayout();
		setLayout(layout);

		viewer = new TableViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		Table table = ((TableViewer) viewer).getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// create columns in table
		TableColumn[] columns = new TableColumn[7];
		// Widths are in pixels; the column order must match the indexes in
		// SimpleStatCompProvider.getColumnText.
		columns[0] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.startTimeCol"), true, 160);
		columns[1] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.elapsedTimeCol"), true, 85);
		columns[2] = creatTableColumn(table, Messages.getString("AbstractStatsViewComposite.statusColumn"), true, 55);
		columns[3] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.contextCol"), true, 60);
		columns[4] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.jobVersionCol"), true, 85);		
		columns[5] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.systemPidCol"), true, 80);
		columns[6] = creatTableColumn(table, Messages.getString("SimpleStatsViewComposite.talendPidCol"), true, 80);

		// add selection listener for sort
		addAllColumnSelectionListener(columns);

		SimpleStatCompProvider provider = new SimpleStatCompProvider();
		viewer.setContentProvider(provider);
		viewer.setLabelProvider(provider);

		// set viewer data layout

		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}

	private TableColumn creatTableColumn(Table tree, String text, boolean resizable, int width) {
		TableColumn c = new TableColumn(tree, SWT.LEFT);
		c.setText(text);
		c.setWidth(width);
		c.setResizable(resizable);
		return c;
	}

	private void addAllColumnSelectionListener(TableColumn[] columns) {
		// Every column gets its own listener, all sharing the same viewer and sorter table.
		for (int i = 0; i < columns.length; i++) {
			columns[i].addSelectionListener(new ColumnSelectionListener( columns, i, viewer, sorters));
		}
	}

	class TableSorter extends ViewerSorter {
		public static final int STAT_STARTTIME = 1;
		public static final int STAT_ELAPSEDTIME = 2;
		public static final int STAT_STATUS = 3;
		public static final int STAT_CONTEXT = 4;
		public static final int STAT_JOBVERSION = 5;
		public static final int STAT_SYSTEMID = 6;
		public static final int STAT_TALENDID = 7;

		private int sortType;

		public TableSorter(int sortType) {
			this.sortType = sortType;
		}

		public int compare(Viewer viewer, Object obj1, Object obj2) {

			// DetailStat elements compare as equal; anything else must be a SimpleStat or the
			// casts below fail.
			if (obj1 instanceof DetailStat || obj2 instanceof DetailStat) {
				return 0;
			}

			Date date1;
			Date date2;
			SimpleStat o1 = null;
			SimpleStat o2 = null;

			// For example sortType -3 swaps obj1 and obj2, and Math.abs selects STAT_STATUS, so
			// higher priorities come first.
			if (sortType > 0) {
				o1 = (SimpleStat) obj1;
				o2 = (SimpleStat) obj2;
			} else {
				o2 = (SimpleStat) obj1;
				o1 = (SimpleStat) obj2;
			}

			switch (Math.abs(sortType)) {
			case STAT_STARTTIME:
				date1 = o1.getStartDate();
				date2 = o2.getStartDate();
				// A missing start date sorts first; two missing dates compare equal. Only the sign of
				// 100 matters.
				if (date1 == null) {
					return date2 == null ? 0 : -100;
				}
				if (date2 == null) {
					return 100;
				}
				return date1.compareTo(date2);

			case STAT_ELAPSEDTIME:
				Long elapseTime1 = o1.getElapsedTime();
				Long elapseTime2 = o2.getElapsedTime();

				// a missing elapsed time sorts as zero
				Long time1 = elapseTime1 == null ? 0L : elapseTime1;
				Long time2 = elapseTime2 == null ? 0L : elapseTime2;

				return time1.compareTo(time2);

			case STAT_STATUS:
				// Unlike the other fields, the priority rank has no null check before getPriority
				// is called.
				int status1 = o1.getPriorityRank().getPriority();
				int status2 = o2.getPriorityRank().getPriority();

				// Three-way comparison of the ints; unlike subtracting them, it cannot overflow.
				return status1 < status2 ? -1 : (status1 == status2 ? 0 : 1);

			case STAT_CONTEXT:
				String context1 = o1.getContext();
				String context2 = o2.getContext();

				// String.valueOf makes a null context compare as the text "null" instead of
				// throwing.
				return String.valueOf(context1).compareTo(String.valueOf(context2));

			case STAT_JOBVERSION:
				// A missing version, shown as empty text, sorts as zero.
				Double version1 = o1.getJobVersion() == null ? 0D : o1.getJobVersion();
				Double version2 = o2.getJobVersion() == null ? 0D : o2.getJobVersion();

				// Versions compare by numeric value, so 0.1 sorts before 1.0 in ascending order.
				return version1.compareTo(version2);

			case STAT_SYSTEMID:
				// A missing system id sorts as zero.
				int systemId1 = o1.getSystemId() == null ? 0 : o1.getSystemId();
				int systemId2 = o2.getSystemId() == null ? 0 : o2.getSystemId();

				// Explicit three-way comparison of the unboxed ids, with a missing id already
				// mapped to 0.
				return systemId1 < systemId2 ? -1 : (systemId1 == systemId2 ? 0 : 1);

			case STAT_TALENDID:
				String talendId1 = o1.getRootPid();
				String talendId2 = o2.getRootPid();

				// Root pids compare lexicographically, with null treated as the text "null".
				return String.valueOf(talendId1).compareTo(String.valueOf(talendId2));

			default:
				// An unknown key leaves every pair of rows equal, so no reordering happens.
				return 0;
			}
		}
	}

}
