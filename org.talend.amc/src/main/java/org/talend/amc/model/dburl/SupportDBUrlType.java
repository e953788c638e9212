package org.talend.amc.model.dburl;

/**
 * The databases a connection may use. The key is the connection's database type; the other
 * values are the defaults of the URL parts. An empty default means the type's URL has no such
 * part.
 */
public enum SupportDBUrlType {

	MYSQLDEFAULTURL("MySQL", "localhost", "3306", "dbname", "", "?", "org.mariadb.jdbc.Driver"),
	ORACLEDEFAULTURL("Oracle", "localhost", "1521", "sid", "schema", "", "oracle.jdbc.OracleDriver"),
	MSSQLDEFAULTURL("Microsoft SQL Server", "localhost", "1433", "dbname", "dbo", ";",
			"net.sourceforge.jtds.jdbc.Driver"),
	DB2DEFAULTURL("IBM DB2", "localhost", "50000", "dbname", "schema", ":", "com.ibm.db2.jcc.DB2Driver"),
	POSTGRESQLEFAULTURL("PostgreSQL", "localhost", "5432", "dbname", "public", "?", "org.postgresql.Driver"),
	SYBASEDEFAULTURL("Sybase", "localhost", "5000", "dbname", "", "?", "com.sybase.jdbc3.jdbc.SybDriver"),
	INFORMIXDEFAULTURL("Informix", "localhost", "9088", "dbname", "informixserver", ";",
			"com.informix.jdbc.IfxDriver"),
	ODBCDEFAULTURL("Generic ODBC", "", "", "", "datasource", "", "sun.jdbc.odbc.JdbcOdbcDriver");

	private final String dbKey;

	private final String hostName;

	private final String port;

	private final String dbName;

	private final String dataSource;

	private final String paramSeprator;

	private final String dbDriver;

	private SupportDBUrlType(String dbKey, String hostName, String port, String dbName, String dataSource,
			String paramSeprator, String dbDriver) {
		this.dbKey = dbKey;
		this.hostName = hostName;
		this.port = port;
		this.dbName = dbName;
		this.dataSource = dataSource;
		this.paramSeprator = paramSeprator;
		this.dbDriver = dbDriver;
	}

	public String getDBKey() {
		return dbKey;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPort() {
		return port;
	}

	public String getDBName() {
		return dbName;
	}

	/**
	 * The data source, or the schema for the types whose connection keeps one.
	 */
	public String getDataSource() {
		return dataSource;
	}

	public String getParamSeprator() {
		return paramSeprator;
	}

	public String getDbDriver() {
		return dbDriver;
	}
}
