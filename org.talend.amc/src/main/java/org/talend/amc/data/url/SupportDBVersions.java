package org.talend.amc.data.url;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * The database versions a connection may name, with the text shown for them and the value given
 * to the driver lookup.
 */
public enum SupportDBVersions {

	MARIADB(SupportDBUrlType.MYSQLDEFAULTURL, "MariaDB", "MARIADB"),
	MYSQL_8(SupportDBUrlType.MYSQLDEFAULTURL, "MySQL 8", "MYSQL_8"),
	PSQL_V9_X(SupportDBUrlType.POSTGRESQLEFAULTURL, "v9 and later", "V9_X"),
	MSSQL_PROP(SupportDBUrlType.MSSQLDEFAULTURL, "Microsoft", "MSSQL_PROP"),
	ORACLE_18(SupportDBUrlType.ORACLEDEFAULTURL, "Oracle 18 and later", "ORACLE_18");

	private final SupportDBUrlType urlType;

	private final String versionDisplayName;

	private final String versionValue;

	private SupportDBVersions(SupportDBUrlType urlType, String versionDisplayName, String versionValue) {
		this.urlType = urlType;
		this.versionDisplayName = versionDisplayName;
		this.versionValue = versionValue;
	}

	public SupportDBUrlType getUrlType() {
		return urlType;
	}

	public String getVersionDisplayName() {
		return versionDisplayName;
	}

	public String getVersionValue() {
		return versionValue;
	}

	/**
	 * Returns the value of the version of urlType named by its display name or its value, or null
	 * when it has none.
	 */
	public static String getVersionValue(SupportDBUrlType urlType, String version) {
		for (SupportDBVersions dbVersion : values()) {
			if (dbVersion.urlType == urlType
					&& (dbVersion.versionDisplayName.equals(version) || dbVersion.versionValue.equals(version))) {
				return dbVersion.versionValue;
			}
		}
		return null;
	}
}
