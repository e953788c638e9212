package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the postgres select SQL generator class
 * 
 */
public class PostgresSQLGenerator extends DBSQLGenerator {

	public PostgresSQLGenerator() {
		super(SupportDBUrlType.POSTGRESQLEFAULTURL);
	}

	/**
	 * it is ok for a postgres SELECT statement
	 */
	@Override
	protected String getTopStatment(Integer limit) {
		return "";
	}

	@Override
	protected String getLimitStatment(Integer limit) {
		// Appended after ORDER BY. Limit 10 gives "... desc LIMIT 10".
		if (limit != null) {
			return " LIMIT " + limit;
		} else {
			return "";
		}
	}

}
