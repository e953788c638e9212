/*
 * Hides viewer rows whose root process id differs from a typed value, ignoring case. The value set
 * through setTextValue is read by select on each filtering pass, and a null or empty value lets
 * every row through. A Job passes when its current root pid, or the root pid of any of its simple
 * stat entries, equals the value. SimpleStat, DetailStatSet and metter-log rows are matched on
 * their own root pid, and any other element type passes.
 */
package org.talend.amc.ui.views.filter;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.ui.uiservice.IStructuredMetterLogSevice;

public class TalendPidFilter extends ViewerFilter {

	private String textValue;

	public TalendPidFilter() {

	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if ((textValue == null || textValue.equals(""))) {
			return true;
		} else {
			if (element instanceof Job) {
				Job job = (Job) element;
				String currentRootPid = job.getCurrentRootPid();
				// Whole-string match only: "abc" matches "ABC" but not "abcd"; a null pid never
				// matches.
				if (currentRootPid != null
						&& currentRootPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					// A job whose current root pid differs is still shown if any entry in its
					// stats list carries the typed root pid.
					List<ISimpleStatEntry> simpleStats = job.getSimpleStats();
					for (ISimpleStatEntry sStat : simpleStats) {
						String rootPid = sStat.getRootPid();
						if (rootPid != null
								&& rootPid.equalsIgnoreCase(textValue)) {
							return true;
						}
					}
					return false;
				}
			} else if (element instanceof SimpleStat) {
				SimpleStat ss = (SimpleStat) element;
				String rootPid = ss.getRootPid();
				if (rootPid != null && rootPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}

			} else if (element instanceof DetailStatSet) {
				DetailStatSet ds = (DetailStatSet) element;
				String rootPid = ds.getRootPID();
				if (rootPid != null && rootPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}

			} else if (element instanceof IStructuredMetterLogSevice) {
				IStructuredMetterLogSevice metterLog = (IStructuredMetterLogSevice) element;
				String rootPid = metterLog.getMetterLogRootPid();
				if (rootPid != null && rootPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Element types not handled above are never filtered out.
		return true;
	}

}
