package org.talend.amc.data;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * A JDBC data source of one database type. initializeDriver loads the driver class of the type
 * from the class path; subclasses may load it elsewhere and hand it over with setDriver.
 */
public class DataSource {

	private final String type;

	private final String version;

	private final String url;

	private final String userName;

	private final String password;

	private Driver driver;

	public DataSource(String type, String version, String url, String userName, String password)
			throws DataSourceException {
		if (SupportDBUrlStore.getInstance().getDBUrlType(type) == null) {
			throw new DataSourceException("Unsupported database type '" + type + "'");
		}
		this.type = type;
		this.version = version;
		this.url = url;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Builds the URL of the type from its host, port and database.
	 */
	public DataSource(String type, String version, String host, String port, String database, String userName,
			String password) throws DataSourceException {
		this(type, version, SupportDBUrlStore.getInstance().getDBUrlForStudio(type, host, port, database, "", ""),
				userName, password);
	}

	public void initializeDriver() throws DataSourceException {
		SupportDBUrlType urlType = SupportDBUrlStore.getInstance().getDBUrlType(type);
		try {
			setDriver((Driver) Class.forName(urlType.getDbDriver()).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new DataSourceException("Unable to instantiate driver '" + urlType.getDbDriver() + "'", e);
		}
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public Connection getConnection() throws DataSourceException, SQLException {
		Properties info = new Properties();
		if (userName != null) {
			info.setProperty("user", userName);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		// Driver.connect returns null for a URL of another driver.
		Connection connection = driver.connect(url, info);
		if (connection == null) {
			throw new DataSourceException("The driver does not accept the URL '" + url + "'");
		}
		return connection;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}
}
