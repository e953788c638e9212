/*
 * Writes fixture runs into prefixed log tables on both databases, saves a bookmark for them as the
 * last-used connection, and checks what JobManager derives from them. It expects one entry per
 * job, with the latest run's status and times, sub-job links, runs listed newest first, and the
 * step rows of a run. Job A has an older success and a newer failure, B has not finished, C has a
 * priority-4 log row and starts sub-job D. A second test feeds items straight into the temporary
 * stat maps to check the day filter and an empty duration. Both tests rely on install() and on
 * shared singletons, and clean up in finally blocks.
 */
package org.talend.amc.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.talend.amc.AmcTestSupport;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.datasource.database.DBTempDetailStatSetMap;
import org.talend.amc.datasource.database.DBTempSimpleStatSetMap;
import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.datasource.model.datarestrict.DatasourceDateRestrict;
import org.talend.amc.datasource.model.datarestrict.DateRestrictType;
import org.talend.amc.datasource.model.stat.DetailStatItem;
import org.talend.amc.datasource.tempmap.AbstractTempStatSetMap;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStat;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;

/**
 * The jobs of the connection in use with their status, the runs and the steps of a job, read from
 * rows in the log tables, on PostgreSQL and on MariaDB.
 */
class JobManagerTest {

	/**
	 * A prefix of its own keeps this class's tables apart from other tests' tables.
	 */
	private static final String PREFIX = "jmt_";

