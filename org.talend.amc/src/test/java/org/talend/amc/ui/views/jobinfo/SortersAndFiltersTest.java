/*
 * Checks the ordering rules of the jobs table sorter and of the run table headers, and which
 * elements the two pid filters keep, all on objects built in memory with no database. run builds a
 * SimpleStat whose end date is always 10000 and whose repository id comes from the job name. job
 * wraps runs in a Job and calls fillValues, and assertOrder hands the sorter its elements in a
 * shuffled order. DateUtil is given its pattern once before the tests.
 */
package org.talend.amc.ui.views.jobinfo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.amc.AmcTestSupport.texts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.model.enumType.PriorityRank;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;
import org.talend.amc.model.statlog.simplestat.SimpleStat;
import org.talend.amc.ui.uiservice.IStructuredMetterLogSevice;
import org.talend.amc.ui.views.filter.SysPidFilter;
import org.talend.amc.ui.views.filter.TalendPidFilter;
import org.talend.amc.ui.views.statinfo.viewcomposite.SimpleStatsViewComposite;
import org.talend.amc.util.DateUtil;

class SortersAndFiltersTest {

    @BeforeAll
    static void dates() {
        // Sets the pattern of the DateUtil singleton before any date is formatted.
        DateUtil.getInstance("yyyy-MM-dd HH:mm:ss");
    }

    @Test
    void jobSorterPutsMissingValuesFirstAndSwapsForDescending() {
        // early starts at 1000 with no elapsed time, late at 5000 with 7, and noStart has no start
        // with 3.
        Job early = job(run("a", "r1", 1, 1000L, null, PriorityRank.OKRANK));
        Job late = job(run("B", "r2", 2, 5000L, 7L, PriorityRank.FAILURERANK));
        Job noStart = job(run("c", "r3", 3, null, 3L, PriorityRank.OKRANK));
        // A missing start comes first, then 1000 and 5000.
        assertOrder(new TableSorter(TableSorter.START_TIME), noStart, early, late);
        // The negated constant reverses the whole order, so the missing start moves to the end.
        assertOrder(new TableSorter(-TableSorter.START_TIME), late, early, noStart);
        // early has no elapsed time and comes first, followed by 3 and then 7.
        assertOrder(new TableSorter(TableSorter.ELAPSED_TIME), early, noStart, late);
        // names compare case first
        assertOrder(new TableSorter(TableSorter.JOBNAME), late, early, noStart);
        // two jobs still without a start or an end time compare equal
        SimpleStat unstarted = run("d", "r4", 4, null, null, PriorityRank.RUNNINGRANK);
        SimpleStat other = run("e", "r5", 5, null, null, PriorityRank.RUNNINGRANK);
        // run always sets an end date, so it is cleared here to leave both ends missing.
        unstarted.setEndDate(null);
        other.setEndDate(null);
        assertEquals(0, new TableSorter(TableSorter.START_TIME).compare(null, job(unstarted), job(other)));
        assertEquals(0, new TableSorter(TableSorter.END_TIME).compare(null, job(unstarted), job(other)));
    }

