package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the db2 select SQL generator class
 * 
 */
public class IBMDB2SQLGenerator extends DBSQLGenerator {

	public IBMDB2SQLGenerator() {
		super(SupportDBUrlType.DB2DEFAULTURL);
	}

	/**
	 * db2 SQL statements should force quote as many fields as possible
	 */
	@Override
	protected boolean forceQuotes() {
		// Every identifier is wrapped in double quotes, so names are matched exactly as passed.
		return true;
	}
	
	/**
	 * get the quote char
	 */
	@Override
	protected String getQuoteChar() {
		return "\"";
	}

	/**
	 * db2 has only LIMIT SQL, here samples
	 * SELECT * FROM "SA"."EMPLOYEE" ORDER BY "EMPNO" FETCH FIRST 5 ROW ONLY
	 * 
	 */
	@Override
	protected String getTopStatment(Integer limit) {
		return "";
	}

	@Override
	protected String getLimitStatment(Integer limit) {
		// Appended after ORDER BY. Limit 5 gives "... desc FETCH FIRST 5 ROW ONLY ".
		if (limit != null) {
			return " FETCH FIRST " + limit + " ROW ONLY ";
		} else {
			return "";
		}
	}
}