	@BeforeAll
	static void install() {
		AmcTestSupport.install();
		// the load opens its progress dialog on this thread
		Display.getDefault();
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void loadsJobsRunsAndStepsOfTheConnectionInUse(boolean pg) throws Exception {
		Bookmark mark = AmcTestSupport.bookmark("jobs " + (pg ? "pg" : "mariadb"), pg, PREFIX);
		try (Connection con = AmcTestSupport.connect(pg)) {
			AmcTestSupport.createTables(con, pg, PREFIX);
			try {
				// Truncated to whole seconds, e.g. 12345 becomes 12000, so every fixture time is
				// an exact multiple of 1000.
				long now = System.currentTimeMillis() / 1000 * 1000;
				// job A: an older run that succeeded, the latest one failed
				Timestamp a1 = new Timestamp(now - 2 * 86400000L);
				// a1 starts two days back and runs 60 s; a2 starts one hour back, runs 30 s and
				// ends with the message failure.
				AmcTestSupport.rows(con, PREFIX, "a1", "a1", "A", "rA", a1, "success", 60000L);
				Timestamp a2 = new Timestamp(now - 3600000L);
				AmcTestSupport.rows(con, PREFIX, "a2", "a2", "A", "rA", a2, "failure", 30000L);
				// Log rows at priority 3 for A's older run and priority 4 for C's run; C is then
				// expected at WARNINGRANK, and A at the rank of its failed latest run.
				AmcTestSupport.log(con, PREFIX, a1, "a1", "tJava_1", 3);
				// job B: still running in its component
				AmcTestSupport.stat(con, PREFIX, new Timestamp(now - 10000), "b1", "b1", "B", "rB", null, "begin", null, null);
				// B has begin rows for the job and for tJava_1 but no end rows, and is expected at
				// COMPONENTSCARCITYRANK.
				AmcTestSupport.stat(con, PREFIX, new Timestamp(now - 9000), "b1", "b1", "B", "rB", "tJava_1", "begin", null, null);
				// job C: succeeded with a warning and ran the sub-job D
				Timestamp c1 = new Timestamp(now - 7200000L);
				AmcTestSupport.rows(con, PREFIX, "c1", "c1", "C", "rC", c1, "success", 100000L);
				Timestamp d1 = new Timestamp(c1.getTime() + 10000);
				// D's rows carry c1 as the father pid, which links D to C as a sub-job. D begins
				// 10 s after C and ends 5 s later, with duration 5000.
				AmcTestSupport.stat(con, PREFIX, d1, "d1", "c1", "D", "rD", null, "begin", null, null);
				AmcTestSupport.stat(con, PREFIX, new Timestamp(d1.getTime() + 5000), "d1", "c1", "D", "rD", null, "end", "success", 5000L);
				AmcTestSupport.log(con, PREFIX, c1, "c1", "tJava_1", 4);

				// Saved and marked as last used, so reloadViewsData reads from this bookmark's
				// tables.
				BookmarkCollection.getInstance().addBookmark(mark);
				BookmarkCollection.getInstance().saveBookmarks();
				new PreferenceBookMark().setLastestUseBookmark(mark.getName());

				JobManager manager = JobManager.getInstance();
				List<Object> fired = new ArrayList<Object>();
				manager.addPropertyChangeListener(evt -> fired.add(evt.getNewValue()));
				manager.reloadViewsData();
				List<IJob> jobs = manager.getJobs();
				// The last property event must carry the very list that getJobs returns.
				assertSame(jobs, fired.get(fired.size() - 1));
				Map<String, IJob> byName = new HashMap<String, IJob>();
				jobs.forEach(job -> byName.put(job.getName(), job));
				// Four jobs, A, B, C and D, with the sub-job D counted as a job of its own.
				assertEquals(4, jobs.size());

				IJob a = byName.get("A");
				assertEquals(PriorityRank.FAILURERANK, a.getPriorityRank());
				// A's times come from its latest run a2: end is a2 plus 30000 ms, and elapsed is
				// 30000.
				assertEquals(a2, new Timestamp(a.getStartTime().getTime()));
				assertEquals(a2.getTime() + 30000, a.getEndTime().getTime());
				assertEquals(30000L, a.getElapsedTime());
				assertEquals(PriorityRank.COMPONENTSCARCITYRANK, byName.get("B").getPriorityRank());
				assertEquals(PriorityRank.WARNINGRANK, byName.get("C").getPriorityRank());
				assertEquals(PriorityRank.OKRANK, byName.get("D").getPriorityRank());
				List<RelatedSubJob> subJobs = JobRelatedCache.getInstance().getRelatedSubJobInfor("c1");
				assertEquals(1, subJobs.size());
				assertEquals("D", subJobs.get(0).getJobName());
				assertEquals(5000L, subJobs.get(0).getElapsedTime());

				List<ISimpleStatEntry> runs = manager.getSimpleStats("rA", "p");
				// Runs come newest first, a2 then a1; the older run is at INFORANK, and its system
				// id is the fixed 4242 that stat() writes.
				assertEquals(Arrays.asList("a2", "a1"), Arrays.asList(runs.get(0).getPid(), runs.get(1).getPid()));
				assertEquals(PriorityRank.FAILURERANK, runs.get(0).getPriorityRank());
				assertEquals(PriorityRank.INFORANK, runs.get(1).getPriorityRank());
				assertEquals(Integer.valueOf(4242), runs.get(1).getSystemId());

				List<DetailStatSet> steps = manager.getStatsDetailByRepositoryId("rA", "p");
				assertEquals(2, steps.size());
				assertEquals("a2", steps.get(0).getPid());
				assertEquals(PriorityRank.FAILURERANK, steps.get(0).getPriorityRank());
				List<String> lines = new ArrayList<String>();
				for (IDetailStatEntry line : steps.get(0).getChildren()) {
					lines.add(line.getOriginName() + ":" + ((DetailStat) line).getMessageType());
				}
				// Steps come in moment order; the job's own rows have a null origin and show an
				// empty name before the colon.
				assertEquals(Arrays.asList(":begin", "tJava_1:begin", "tJava_1:end", ":end"), lines);

				DetailStatSet running = manager.getStatsDetailByRepositoryId("rB", "p").get(0);
				assertEquals(PriorityRank.COMPONENTSCARCITYRANK, running.getPriorityRank());
				// B's open component row at index 1, tJava_1's begin, has the same rank as its
				// run.
				assertEquals(PriorityRank.COMPONENTSCARCITYRANK, running.getChildren()[1].getPriorityRank());
			} finally {
				// Runs even when an assertion fails, so the bookmark is removed from the
				// collection and the tables are dropped.
				BookmarkCollection.getInstance().removeBookmark(mark);
				AmcTestSupport.dropTables(con, PREFIX);
			}
		}
	}

	/**
	 * Under a date restriction the runs and steps keep only the runs that began in its days, with
	 * their end; an empty duration is no duration.
	 */
	@Test
	void aDateRestrictionKeepsTheRunsThatBeganInItsDays() throws Exception {
		AbstractTempStatSetMap.initCatcherLog();
		long now = System.currentTimeMillis();
		DatasourceDateRestrict restrict = new DatasourceDateRestrict();
		restrict.setDateRestrictType(DateRestrictType.LastNDaysRestrict);
		// The from-date is one day back: "old" began three days back and is dropped, "new" began
		// two seconds back and is kept.
		restrict.setFromDateValue(new Date(now - 86400000L));
		DBTempSimpleStatSetMap runs = DBTempSimpleStatSetMap.getInstance();
		DBTempDetailStatSetMap steps = new DBTempDetailStatSetMap();
		// The run map is a singleton, so it is cleared before and after the test; no items pass
		// between this test and others.
		runs.clear();
		try {
			// Both maps get the same items, with each pid's begin item added before its end item.
			for (AbstractTempStatSetMap map : List.of(runs, steps)) {
				map.setDsDateRestrict(restrict);
				map.addBeginItem(item("old", now - 3 * 86400000L, "begin", null));
				map.addEndItem(item("old", now - 3 * 86400000L + 1000, "end", "1000"));
				map.addBeginItem(item("new", now - 2000, "begin", null));
				// An empty duration string, which the test expects to give a null elapsed time
				// rather than zero.
				map.addEndItem(item("new", now - 1000, "end", ""));
			}
			List<? extends Comparable> jobs = runs.exportSortJobsList();
			assertEquals(1, jobs.size());
			IJob job = (IJob) jobs.get(0);
			assertEquals("rnew", job.getRepositoryId());
			// The end time comes from the end item, now minus 1000.
			assertEquals(now - 1000, job.getEndTime().getTime());
			assertNull(job.getElapsedTime());
			assertTrue(steps.getJobStats("rold", "p").isEmpty());
			assertEquals(now - 1000, ((DetailStatSet) steps.getJobStats("rnew", "p").get(0)).getEndDate().getTime());
		} finally {
			runs.clear();
		}
	}

	/**
	 * Builds an item whose pid is also its root pid and job name, with repository id "r" plus the
	 * pid, project p and message success; the duration is a string and is null for begin items.
	 */
	private static DetailStatItem item(String pid, long moment, String type, String duration) {
		DetailStatItem item = new DetailStatItem();
		item.setPid(pid);
		item.setRootPID(pid);
		item.setRepositoryId("r" + pid);
		item.setProject("p");
		item.setJobName(pid);
		item.setMoment(new Date(moment));
		item.setMessageType(type);
		item.setMessage("success");
		item.setDuration(duration);
		return item;
	}
}