    @Test
    void runHeaderSortsByStatusPriorityThenDescendingAndEachNewColumnStartsAscending() {
        Shell shell = new Shell();
        try {
            SimpleStatsViewComposite composite = new SimpleStatsViewComposite(shell, SWT.NONE);
            composite.getViewer().setInput(new ArrayList<ISimpleStatEntry>(Arrays.asList(
                    run("j", "failed", 1, 1000L, 9L, PriorityRank.FAILURERANK),
                    run("j", "warned", 2, 2000L, null, PriorityRank.WARNINGRANK),
                    run("j", "ok", 3, 3000L, 5L, PriorityRank.OKRANK))));
            Table table = (Table) composite.getViewer().getControl();
            // The first click on column 2 gives ok, warned, failed by status priority; the second
            // click reverses it.
            click(table, 2);
            assertEquals(Arrays.asList("ok", "warned", "failed"), texts(table.getItems(), 6));
            click(table, 2);
            assertEquals(Arrays.asList("failed", "warned", "ok"), texts(table.getItems(), 6));
            // Switching to another column starts ascending again, as SWT.UP confirms.
            click(table, 1);
            assertEquals(Arrays.asList("warned", "ok", "failed"), texts(table.getItems(), 6));
            assertEquals(SWT.UP, table.getSortDirection());

            // a missing job version or system pid sorts as zero
            SimpleStat versioned = run("j", "versioned", 7, 1000L, 1L, PriorityRank.OKRANK);
            // versioned has version 0.1 while bare has none, which sorts as 0 and so comes first.
            versioned.setJobVersion(0.1);
            SimpleStat bare = run("j", "bare", 7, 2000L, 1L, PriorityRank.OKRANK);
            // Both start with system id 7; clearing bare's makes it 0, so bare comes first on
            // column 5 as well.
            bare.setSystemId(null);
            composite.getViewer().setInput(new ArrayList<ISimpleStatEntry>(Arrays.asList(versioned, bare)));
            click(table, 4);
            assertEquals(Arrays.asList("bare", "versioned"), texts(table.getItems(), 6));
            click(table, 5);
            assertEquals(Arrays.asList("bare", "versioned"), texts(table.getItems(), 6));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void pidFiltersMatchAnyRunOfAJobIgnoringCaseAndPassOtherElements() {
        SimpleStat older = run("j", "Root-B", 20, 1000L, 1L, PriorityRank.OKRANK);
        Job job = job(run("j", "Root-A", 10, 2000L, 1L, PriorityRank.OKRANK), older);
        DetailStatSet set = new DetailStatSet();
        set.setRootPID("Root-A");
        set.setSystemPID("10");
        IStructuredMetterLogSevice meter = new IStructuredMetterLogSevice() {

            public String getMetterLogRootPid() {
                return "root-b";
            }

            public String getMetterLogSystemPid() {
                return "20";
            }
        };
        TalendPidFilter talend = new TalendPidFilter();
        talend.setTextValue("root-b");
        // The job passes because its second run Root-B matches root-b ignoring case, the
        // DetailStatSet for Root-A is dropped, the meter passes, and the String, of no known type,
        // passes.
        assertEquals(Arrays.asList(job, older, meter, "other"), select(talend, job, older, set, meter, "other"));
        talend.setTextValue("");
        // Empty filter text keeps all five elements.
        assertEquals(5, select(talend, job, older, set, meter, "other").size());
        SysPidFilter sys = new SysPidFilter();
        sys.setTextValue("10");
        // 10 keeps the job through its first run and the set, drops older and the meter at 20, and
        // still passes the String.
        assertEquals(Arrays.asList(job, set, "other"), select(sys, job, older, set, meter, "other"));
        sys.setTextValue("99");
        // 99 matches none of the job's runs, while a String still passes.
        assertFalse(sys.select(null, null, job));
        assertTrue(sys.select(null, null, "other"));
    }

    /**
     * The pid and root pid are set to the same value, and every run gets project p and end date
     * 10000.
     */
    private static SimpleStat run(String job, String rootPid, int systemId, Long start, Long elapsed, PriorityRank rank) {
        SimpleStat stat = new SimpleStat();
        stat.setProjectName("p");
        stat.setJobName(job);
        stat.setRepositoryId("r" + job);
        stat.setPid(rootPid);
        stat.setRootPid(rootPid);
        stat.setSystemId(systemId);
        stat.setStartDate(start == null ? null : new Date(start));
        stat.setEndDate(new Date(10000L));
        stat.setElapsedTime(elapsed);
        stat.setPriorityRank(rank);
        return stat;
    }

    private static Job job(SimpleStat... runs) {
        Job job = new Job();
        job.setSimpleStats(new ArrayList<ISimpleStatEntry>(Arrays.asList(runs)));
        // Called after the runs are set; the sorter compares the Job itself, whose values come
        // from these runs.
        job.fillValues();
        return job;
    }

    private static void assertOrder(ViewerComparator sorter, Object... expected) {
        // Feeds the third, first and second expected elements, so a sorter that leaves its input
        // unchanged fails.
        Object[] elements = { expected[2], expected[0], expected[1] };
        sorter.sort(null, elements);
        assertArrayEquals(expected, elements);
    }

    private static void click(Table table, int column) {
        table.getColumn(column).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Runs the filter with no viewer or parent and returns the kept elements in input order.
     */
    private static List<Object> select(ViewerFilter filter, Object... elements) {
        return Arrays.asList(filter.filter(null, (Object) null, elements));
    }
}
