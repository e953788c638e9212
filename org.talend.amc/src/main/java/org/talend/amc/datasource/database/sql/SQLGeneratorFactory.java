/*
 * Picks the SQL generator for a database type string by looking up its SupportDBUrlType and
 * mapping it to the matching dialect subclass. Returns null when the string is null or the lookup
 * finds no type.
 */
package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * this is a SQL generator simplify factory class.
 * 
 * 
 */
public final class SQLGeneratorFactory {

	public static DBSQLGenerator createGenerator(String dbType) {
		DBSQLGenerator retGenerator = null;

		if (dbType == null) {
			return retGenerator;
		}
		SupportDBUrlType urlType = SupportDBUrlStore.getInstance()
				.getDBUrlType(dbType);
		if (urlType == null) {
			return retGenerator;
		}
		switch (urlType) {
		case MYSQLDEFAULTURL: {
			retGenerator = new MysqlSQLGenerator();
			break;
		}
		case ORACLEDEFAULTURL: {
			retGenerator = new OracleSQLGenerator();
			break;
		}
		case DB2DEFAULTURL: {
			retGenerator = new IBMDB2SQLGenerator();
			break;
		}
		case POSTGRESQLEFAULTURL: {
			retGenerator = new PostgresSQLGenerator();
			break;
		}
		case SYBASEDEFAULTURL: {
			retGenerator = new SybaseSQLGenerator();
			break;
		}
		case INFORMIXDEFAULTURL: {
			retGenerator = new InformixSQLGenerator();
			break;
		}
		// Other recognized types get the base generator, which limits rows with TOP and leaves
		// names unquoted.
		default: {
			retGenerator = new DBSQLGenerator(urlType);
			break;
		}
		}
		return retGenerator;
	}
}
