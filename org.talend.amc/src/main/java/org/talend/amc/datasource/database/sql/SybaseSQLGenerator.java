package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the sybase select SQL generator class
 * 
 */
public class SybaseSQLGenerator extends DBSQLGenerator {

	public SybaseSQLGenerator() {
		super(SupportDBUrlType.SYBASEDEFAULTURL);
	}

	/**
	 * it is ok for a sybase SELECT statement
	 * 
	 * @return
	 */
	@Override
	protected String getTopStatment(Integer limit) {
		return "";
	}

	@Override
	protected String getLimitStatment(Integer limit) {
		// Nothing is added to the SELECT. The caller runs getLimitStatmentBeforSQL first, for
		// example SET rowcount 10.
		return "";
	}

	@Override
	public String getLimitStatmentBeforSQL(Integer limit) {
		if (limit != null) {
			return "SET rowcount " + limit;
		} else {
			return "";
		}
	}
}
