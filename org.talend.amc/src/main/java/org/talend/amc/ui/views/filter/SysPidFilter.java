/*
 * Hides viewer rows whose system process id differs from a typed value, ignoring case.
 * setTextValue stores the value and select reads it on each filtering pass, so the viewer must be
 * refreshed before a new value takes effect. A Job passes if its own system pid, or the system id
 * of any of its simple stat entries, matches. SimpleStat, DetailStatSet and metter-log rows are
 * checked against their single id, and elements of any other type always pass.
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

public class SysPidFilter extends ViewerFilter {

	/**
	 * Null or empty means no filtering; it is set only through setTextValue.
	 */
	private String textValue;

	public SysPidFilter() {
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
				// The pid is turned into text with String.valueOf so it can be matched whole
				// against the typed value: "12" does not match "123".
				String systemPid = String.valueOf(job.getSystemPid());
				if (systemPid != null && systemPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					// Falls back to the job's simple stat entries, so a job stays visible when any
					// one of them ran under the typed system id; an empty list hides the job.
					List<ISimpleStatEntry> simpleStats = job.getSimpleStats();
					for (ISimpleStatEntry sStat : simpleStats) {
						String systemId = String.valueOf(sStat.getSystemId());
						if (systemId != null
								&& systemId.equalsIgnoreCase(textValue)) {
							return true;
						}
					}
					return false;
				}
			} else if (element instanceof SimpleStat) {
				SimpleStat ss = (SimpleStat) element;
				String systemId = String.valueOf(ss.getSystemId());
				if (systemId != null && systemId.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}

			} else if (element instanceof DetailStatSet) {
				DetailStatSet ds = (DetailStatSet) element;
				// Here the pid is already text, and a null pid never matches.
				String systemPid = ds.getSystemPID();
				if (systemPid != null && systemPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}

			} else if (element instanceof IStructuredMetterLogSevice) {
				IStructuredMetterLogSevice metterLog = (IStructuredMetterLogSevice) element;
				String systemPid = metterLog.getMetterLogSystemPid();
				if (systemPid != null && systemPid.equalsIgnoreCase(textValue)) {
					return true;
				} else {
					return false;
				}

			}

		}
		// Reached only for element types not tested above, which are kept visible.
		return true;
	}

}
