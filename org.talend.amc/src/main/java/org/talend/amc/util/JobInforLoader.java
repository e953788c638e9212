/*
 * Runs the shared load inside a progress dialog and forwards the progress hooks to that dialog's
 * monitor. fillJobs blocks while the dialog runs fillJobsInfor as a forked, cancelable operation.
 * The monitor field is set at the start of the run, so the hooks, which do nothing while it is
 * null, report to it. Any failure, including interruption, reaches the caller as
 * AMCPluginException.
 */
package org.talend.amc.util;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.amc.datasource.database.DBStatReader;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.job.IJob;

/**
 * Job Infor Loader
 *
 */
public class JobInforLoader extends AbstractJobInforLoader {
	private IProgressMonitor monitor = null;

	/**
	 *
	 * Implemented to fill job information
	 *
	 * @throws AMCPluginException
	 */
	@Override
	public void fillJobs(final List<IJob> jobs, final DBStatReader dbStatReader, final Connection con, final String tableName) throws AMCPluginException {
		// A null parent makes the dialog open as a top-level shell.
		final ProgressMonitorDialog pd = new ProgressMonitorDialog(null);

		try {
			pd.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor amonitor) throws InvocationTargetException, InterruptedException {
					// Kept in a field because the hooks are called from fillJobsInfor, which takes
					// no monitor argument.
					monitor = amonitor;
					try {
						fillJobsInfor(jobs, dbStatReader, con, tableName);
					} catch (AMCPluginException e) {
						// run may throw only these two exception types, so the loader failure is
						// carried as the target of an InvocationTargetException.
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			throw new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			throw new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e); //$NON-NLS-1$
		}
	}

	@Override
	protected void taskBegin(String infor, int size) {
		if (monitor != null) {
			monitor.beginTask(infor, size);
		}
	}

	@Override
	protected void taskWorked() {
		if (monitor != null) {
			monitor.worked(1);
		}
	}

	@Override
	protected void taskDone() {
		if (monitor != null) {
			monitor.done();
		}
	}
}
