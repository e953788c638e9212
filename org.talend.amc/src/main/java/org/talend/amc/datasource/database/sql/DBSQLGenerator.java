package org.talend.amc.datasource.database.sql;

import java.util.List;

import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.amc.util.DateUtil;

/**
 * This is the basic SQL generator class. This SQL generator aims to generate the same column and the same contents SQL
 * statements. If it need some different SQL statement, please create one sub class extends DBSQLGenerator class and Add
 * this sub class to SQLGeneratorFactory.
 */
public class DBSQLGenerator {

	/**
	 * Both appended and searched for with its spaces, so generateNumberLimitRestrict and the date
	 * restriction detect an existing WHERE only by this exact text.
	 */
	public static final String SQL_WHERE = " WHERE ";
	private SupportDBUrlType dbType;

	public DBSQLGenerator(SupportDBUrlType dbType) {
		this.dbType = dbType;
	}

	protected SupportDBUrlType getDbType() {
		return dbType;
	}

	protected void setDbType(SupportDBUrlType dbType) {
		this.dbType = dbType;
	}

	/**
	 * to override parameter, if force quote set true
	 * 
	 * @return
	 */
	protected boolean forceQuotes() {
		return false;
	}

	/**
	 * get the quote char
	 * 
	 * @return
	 */
	protected String getQuoteChar() {
		return "";
	}

	/**
	 * wraps the field in the quote char when quotes are forced, otherwise returns it unchanged
	 * 
	 * @param field
	 *            maybe null, then null is returned
	 * @return
	 */
	protected String quoteField(String field) {
		// Null passes through. With forced quotes, job becomes "job", with getQuoteChar() on both
		// sides.
		if (field != null && forceQuotes()) {
			return getQuoteChar() + field + getQuoteChar();
		}
		return field;
	}

	/**
	 * get the SELECT ... FROM part of the statement, the tableName parameter must the correct tableName
	 * 
	 * @param columnNames
	 *            desired column names
	 * @param schema
	 * @param tableName
	 * @param limit
	 *            maybe null is no need to limit, should be cast to integer
	 * @param distinct
	 * @return
	 */
	public String appendFrontOfSelStatment(String[] columnNames, String schema, String tableName, Integer limit,
			boolean distinct) {
		StringBuffer sqlSb = new StringBuffer();
		// With no columns the whole statement comes from generateSelStatment, so distinct and
		// limit are ignored on this path.
		if (columnNames == null || columnNames.length == 0) {
			sqlSb.append(generateSelStatment(schema, tableName));
		} else {
			// add SELECT for the column names
			sqlSb.append("SELECT ");
			if (distinct) {
				sqlSb.append(" distinct ");
			}
			// The TOP text goes right after SELECT and distinct. With the base class and limit 5
			// this gives "SELECT  TOP 5 job,...". Dialects returning "" apply the limit elsewhere.
			if (limit != null) {
				sqlSb.append(getTopStatment(limit));
			}
			// Columns are joined by "," with no space, so {"a","b"} gives a,b.
			for (int i = 0; i < columnNames.length; i++) {
				sqlSb.append(quoteField(columnNames[i]));
				if (i != columnNames.length - 1) {
					sqlSb.append(",");
				}
			}
			sqlSb.append(" FROM ");
			// A null or empty schema means no "schema." prefix.
			if (schema != null && !"".equals(schema)) {
				sqlSb.append(quoteField(schema));
				sqlSb.append(".");
			}
			// a table name containing "(" is used as it is, without quotes
			sqlSb.append(tableName.contains("(") ? tableName : quoteField(tableName));
		}
		return sqlSb.toString();
	}

	/**
	 * Get SELECT * FROM schame.table
	 * 
	 * @param schema
	 *            maybe null if get null is not append to sql
	 * @param tableName
	 * @return the sql without tab=value pairs
	 */
	protected String generateSelStatment(String schema, String tableName) {
		StringBuffer selectStatment = new StringBuffer("SELECT * FROM ");
		if (schema != null && !"".equals(schema)) {
			selectStatment.append(quoteField(schema));
			selectStatment.append(".");
		}
		selectStatment.append(quoteField(tableName));
		return selectStatment.toString();
	}

