/*
 * Checks the SQL that each database's generator writes for the latest-runs query, and how date
 * restrictions filter real rows on PostgreSQL. The dialect tests compare the literal text of
 * generateDateRestrictRootPidStatment and generateSelStatment with a limit of 5 for each supported
 * URL type. The database test writes three runs through AmcTestSupport into prefixed tables. It
 * then runs the generated statement with its two bound parameters and collects the pids in the
 * order the rows come back. AmcTestSupport.install runs once before all tests, and the tables are
 * dropped in finally even when an assertion fails.
 */
package org.talend.amc.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.AmcTestSupport;
import org.talend.amc.datasource.database.sql.DBSQLGenerator;
import org.talend.amc.datasource.database.sql.SQLGeneratorFactory;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.datasource.model.datarestrict.DateRestrictType;
import org.talend.amc.model.dburl.SupportDBUrlType;

/**
 * The statement listing the latest runs of a job, as each database's generator writes it, and its
 * date restrictions run on PostgreSQL.
 */
class SQLGeneratorTest {

	/**
	 * Each restraint column becomes "column = ?" joined by AND, so the statement always carries
	 * two parameters, bound in pids in this order.
	 */
	private static final String[] COLUMNS = { "job_repository_id", "project" };

	/**
	 * The unquoted body shared by most dialects; each expectation adds only its own limit form
	 * around it, with schema "s" and table "t" joined as s.t.
	 */
	private static final String QUERY = "pid,max(moment) as moment FROM s.t WHERE job_repository_id = ? AND project = ? "
			+ "GROUP BY pid ORDER BY moment desc";

	@BeforeAll
	static void install() {
		AmcTestSupport.install();
	}

	@Test
	void eachDatabaseLimitsTheRunsInItsDialect() {
		// MySQL and PostgreSQL both append LIMIT 5 after the ORDER BY.
		assertEquals(" SELECT " + QUERY + " LIMIT 5", text(SupportDBUrlType.MYSQLDEFAULTURL));
		assertEquals(" SELECT " + QUERY + " LIMIT 5", text(SupportDBUrlType.POSTGRESQLEFAULTURL));
		// Oracle wraps the whole query in a subselect filtered by ROWNUM; the double space after
		// WHERE and the trailing space are part of the expected text.
		assertEquals("SELECT * FROM ( SELECT " + QUERY + ") WHERE  ROWNUM <= 5 ", text(SupportDBUrlType.ORACLEDEFAULTURL));
		// DB2 quotes every identifier, schema and table separately, and ends with FETCH FIRST 5
		// ROW ONLY, so it cannot reuse QUERY.
		assertEquals(" SELECT \"pid\",max(\"moment\") as \"moment\" FROM \"s\".\"t\" WHERE \"job_repository_id\" = ? "
				+ "AND \"project\" = ? GROUP BY \"pid\" ORDER BY \"moment\" desc FETCH FIRST 5 ROW ONLY ",
				text(SupportDBUrlType.DB2DEFAULTURL));
		// Informix and SQL Server place the limit right after SELECT instead of at the end.
		assertEquals(" SELECT  FIRST 5 " + QUERY, text(SupportDBUrlType.INFORMIXDEFAULTURL));
		assertEquals(" SELECT  TOP 5 " + QUERY, text(SupportDBUrlType.MSSQLDEFAULTURL));
		// Sybase's query carries no limit; the row count comes from the separate statement
		// returned by getLimitStatmentBeforSQL, checked next.
		assertEquals(" SELECT " + QUERY, text(SupportDBUrlType.SYBASEDEFAULTURL));
		assertEquals("SET rowcount 5",
				SQLGeneratorFactory.createGenerator(SupportDBUrlType.SYBASEDEFAULTURL.getDBKey()).getLimitStatmentBeforSQL(5));
	}

	/**
	 * A select of named columns with a limit: TOP or FIRST after SELECT, or the ordered query
	 * wrapped by a row number filter when it has no WHERE.
	 */
	@Test
	void aColumnSelectIsLimitedInEachDialect() {
		// Only the restraint column job is given, so the WHERE has one parameter and TOP goes
		// right after SELECT.
		assertEquals("SELECT  TOP 5 pid,job FROM t WHERE job = ? ORDER BY moment desc",
				select(SupportDBUrlType.MSSQLDEFAULTURL, new String[] { "job" }));
		assertEquals("SELECT  FIRST 5 pid,job FROM t WHERE job = ? ORDER BY moment desc",
				select(SupportDBUrlType.INFORMIXDEFAULTURL, new String[] { "job" }));
		// Null restraint columns leave out the WHERE, and Oracle then filters the ordered query
		// from outside by ROWNUM.
		assertEquals("SELECT * FROM (SELECT pid,job FROM t ORDER BY moment desc) WHERE  ROWNUM <= 5 ",
				select(SupportDBUrlType.ORACLEDEFAULTURL, null));
	}

