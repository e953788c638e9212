package org.talend.amc.model.dburl;

/**
 * Finds the database of a connection type and builds its JDBC URL.
 */
public final class SupportDBUrlStore {

	private static final SupportDBUrlStore INSTANCE = new SupportDBUrlStore();

	private SupportDBUrlStore() {
	}

	public static SupportDBUrlStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the database whose key is dbType, or null.
	 */
	public SupportDBUrlType getDBUrlType(String dbType) {
		for (SupportDBUrlType type : SupportDBUrlType.values()) {
			if (type.getDBKey().equals(dbType)) {
				return type;
			}
		}
		return null;
	}

	public String getDefaultDBUrl(String dbType) {
		SupportDBUrlType type = getDBUrlType(dbType);
		if (type == null) {
			return null;
		}
		return getDBUrlForStudio(dbType, type.getHostName(), type.getPort(), type.getDBName(), type.getDataSource(), "");
	}

	/**
	 * Builds the URL from its parts; empty parts are left out. For the databases whose connection
	 * keeps a schema, the schema goes last as ";schema=name;", which the connection takes out of
	 * the URL again before connecting. Returns null for an unknown type.
	 */
	public String getDBUrlForStudio(String dbType, String host, String port, String dbName, String dataSource,
			String parameter) {
		SupportDBUrlType type = getDBUrlType(dbType);
		if (type == null) {
			return null;
		}
		String hostPort = host + (isEmpty(port) ? "" : ":" + port);
		String url;
		switch (type) {
		case MYSQLDEFAULTURL:
			url = "jdbc:mysql://" + hostPort + "/" + dbName;
			break;
		case ORACLEDEFAULTURL:
			url = "jdbc:oracle:thin:@" + hostPort + ":" + dbName;
			break;
		case MSSQLDEFAULTURL:
			url = "jdbc:jtds:sqlserver://" + hostPort + "/" + dbName;
			break;
		case DB2DEFAULTURL:
			url = "jdbc:db2://" + hostPort + "/" + dbName;
			break;
		case POSTGRESQLEFAULTURL:
			url = "jdbc:postgresql://" + hostPort + "/" + dbName;
			break;
		case SYBASEDEFAULTURL:
			url = "jdbc:sybase:Tds:" + hostPort + "/" + dbName;
			break;
		case INFORMIXDEFAULTURL:
			url = "jdbc:informix-sqli://" + hostPort + "/" + dbName + ":INFORMIXSERVER=" + dataSource;
			break;
		default:
			url = "jdbc:odbc:" + dataSource;
			break;
		}
		if (!isEmpty(parameter) && !isEmpty(type.getParamSeprator())) {
			url += type.getParamSeprator() + parameter;
		}
		if (!isEmpty(dataSource) && (type == SupportDBUrlType.POSTGRESQLEFAULTURL
				|| type == SupportDBUrlType.ORACLEDEFAULTURL || type == SupportDBUrlType.DB2DEFAULTURL
				|| type == SupportDBUrlType.MSSQLDEFAULTURL)) {
			url += ";schema=" + dataSource + ";";
		}
		return url;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
