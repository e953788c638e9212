/*
 * Builds the detail tree view: a TreeViewer with four resizable columns whose rows, text and icons
 * all come from one DetailStatCompProvider. The base constructor calls initSort before creatPart,
 * so the sorter table exists by the time creatPart hands it to the column listener. Each
 * TreeSorter holds a signed key whose absolute value picks the field and whose negative sign swaps
 * the operands to reverse the order. Only top-level DetailStatSet rows are ordered; child
 * DetailStat rows compare as equal.
 */
package org.talend.amc.ui.views.statinfo.viewcomposite;

import java.util.Date;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.ui.views.ColumnSelectionListener;

/**
 * 
 * Viewer Composite with list in it, for display job log from statCatcher.
 * 
 */
@SuppressWarnings("unchecked")
public class DetailStatsViewComposite extends AbstractStatsViewComposite {

	/**
	 * Row k holds the ascending sorter at [k][0] and its negated descending twin at [k][1]. It is
	 * filled during the superclass constructor, so it must keep no field initializer, which would
	 * run afterwards and reset it to null.
	 */
	private TreeSorter[][] sorters;

	/**
	 * 
	 * a view composite with a list, named by DetailStats, will icons in the
	 * status column and display information from statCatcher.
	 * 
	 * 
	 * @param parent
	 *            : a composite which is the parent.
	 * @param style
	 *            : the composite style.
	 */
	public DetailStatsViewComposite(Composite parent, int style) {
		super(parent, style);

	}

	/**
	 * Runs from the superclass constructor, before this class's constructor body and before
	 * creatPart.
	 */
	protected void initSort() {
		sorters = new TreeSorter[][] { { new TreeSorter(TreeSorter.STAT_STARTTIME), new TreeSorter(-TreeSorter.STAT_STARTTIME) },
				{ new TreeSorter(TreeSorter.STAT_STATUS), new TreeSorter(-TreeSorter.STAT_STATUS) } };
	}

	@Override
	public void creatPart() {
		GridLayout layout = new GridLayout();
		setLayout(layout);

		// Stored in the inherited viewer field, which getViewer returns.
		viewer = new TreeViewer(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		Tree tree = ((TreeViewer) viewer).getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		// create columns in tree
		TreeColumn[] columns = new TreeColumn[4];
		// Widths are in pixels; column order here must match the column indexes used by
		// DetailStatCompProvider.getColumnText.
		columns[0] = createTreeColumn(tree, Messages.getString("DetailStatsViewComposite.startTimeCol"), true, 160);
		columns[1] = createTreeColumn(tree, Messages.getString("DetailStatsViewComposite.componentCol"), true, 120);
		columns[2] = createTreeColumn(tree, Messages.getString("DetailStatsViewComposite.messageCol"), true, 70);
		columns[3] = createTreeColumn(tree, Messages.getString("DetailStatsViewComposite.durationCol"), true, 70);

		// add selection listener for sort
		addAllColumnSelectionListener(columns);

		// One object serves as both content and label provider, so rows and their texts stay
		// consistent.
		DetailStatCompProvider provider = new DetailStatCompProvider();
		viewer.setContentProvider(provider);
		viewer.setLabelProvider(provider);

		// set viewer data layout
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}

	private TreeColumn createTreeColumn(Tree tree, String text, boolean resizable, int width) {
		TreeColumn c = new TreeColumn(tree, SWT.LEFT);
		c.setText(text);
		c.setWidth(width);
		c.setResizable(resizable);
		return c;
	}

	private void addAllColumnSelectionListener(TreeColumn[] columns) {			
			// Only the start-time column gets a listener; it receives the whole sorter table
			// together with index 0.
			columns[0].addSelectionListener(new ColumnSelectionListener( columns, 0, viewer, sorters));
	}

	class TreeSorter extends ViewerSorter {
		public static final int STAT_STARTTIME = 1;

		public static final int STAT_STATUS = 2;

		private int sortType;

		public TreeSorter(int sortType) {
			this.sortType = sortType;
		}

		public int compare(Viewer viewer, Object obj1, Object obj2) {

			// Child rows compare as equal, so only DetailStatSet rows reach the casts below.
			if (obj1 instanceof DetailStat || obj2 instanceof DetailStat) {
				return 0;
			}

			IStatEntry o1 = null;
			IStatEntry o2 = null;
			// For example sortType -1 swaps obj1 and obj2, so the start-date comparison below
			// yields newest first.
			if (sortType > 0) {
				o1 = (IStatEntry) obj1;
				o2 = (IStatEntry) obj2;
			} else {
				o2 = (IStatEntry) obj1;
				o1 = (IStatEntry) obj2;
			}

			switch (Math.abs(sortType)) {
			case STAT_STARTTIME:
				Date startDate1 = ((DetailStatSet) o1).getStartDate();
				Date startDate2 = ((DetailStatSet) o2).getStartDate();
				// A missing date in the first operand sorts it first; only the sign of 100 and
				// -100 matters to the sorter.
				if (startDate1 == null) {
					return -100;
				}
				if (startDate2 == null) {
					return 100;
				}
				return startDate1.compareTo(startDate2);
			case STAT_STATUS:
				int priority1 = ((DetailStatSet) o1).getPriorityRank().getPriority();
				int priority2 = ((DetailStatSet) o2).getPriorityRank().getPriority();
				// Priorities are compared as their decimal text rather than as numbers.
				return String.valueOf(priority1).compareTo(String.valueOf(priority2));

			default:
				return 0;

			}
		}
	}

}
