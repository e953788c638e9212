/*
 * Supplies both the rows and the cell contents of a two-level tree of detail stat entries.
 * getElements turns the viewer's List input into the top-level rows, and getChildren and
 * hasChildren expand each entry through the entry's own methods. getColumnText and getColumnImage
 * fill four columns: a set row shows only its start date and status icon, while each child row
 * shows day, origin name, mixed message and elapsed time.
 */
package org.talend.amc.ui.views.statinfo.viewcomposite;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.model.statlog.IStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.util.AMCHelper;
import org.talend.amc.util.DateUtil;
import org.talend.amc.util.StatusTypeUtil;

/**
 * Content provider for job log from statCatcher
 * 
 */
public class DetailStatCompProvider extends LabelProvider implements ITableLabelProvider, ITreeContentProvider {

	/**
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		String text = "";

		// Every element is cast to IDetailStatEntry, so the tree may hold only such entries.
		IDetailStatEntry entry = (IDetailStatEntry) element;

		// A set row fills only column 0; its other three cells stay empty.
		if (entry instanceof DetailStatSet) {
			if (columnIndex == 0) {
				text = DateUtil.getInstance().dateToAllStr(((DetailStatSet) entry).getStartDate());
			}

		} else {
			// Any entry that is not a DetailStatSet is cast to DetailStat here.
			switch (columnIndex) {
			case 0:
				text = DateUtil.getInstance().dateToDayStr(((DetailStat) entry).getDate());
				break;

			case 1:
				text = ((DetailStat) entry).getOriginName();
				break;

			case 2:
				text = ((DetailStat) entry).getMixMessage();
				break;

			case 3:
				Long duration = entry.getElapsedTime();

				// A missing elapsed time leaves the duration cell as the empty string.
				if (duration == null) {
					break;
				}
				text = AMCHelper.fromMillisToSeconds(duration).toString();
				break;
			}

		}

		return text;
	}

	/**
	 * @see IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// A null input gives an empty tree; any other input must be a List or the cast fails.
		if (inputElement == null) {
			return new Object[0];
		} else {
			return ((List<?>) inputElement).toArray();
		}

	}

	/**
	 * @see ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			// set low rank image icon to the first column
			IStatEntry entry = (IStatEntry) element;
			// Column 0 carries the icon chosen from the entry's priority rank; every other column
			// gets no image.
			return StatusTypeUtil.getInstance().getLowRankImgByPref(entry.getPriorityRank());
		} else {
			return null;
		}
	}

	public Object[] getChildren(Object parentElement) {

		IDetailStatEntry entry = (IDetailStatEntry) parentElement;
		return entry.getChildren();
	}

	public Object getParent(Object element) {
		// Always null; parents are never computed for any element.
		return null;
	}

	public boolean hasChildren(Object element) {
		IDetailStatEntry entry = (IDetailStatEntry) element;
		return entry.hasChildren();
	}

	/**
	 * @see IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
