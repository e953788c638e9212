package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the informix db select SQL generator class
 * 
 */
public class InformixSQLGenerator extends DBSQLGenerator {

	public InformixSQLGenerator() {
		super(SupportDBUrlType.INFORMIXDEFAULTURL);
	}

	/**
	 * informix limits rows with FIRST, here samples SELECT FIRST [50] * FROM "TableA"
	 * WHERE "Order_num" BETWEEN 500 and 2000 SELECT SKIP [80] FIRST [10] * FROM
	 * "Employees" SELECT "Employees".*, SKIP 80 FIRST 10 ROWID " FROM
	 * Employees
	 * 
	 */
	@Override
	protected String getTopStatment(Integer limit) {
		// Placed right after SELECT and any distinct. Limit 50 gives "SELECT  FIRST 50 job,...".
		if (limit != null) {
			return " FIRST " + limit + " ";
		} else {
			return "";
		}
	}
	
	@Override
	protected String getLimitStatment(Integer limit) {
		// Empty, so nothing follows the ORDER BY and the row limit comes only from FIRST.
		return "";
	}
}
