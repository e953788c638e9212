/*
 * Shows the detailed statistics of the job selected elsewhere. initComposite builds the
 * DetailStatsViewComposite and keeps its viewer in the inherited sViewer, which the other methods
 * use, so it has to run first. On a job selection, changeDataByJobSel loads the job's detail stat
 * sets from JobManager, drops those of other jobs, feeds the rest to the viewer, applies the
 * current filter and puts the job name in the title. Before a refresh, preRefreshView saves the
 * viewer's selection in the inherited lastSelection field.
 */
package org.talend.amc.ui.views.statinfo;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.ui.views.AbstractViewPart;
import org.talend.amc.ui.views.statinfo.viewcomposite.DetailStatsViewComposite;

public class DetailStatsView extends AbstractViewPart {

	public static final String ID = "org.talend.amc.ui.views.statinfo.DetailStatsView";

	public DetailStatsView() {

	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
	}

	@Override
	protected void initComposite(Composite parent) {
		statsViewComposite = new DetailStatsViewComposite(parent, SWT.NONE);
		sViewer = statsViewComposite.getViewer();

	}

	@Override
	protected List<DetailStatSet> changeDataByJobSel(Job job) {
		JobManager jobManager = JobManager.getInstance();
		// Stats are fetched by repository id and project name, and each one is checked again below
		// against the same pair.
		List<DetailStatSet> detailStats = jobManager.getStatsDetailByRepositoryId(
				job.getRepositoryId(), job.getProjectName());
		// JobKey pairs the repository id with the project name, so a set from a job with the same
		// id in another project is removed.
		JobKey jobKey = new JobKey(job.getRepositoryId(), job.getProjectName());
		if (detailStats != null) {
			Iterator<DetailStatSet> sListIterator = detailStats.iterator();
			while (sListIterator.hasNext()) {
				DetailStatSet ds = sListIterator.next();
				JobKey dsJobKey = new JobKey(ds.getRepositoryId(), ds.getProjectName());
				if (jobKey != null && dsJobKey != null) {
					if (!jobKey.equals(dsJobKey)) {
						// Removing through the iterator edits the list in place without a
						// ConcurrentModificationException; the trimmed list is both the viewer
						// input and the return value.
						sListIterator.remove();
					}
				}
			}
		}

		sViewer.setInput(detailStats);
		// Runs after setInput so the active filter applies to the new rows.
		checkFilter();
		setPartName(Messages.getString("DetailStatsView.title", job.getName()));
		return detailStats;
	}

	@Override
	protected void preRefreshView() {
		reserveLastSelect();
	}

	private void reserveLastSelect() {
		// The cast assumes the viewer reports a structured selection.
		lastSelection = (IStructuredSelection) sViewer.getSelection();
	}

}
