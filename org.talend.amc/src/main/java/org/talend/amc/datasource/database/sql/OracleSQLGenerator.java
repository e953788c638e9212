package org.talend.amc.datasource.database.sql;

import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * the oracle select SQL generator class
 * 
 */
public class OracleSQLGenerator extends DBSQLGenerator {

	public OracleSQLGenerator() {
		super(SupportDBUrlType.ORACLEDEFAULTURL);
	}

	/**
	 * it is ok for a oracle SELECT statement
	 */
	@Override
	protected String getTopStatment(Integer limit) {
		return "";
	}
	
	@Override
	protected String getRowNumStatment(Integer limit) {
		// Used as a WHERE condition, on an outer select when the query already has one. ROWNUM
		// then counts rows after the inner ORDER BY.
		if (limit != null) {
			return " ROWNUM <= " + limit + " ";
		} else {
			return "";
		}
	}
}
