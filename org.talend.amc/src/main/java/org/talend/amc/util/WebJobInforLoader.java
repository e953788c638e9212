/*
 * Runs the shared load directly on the calling thread with no progress reporting, since all three
 * hooks are empty; a load failure is wrapped once more in an AMCPluginException with the same
 * query-failure message.
 */
package org.talend.amc.util;

import java.sql.Connection;
import java.util.List;

import org.talend.amc.datasource.database.DBStatReader;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.job.IJob;

public class WebJobInforLoader extends AbstractJobInforLoader {

	@Override
	protected void taskBegin(String infor, int size) {

	}

	@Override
	protected void taskWorked() {
	}

	@Override
	protected void taskDone() {
	}

	@Override
	public void fillJobs(List<IJob> jobs, DBStatReader dbStatReader, Connection con, String tableName) throws AMCPluginException {
		try {
			fillJobsInfor(jobs, dbStatReader, con, tableName);
		} catch (AMCPluginException e) {
			throw new AMCPluginException(Messages.getString("DBStatReader.queryDBFailure"), e); //$NON-NLS-1$
		}
	}
}