	/**
	 * Selects pid and job from table t with limit 5, passing null for the remaining arguments.
	 */
	private static String select(SupportDBUrlType type, String[] restraintColumns) {
		return SQLGeneratorFactory.createGenerator(type.getDBKey()).generateSelStatment(new String[] { "pid", "job" },
				restraintColumns, null, null, "t", null, 5);
	}

	/**
	 * A fresh DatasourceDateRestrict adds no date condition, as the expectations above show, so
	 * only the dialect's limit differs between databases.
	 */
	private static String text(SupportDBUrlType type) {
		return SQLGeneratorFactory.createGenerator(type.getDBKey()).generateDateRestrictRootPidStatment(
				new DatasourceDateRestrict(), COLUMNS, null, "s", "t", 5);
	}

	/**
	 * The dates are compared by day (to_date); the runs come newest first.
	 */
	@Test
	void dateRestrictionsSelectTheRunsOfTheirDaysOnPostgreSQL() throws Exception {
		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
		long day = 86400000L;
		long now = System.currentTimeMillis();
		try (Connection con = AmcTestSupport.connect(true)) {
			AmcTestSupport.createTables(con, true, "sqlt_");
			try {
				// Three runs of job J at ten days ago, three days ago and now, named old, mid and
				// new; only these rows exist in the fresh sqlt_ tables.
				AmcTestSupport.stat(con, "sqlt_", new Timestamp(now - 10 * day), "old", "old", "J", "r", null, "begin", null, null);
				AmcTestSupport.stat(con, "sqlt_", new Timestamp(now - 3 * day), "mid", "mid", "J", "r", null, "begin", null, null);
				AmcTestSupport.stat(con, "sqlt_", new Timestamp(now), "new", "new", "J", "r", null, "begin", null, null);
				// Last days from five days ago keeps mid (3 days) and new (0 days), newest first;
				// old (10 days) falls outside.
				assertEquals(Arrays.asList("new", "mid"), pids(con, DateRestrictType.LastNDaysRestrict, now - 5 * day, null, null));
				// A range from 12 to 5 days ago holds only the run from ten days ago.
				assertEquals(Arrays.asList("old"), pids(con, DateRestrictType.RangeDaysrestrict, now - 12 * day, now - 5 * day, null));
				// A range with no start takes everything up to five days ago.
				assertEquals(Arrays.asList("old"), pids(con, DateRestrictType.RangeDaysrestrict, null, now - 5 * day, null));
				// A range with no end takes everything from five days ago on.
				assertEquals(Arrays.asList("new", "mid"), pids(con, DateRestrictType.RangeDaysrestrict, now - 5 * day, null, null));
				// No date bound with limit 1 keeps only the newest row of the descending order.
				assertEquals(Arrays.asList("new"), pids(con, DateRestrictType.AllDaysRestrict, null, null, 1));
			} finally {
				AmcTestSupport.dropTables(con, "sqlt_");
			}
		}
	}

	/**
	 * Builds the restriction from optional millisecond bounds, with null leaving a bound unset,
	 * and runs the PostgreSQL statement with no schema against sqlt_stats. It binds "r" and "p" in
	 * the order of COLUMNS and returns the pids as the rows arrive.
	 */
	private static List<String> pids(Connection con, DateRestrictType type, Long from, Long to, Integer limit) throws Exception {
		DatasourceDateRestrict restrict = new DatasourceDateRestrict();
		restrict.setDateRestrictType(type);
		restrict.setFromDateValue(from == null ? null : new Date(from));
		restrict.setToDateValue(to == null ? null : new Date(to));
		DBSQLGenerator generator = SQLGeneratorFactory.createGenerator("PostgreSQL");
		List<String> pids = new ArrayList<String>();
		try (PreparedStatement ps = con.prepareStatement(
				generator.generateDateRestrictRootPidStatment(restrict, COLUMNS, null, null, "sqlt_stats", limit))) {
			ps.setString(1, "r");
			ps.setString(2, "p");
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					pids.add(rs.getString("pid"));
				}
			}
		}
		return pids;
	}
}