	/**
	 * get place the the tab = value statement, the tableName parameter must the correct tableName
	 * 
	 * @param columnNames
	 * @param restraintColumns
	 * @param tableName
	 * @return
	 */
	public String generateSelStatment(String[] columnNames, String[] restraintColumns, String[] restraintValues,
			String schema, String tableName, String inStatment, Integer limit) {
		StringBuffer sqlSb = new StringBuffer();
		// Dialects that limit through TOP get it here; the others apply the limit after ORDER BY
		// through generateNumberLimitRestrict.
		sqlSb.append(appendFrontOfSelStatment(columnNames, schema, tableName, limit, false));
		sqlSb.append(appendBehindOfSelStatment(restraintColumns, restraintValues, inStatment));
		sqlSb.append(" ORDER BY " + quoteField("moment") + " desc");
		if (limit != null) {
			return generateNumberLimitRestrict(sqlSb, limit);
		} else {
			return sqlSb.toString();
		}

	}

	// restraintValues.length have a prerequisite, is that as same as
	// restraintColumns.length
	/**
	 * generate sql for subjob information warn: do not contain any column get information, client maybe need read the
	 * all field from ResultSet object At the end of this generate sql, contain ORDER BY 'duration' clause
	 * 
	 * @param restraintColumns
	 * @param tableName
	 * @return
	 */
	public String generateSelStatment(String[] restraintColumns, String[] restraintValues, String schema,
			String tableName) {
		StringBuffer sqlSb = new StringBuffer();
		// Null columns select every column, as the javadoc warns.
		sqlSb.append(appendFrontOfSelStatment(null, schema, tableName, null, false));
		sqlSb.append(appendBehindOfSelStatment(restraintColumns, restraintValues, null));
		sqlSb.append(" ORDER BY " + quoteField("duration") + "," + quoteField("moment") + " desc");
		return sqlSb.toString();
	}

	// builds the WHERE part with a "column = ?" placeholder for each restraint column
	public String appendBehindOfSelStatment(String[] restraintColumn, String[] restraintValue, String inStatment) {
		StringBuffer sqlSb = new StringBuffer();
		boolean hasWhereStatment = false;
		// Values are never written into the SQL. Each column gets a "?" placeholder, and callers
		// bind the values in column order.
		if (restraintColumn != null && restraintColumn.length > 0) {
			hasWhereStatment = true;
			sqlSb.append(SQL_WHERE);
			for (int i = 0; i < restraintColumn.length; i++) {
				sqlSb.append(quoteField(restraintColumn[i]));
				sqlSb.append(" = ");
				sqlSb.append("?");
				if (i + 1 != restraintColumn.length) {
					sqlSb.append(" AND ");
				} else {
					break;
				}
			}
		}
		// The IN text is joined with AND after the placeholders, or opens the WHERE when there are
		// no restraint columns. Columns {"job"} plus "pid IN (?,?)" give " WHERE job = ? AND pid
		// IN (?,?)".
		if (inStatment != null && !"".equals(inStatment)) {
			if (hasWhereStatment) {
				sqlSb.append(" AND ");
			} else {
				sqlSb.append(" WHERE ");
			}
			sqlSb.append(inStatment);
		}
		return sqlSb.toString();
	}

