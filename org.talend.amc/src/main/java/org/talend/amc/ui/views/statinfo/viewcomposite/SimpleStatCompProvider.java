/*
 * Feeds a flat table of SimpleStat rows: getElements turns the viewer's List input into rows,
 * getColumnText maps each of seven column indexes to one field of the stat, and getColumnImage
 * puts the status icon in column 0. Null numeric fields show as empty text.
 */
package org.talend.amc.ui.views.statinfo.viewcomposite;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.util.AMCHelper;
import org.talend.amc.util.DateUtil;
import org.talend.amc.util.StatusTypeUtil;

/**
 * Content provider for job log from statCatcher.
 * 
 */
public class SimpleStatCompProvider extends LabelProvider implements ITableLabelProvider, IStructuredContentProvider {

	/**
	 * @see ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// The instanceof check means an element of any other type simply gets no icon.
		if (columnIndex == 0 && element instanceof IStatEntry) {
			// set low rank image icon to the first column
			IStatEntry entry = (IStatEntry) element;
			return StatusTypeUtil.getInstance().getLowRankImgByPref(entry.getPriorityRank());
		} else {
			return null;
		}
	}

	/**
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		String text = "";
		// Cast without a check, so every row must be a SimpleStat.
		SimpleStat simpleStat = (SimpleStat) element;

		// Indexes follow the column order built in SimpleStatsViewComposite; an index above 6
		// yields the empty string.
		switch (columnIndex) {
		case 0:
			text = DateUtil.getInstance().dateToAllStr(simpleStat.getStartDate());
			break;

		case 1:
			Long elpTime = simpleStat.getElapsedTime();
			text = (elpTime == null ? "" : AMCHelper.fromMillisToSeconds(elpTime).toString());
			break;

		case 2:
			// Column 2 shows the status text for the same priority rank whose icon appears in
			// column 0.
			text = StatusTypeUtil.getInstance().getLowRankStatusByPref(simpleStat.getPriorityRank());
			break;

		case 3:
			text = simpleStat.getContext();
			break;

		case 4:
			Double jobVersion = simpleStat.getJobVersion();
			text = (jobVersion == null ? "" : jobVersion.toString());
			break;

		case 5:
			Integer sysId = simpleStat.getSystemId();
			text = (sysId == null ? "" : sysId.toString());
			break;

		case 6:
			text = simpleStat.getRootPid();
			break;
		}

		return text;
	}

	/**
	 * @see IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// A null input gives an empty table; any other input must be a List or the cast fails.
		if (inputElement == null) {
			return new Object[0];
		} else {
			return ((List<?>) inputElement).toArray();
		}

	}

	/**
	 * @see IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
