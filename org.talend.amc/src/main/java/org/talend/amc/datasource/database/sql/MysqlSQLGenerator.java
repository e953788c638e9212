package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the mysql select SQL generator class
 * 
 */
public class MysqlSQLGenerator extends DBSQLGenerator {

	public MysqlSQLGenerator() {
		super(SupportDBUrlType.MYSQLDEFAULTURL);
	}

	/**
	 * it is ok for a mysql SELECT statement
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