	// appends the limit clause, or wraps the statement with a row number restriction when the db has no limit clause
	public String generateNumberLimitRestrict(StringBuffer sqlBuf, Integer limit) {
		StringBuffer limitBuffer = new StringBuffer();
		if (limit != null) {
			// A trailing limit clause takes priority over a row number filter. getLimitStatment is
			// called twice, so it must return the same text each time.
			if (!"".equals(getLimitStatment(limit))) {
				limitBuffer.append(sqlBuf);
				limitBuffer.append(getLimitStatment(limit));
			} else if (!"".equals(getRowNumStatment(limit))) {
				// An existing WHERE or ORDER BY means the query is wrapped so the row filter stays
				// outside it. For Oracle with limit 10 this gives
				// "SELECT * FROM (...) WHERE  ROWNUM <= 10 ".
				if (sqlBuf.toString().contains(SQL_WHERE) || sqlBuf.toString().contains(" ORDER BY ")) {
					limitBuffer.append("SELECT * FROM (");
					limitBuffer.append(sqlBuf);
					limitBuffer.append(") WHERE " + getRowNumStatment(limit));
				} else {
					limitBuffer.append(sqlBuf);
					limitBuffer.append(SQL_WHERE);
					limitBuffer.append(getRowNumStatment(limit));
				}
			} else {
				// With neither form the statement is returned unchanged. Any limit must then come
				// from TOP or getLimitStatmentBeforSQL.
				limitBuffer.append(sqlBuf);
			}
		} else {
			limitBuffer.append(sqlBuf);
		}
		return limitBuffer.toString();
	}

	/**
	 * get the select pid and moment statement
	 * 
	 * @param dsDateRestrict
	 * @param restraintColumns
	 * @param restraintValues
	 * @param schema
	 * @param tableName
	 * @return
	 */
	public String generateDateRestrictRootPidStatment(DatasourceDateRestrict dsDateRestrict,
			String[] restraintColumns, String[] restraintValues, String schema, String tableName, Integer limit) {
		StringBuffer selectStatment = new StringBuffer();
		selectStatment.append(" SELECT ");
		// The TOP text goes before pid. Dialects returning "" get their limit from
		// generateNumberLimitRestrict at the end.
		if (limit != null) {
			selectStatment.append(getTopStatment(limit));
		}
		selectStatment.append(quoteField("pid") + ",");
		selectStatment.append("max(" + quoteField("moment") + ") as " + quoteField("moment"));
		selectStatment.append(" FROM ");
		if (schema != null && !"".equals(schema)) {
			selectStatment.append(quoteField(schema));
			selectStatment.append(".");
		}
		selectStatment.append(quoteField(tableName));
		selectStatment.append(appendBehindOfSelStatment(restraintColumns, restraintValues, null));

		boolean hasWhereStatment = false;
		// here have prerequisite that only one where word
		if (selectStatment.toString().contains(SQL_WHERE)) {
			hasWhereStatment = true;
		}

		switch (dsDateRestrict.getDateRestrictType()) {
			case AllDaysRestrict:
				// no date restriction
				break;
			case LastNDaysRestrict:
				if (hasWhereStatment) {
					selectStatment.append(" AND ");
				} else {
					selectStatment.append(SQL_WHERE);
				}
				// The database parses the dateToAllStr text with this pattern, so the two must
				// agree.
				selectStatment.append(quoteField("moment") + ">= to_date('");
				selectStatment.append(DateUtil.getInstance().dateToAllStr(dsDateRestrict.getFromDateValue())
						+ "','yyyy-mm-dd hh24:mi:ss')");
				break;
			// just get restritct the start date between start date and end
			// date
			case RangeDaysrestrict:
				if (hasWhereStatment) {
					selectStatment.append(" AND ");
				} else {
					selectStatment.append(SQL_WHERE);
				}
				// A missing start date gives only an upper bound and a missing end date only a
				// lower bound. BETWEEN includes both ends.
				if (dsDateRestrict.getFromDateValue() == null) {
					selectStatment.append(quoteField("moment") + "<= to_date('");
					selectStatment.append(DateUtil.getInstance().dateToAllStr(dsDateRestrict.getToDateValue())
							+ "','yyyy-mm-dd hh24:mi:ss')");
				} else if (dsDateRestrict.getToDateValue() == null) {
					selectStatment.append(quoteField("moment") + ">= to_date('");
					selectStatment.append(DateUtil.getInstance().dateToAllStr(dsDateRestrict.getFromDateValue())
							+ "','yyyy-mm-dd hh24:mi:ss')");
				} else {
					String fromDateString = DateUtil.getInstance().dateToAllStr(dsDateRestrict.getFromDateValue());
					String toDateString = DateUtil.getInstance().dateToAllStr(dsDateRestrict.getToDateValue());
					selectStatment.append(quoteField("moment")
							+ " between to_date('");
					selectStatment.append(fromDateString);
					selectStatment.append("','yyyy-mm-dd hh24:mi:ss') and to_date('");
					selectStatment.append(toDateString + "','yyyy-mm-dd hh24:mi:ss')");
				}
				break;
			default:
				break;
		}
		// Grouping by pid with max(moment) gives one row per pid with its latest moment. Ordering
		// by that alias makes a limit keep the newest pids.
		selectStatment.append(" GROUP BY " + quoteField("pid"));
		selectStatment.append(" ORDER BY " + quoteField("moment") + " desc");
		if (limit != null) {
			return generateNumberLimitRestrict(selectStatment, limit);
		} else {
			return selectStatment.toString();
		}
	}

