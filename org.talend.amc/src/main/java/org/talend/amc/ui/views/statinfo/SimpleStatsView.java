/*
 * Shows the simple statistics entries of the selected job in a table. initComposite creates the
 * SimpleStatsViewComposite and stores its viewer in the inherited sViewer. changeDataByJobSel then
 * asks JobManager for the job's entries and keeps only those whose repository id and project name
 * match the job. It hands them to the viewer, reapplies the filter and retitles the view with the
 * job name. preRefreshView records the current selection before the view is refreshed.
 */
package org.talend.amc.ui.views.statinfo;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.ui.views.AbstractViewPart;
import org.talend.amc.ui.views.statinfo.viewcomposite.SimpleStatsViewComposite;

public class SimpleStatsView extends AbstractViewPart {

	public static final String ID = "org.talend.amc.ui.views.statinfo.SimpleStatsView";

	public SimpleStatsView() {

	}

	@Override
	protected void initComposite(Composite parent) {
		statsViewComposite = new SimpleStatsViewComposite(parent, SWT.NONE);
		// sViewer must be set here before any job selection, since changeDataByJobSel and
		// reserveLastSelect both go through it.
		sViewer = statsViewComposite.getViewer();

	}

	@Override
	protected void preRefreshView() {
		reserveLastSelect();
	}

	private void reserveLastSelect() {
		// Kept in the inherited lastSelection field; the cast expects a structured selection.
		lastSelection = (IStructuredSelection) sViewer.getSelection();
	}

	@Override
	protected List<ISimpleStatEntry> changeDataByJobSel(Job job) {
		JobManager jobManager = JobManager.getInstance();
		List<ISimpleStatEntry> statSetEntrys = jobManager.getSimpleStats(
				job.getRepositoryId(), job.getProjectName());
		JobKey jobKey = new JobKey(job.getRepositoryId(), job.getProjectName());

		if (statSetEntrys != null) {
			Iterator<ISimpleStatEntry> sListIterator = statSetEntrys.iterator();
			while (sListIterator.hasNext()) {
				ISimpleStatEntry ss = sListIterator.next();
				// Entries are keyed by repository id plus project name; any entry whose pair
				// differs from the job's is dropped from the same list.
				JobKey ssJobKey = new JobKey(ss.getRepositoryId(), ss.getProjectName());
				if (jobKey != null && ssJobKey != null) {
					if (!jobKey.equals(ssJobKey)) {
						sListIterator.remove();
					}
				}
			}
		}
		// A null list from JobManager skips the loop above and is passed to the viewer as is.
		sViewer.setInput(statSetEntrys);
		// Called after the new input so the current filter settings apply to these rows.
		checkFilter();
		setPartName(Messages.getString("SimpleStatsView.title", job.getName()));
		return statSetEntrys;
	}
}
