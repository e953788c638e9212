package org.talend.amc;

import org.talend.amc.data.DataSource;
import org.talend.amc.data.exceptions.DataSourceException;

/**
 * The service of the application hosting the plug-ins, registered in ServiceRegistor.
 */
public interface ISingleSourceService {

	/**
	 * True when the connections get their drivers from the host (getStudioDataSource), false when
	 * a plain DataSource loads them from the class path.
	 */
	boolean isAmcRCPApp();

	DataSource getStudioDataSource(String dbType, String version, String url, String userName, String passwd)
			throws DataSourceException;
}