	/**
	 * get current inStatment should be contain "IN" such as "column IN (?, ?)", with one placeholder per root pid
	 * 
	 * @param columnName
	 * @param rootPids
	 * @return
	 */
	public String generateInStatment(String columnName, List<String> rootPids) {
		StringBuffer inBuffer = new StringBuffer();
		// Null gives "". An empty list gives "col IN ()". Three pids give col IN (?,?,?), bound in
		// list order.
		if (rootPids != null) {
			inBuffer.append(quoteField(columnName) + " IN (");
			for (int i = 0; i < rootPids.size(); i++) {
				inBuffer.append("?");
				if (i < rootPids.size() - 1) {
					inBuffer.append(",");
				}
			}
			inBuffer.append(")");
		}

		return inBuffer.toString();
	}

	/**
	 * generate sub job execution statistic for get the normal records and only get have finished job
	 * 
	 * @param schema
	 * @param tableName
	 * @param parentJobRepositoryId
	 * @param rootPids
	 * @return
	 */
	public String generateSqlForRelatedSubJobStatment(String schema, String tableName, String parentJobRepositoryId,
			List<String> rootPids) {
		StringBuffer sqlSb = new StringBuffer();
		sqlSb.append(appendFrontOfSelStatment(new String[] { "job", "duration", "father_pid" },
				schema, tableName, null, false));
		// appendFrontOfSelStatment never adds a WHERE, so it opens here. pid != father_pid keeps
		// only child rows.
		sqlSb.append(SQL_WHERE);
		sqlSb.append(quoteField("pid"));
		sqlSb.append(" != " + quoteField("father_pid"));
		sqlSb.append(" AND ");
		sqlSb.append(quoteField("message_type"));
		sqlSb.append(" = 'end'");
		sqlSb.append(" AND ");
		sqlSb.append(generateInStatment("father_pid", rootPids));
		return sqlSb.toString();
	}

	/**
	 * if limit int is null, for oracle should return empty String
	 * 
	 * @param limit
	 * @return
	 */
	protected String getTopStatment(Integer limit) {
		// Inserted straight after SELECT. Callers here pass it only a non-null limit.
		return " TOP " + limit + " ";

	};

	/**
	 * if limit int is null, for oracle should return empty String
	 * 
	 * @param limit
	 * @return
	 */
	protected String getLimitStatment(Integer limit) {
		// Empty means no trailing clause, so generateNumberLimitRestrict tries getRowNumStatment
		// next.
		return "";
	};

	/**
	 * came from oracle, oracle RowNumStatment is vary
	 * 
	 * @param limit
	 * @return
	 */
	protected String getRowNumStatment(Integer limit) {
		// Empty means no row number filter either.
		return "";
	};

	/**
	 * statement to run before the select to limit the rows, empty by default
	 * 
	 * @param limit
	 * @return
	 */
	public String getLimitStatmentBeforSQL(Integer limit) {
		// This is a separate statement to run before the select and is never part of it. It is
		// empty by default.
		return "";
	}
}
