/*
 * Supplies both the rows and the cell text and images of the job information table. getElements
 * turns the viewer input list into an array of rows. For each Job row, the viewer then asks
 * getColumnText and getColumnImage for each column index. Status text and image are looked up from
 * the job's priority rank through StatusTypeUtil, while dates and elapsed time are formatted
 * through DateUtil and AMCHelper.
 */
package org.talend.amc.ui.views.jobinfo;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.talend.amc.model.job.Job;
import org.talend.amc.util.AMCHelper;
import org.talend.amc.util.DateUtil;
import org.talend.amc.util.StatusTypeUtil;

/**
 * 
 * The provider of JobInformationView.
 * 
 */

public class JobInformationViewerProvider extends LabelProvider implements ITableLabelProvider,
        IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // A null input gives an empty table; any other input must be a List or the cast fails.
        if (inputElement == null) {
            return new Object[0];
        }
        return ((List<?>) inputElement).toArray();
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        Image image = null;
        // The rank-based image is drawn in column 1, beside the job name, not in the status text
        // column 2; every other cell has no image.
        if (element instanceof Job && columnIndex == 1) {
            image = StatusTypeUtil.getInstance().getLowRankImgByPref(((Job) element).getPriorityRank());
        }
        return image;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Non-Job elements and column indexes outside 0 to 5 get an empty string.
        String text = "";
        if (element instanceof Job) {
            Job job = (Job) element;
            switch (columnIndex) {
            case 0:
                text = job.getProjectName();
                break;
            case 1:
                text = job.getName();
                break;
            case 2:// status
                text = StatusTypeUtil.getInstance().getLowRankStatusByPref(job.getPriorityRank());
                break;
            case 3:
                text = DateUtil.getInstance().dateToAllStr(job.getStartTime());
                break;
            case 4:
                text = DateUtil.getInstance().dateToAllStr(job.getEndTime());
                break;
            case 5:
                Long elpTime = job.getElapsedTime();
                // A missing elapsed time shows as an empty cell rather than zero; otherwise the
                // millisecond value goes through AMCHelper.fromMillisToSeconds.
                text = elpTime == null ? "" : AMCHelper.fromMillisToSeconds(elpTime).toString();
                break;
            default:
                break;
            }
        }
        return text;
    }

}
