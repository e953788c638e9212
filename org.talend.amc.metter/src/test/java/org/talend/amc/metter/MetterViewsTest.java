/*
 * Drives the three meter views, through their composites, on a meter table created from the
 * shipped DDL and named by the connection in use, then checks the model rules on logs built in
 * memory. setUp shares one in-memory preference store, answers every call of the single source
 * service with false, inserts rows for two runs of job r1 and saves a connection that names only
 * the meter table. The tests share the database table and the singleton cache, so one test's reads
 * can be served from what another cached; tearDown drops the table.
 */
package org.talend.amc.metter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.AMCPlugin;
import org.talend.amc.ISingleSourceService;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.ServiceRegistor;
import org.talend.amc.charts.Activator;
import org.talend.amc.charts.ui.views.ChartAndParamComposite;
import org.talend.amc.metter.control.MetterManager;
import org.talend.amc.metter.datasource.cache.MetterLogReadCache;
import org.talend.amc.metter.datasource.model.MetterLogItem;
import org.talend.amc.metter.model.IStructuredMetterLog;
import org.talend.amc.metter.model.IStructuredMetterLogList;
import org.talend.amc.metter.model.StructuredMetterLog;
import org.talend.amc.metter.model.StructuredMetterLogList;
import org.talend.amc.metter.model.chart.ThresholdChartValueSet;
import org.talend.amc.metter.model.chart.ThresholdChartValueSet.ThresholdSegment;
import org.talend.amc.metter.ui.composite.MetterLogTableComposite;
import org.talend.amc.metter.ui.composite.chart.MetterVolumeChartComposite;
import org.talend.amc.metter.ui.composite.chart.ThresholdChartComposite;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.views.filter.SysPidFilter;
import org.talend.amc.util.DateUtil;
import org.talend.commons.ui.runtime.swt.tableviewer.TableViewerCreatorColumnNotModifiable;

/**
 * The three meter views' jobs through their composites, on a meter table in the local PostgreSQL
 * named by the connection in use, then the rules they rest on.
 */
class MetterViewsTest {

    /**
     * A database server on the local machine, reachable with the account that sql() uses, must be
     * running.
     */
    private static final String URL = "jdbc:postgresql://localhost:5432/amc";

    private static final String TABLE = "amc_meters_t004";

    /**
     * Three bands in percent, so a ratio of 90 lands in the second, orange one.
     */
    private static final String BANDS = "ok,0,80,green;warning,80,95,orange;critical,95,100,red";

    private static Shell shell;

    @BeforeAll
    static void setUp() throws Exception {
        // The pattern that the Date column assertion expects.
        DateUtil.getInstance("yyyy-MM-dd HH:mm:ss");
        PreferenceStore store = new PreferenceStore();
        // The instances are not kept; both override getPreferenceStore so the core and chart
        // plug-ins read the same in-memory store.
        new AMCPlugin() {
            public IPreferenceStore getPreferenceStore() {
                return store;
            }
        };
        new Activator() {
            public IPreferenceStore getPreferenceStore() {
                return store;
            }
        };
        // Every method of the proxy answers false.
        ServiceRegistor.setService((ISingleSourceService) Proxy.newProxyInstance(ISingleSourceService.class
                .getClassLoader(), new Class<?>[] { ISingleSourceService.class }, (p, m, a) -> false));
        String ddl;
        try (InputStream in = MetterViewsTest.class.getResourceAsStream("/sql/postgresql.sql")) {
            ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // the meter table of the shipped DDL, under the test's name
        int create = ddl.indexOf("CREATE TABLE amc_meters");
        // Cuts the create statement up to, but not including, its semicolon; replace renames every
        // occurrence of the base name inside it.
        sql(ddl.substring(create, ddl.indexOf(';', create)).replace("amc_meters", TABLE));
        // Job r1 gets two runs. At the earlier moment pid p1 has in 3 and 5 and ratio 1/4 and 3/4
        // with the bands; at the later one pid p2 has in 200 with its own bands and ratio 9/10.
        insert("'2024-01-01 10:00:00','p1','p1','11','P','r1','in',3,null,null",
                "'2024-01-01 10:00:00','p1','p1','11','P','r1','in',5,null,null",
                "'2024-01-01 10:00:00','p1','p1','11','P','r1','ratio',1,4,'" + BANDS + "'",
                "'2024-01-01 10:00:00','p1','p1','11','P','r1','ratio',3,4,'" + BANDS + "'",
                "'2024-01-02 10:00:00','p2','p2','12','P','r1','in',200,null,'low,0,5,green;high,5,20,#FF0000'",
                "'2024-01-02 10:00:00','p2','p2','12','P','r1','ratio',9,10,'" + BANDS + "'");
        Bookmark mark = new Bookmark();
        mark.setName("t004");
        mark.setDbType(SupportDBUrlType.POSTGRESQLEFAULTURL.getDBKey());
        mark.setConnectionUrl(URL);
        mark.setUserName("amc");
        mark.setPasswd("amc");
        // The statistics and detail tables are left blank; only the meter table is named.
        mark.putLog("STATLOG_ID", "");
        mark.putLog("DETAILLOG_ID", "");
        mark.putLog("METTERLOG_ID", TABLE);
        BookmarkCollection.getInstance().addBookmark(mark);
        BookmarkCollection.getInstance().saveBookmarks();
        // Makes this connection the last used one, so the views read through it.
        new PreferenceBookMark().setLastestUseBookmark("t004");
        // The parent of every composite the tests build.
        shell = new Shell(Display.getDefault());
    }

    @AfterAll
    static void tearDown() throws Exception {
        // The rows inserted by the tests go with the table.
        sql("DROP TABLE " + TABLE);
        shell.dispose();
    }

    private static void sql(String... statements) throws Exception {
        // A direct connection, separate from the one the bookmark opens.
        try (Connection con = DriverManager.getConnection(URL, "amc", "amc"); Statement st = con.createStatement()) {
            for (String statement : statements) {
                st.execute(statement);
            }
        }
    }

    private static void insert(String... rows) throws Exception {
        // All rows go into one multi-row VALUES, in the column order listed here.
        sql("INSERT INTO " + TABLE + " (moment, pid, root_pid, system_pid, project, job_repository_id, label, count,"
                + " reference, thresholds) VALUES (" + String.join("),(", rows) + ")");
    }

    /**
     * A job that answers the repository id, project P and name j, and null to anything else.
     */
    private static StructuredSelection job(String repositoryId) {
        return new StructuredSelection(Proxy.newProxyInstance(IJob.class.getClassLoader(), new Class<?>[] { IJob.class },
                (p, m, a) -> m.getName().equals("getRepositoryId") ? repositoryId
                        : m.getName().equals("getProjectName") ? "P" : m.getName().equals("getName") ? "j" : null));
    }

    private static IStructuredMetterLogList logs(String repositoryId) {
        return MetterManager.getInstance().getStructureMetterLog(repositoryId, "P");
    }

    /** The text of the given row in the column of that title. */
    private static String cell(IStructuredMetterLogList list, int row, String title) {
        // A fresh table composite per call gives the columns for this list; the column's label
        // provider renders the log at that row.
        for (TableViewerCreatorColumnNotModifiable column : new MetterLogTableComposite(shell, null).getColumns(list)) {
            if (title.equals(column.getTitle())) {
                return column.getLabelProvider().getLabel(list.getLogList().get(row));
            }
        }
        return null;
    }

    private static List<JFreeChart> charts(ChartAndParamComposite comp) {
        List<JFreeChart> charts = new ArrayList<JFreeChart>();
        // Each child of the inner chart composite is taken to hold one chart.
        for (Control control : comp.getInnerchartComp().getChildren()) {
            charts.add(((ChartComposite) control).getChart());
        }
        return charts;
    }

    @Test
    void tableShowsCountsAndPercentagesOfTheJob() {
        IStructuredMetterLogList list = logs("r1");
        // Row 0 is the run at the later moment.
        assertEquals("2024-01-02 10:00:00", cell(list, 0, "Date"));
        assertEquals("200", cell(list, 0, "in"));
        // 9 of a reference of 10 is 90.00%.
        assertEquals("90.00%", cell(list, 0, "ratio"));
        // Both orders are accepted because the row order within one run is not fixed.
        assertTrue(Set.of("8(3+5)", "8(5+3)").contains(cell(list, 1, "in")));
    }

    @Test
    void volumeChartDrawsCountsAndRatiosOnTwoAxes() {
        MetterVolumeChartComposite comp = new MetterVolumeChartComposite(shell, null);
        comp.selectionChanged(job("r1"), true);
        XYPlot plot = (XYPlot) charts(comp).get(0).getPlot();
        XYDataset counts = plot.getDataset(0);
        XYDataset ratios = plot.getDataset(1);
        assertEquals("in", counts.getSeriesKey(0));
        // The first run sums 3 and 5 to 8; the second has 200.
        assertEquals(8.0, counts.getYValue(0, 0));
        assertEquals(200.0, counts.getYValue(0, 1));
        assertEquals("ratio", ratios.getSeriesKey(0));
        // The first run's ratio is summed counts over summed references, 4 over 8, which is 0.5;
        // the second is 9 over 10, which is 0.9.
        assertEquals(0.5, ratios.getYValue(0, 0));
        assertEquals(0.9, ratios.getYValue(0, 1));
        // a count of 200 lifts the count axis to 110% of it; the ratios stay under 100%
        assertEquals(220, plot.getRangeAxis(0).getUpperBound());
        // The ratio axis tops out at 1 because both ratios are below it.
        assertEquals(1, plot.getRangeAxis(1).getUpperBound());
        assertEquals(plot.getRangeAxis(1), plot.getRangeAxisForDataset(1));
    }

    @Test
    void gaugesShowTheBandsOfTheSelectedRow() {
        ThresholdChartComposite comp = new ThresholdChartComposite(shell);
        // Row 0 is the later run; both of its labels carry bands, so two gauges are drawn.
        comp.selectionChanged(new StructuredSelection(logs("r1").getLogList().get(0)), false);
        List<JFreeChart> charts = charts(comp);
        assertEquals(2, charts.size());
        for (JFreeChart chart : charts) {
            MeterPlot plot = (MeterPlot) chart.getPlot();
            List<?> bands = plot.getIntervals();
            if (chart.getTitle().getText().equals("in")) {
                assertEquals(200.0, plot.getDataset().getValue());
                // The needle of 200 lies above the highest band bound of 20, so the range reaches
                // 200.
                assertEquals(200, plot.getRange().getUpperBound());
                // Without a reference the unit is rows; the ratio gauge uses percent.
                assertEquals("rows", plot.getUnits());
                assertEquals(2, bands.size());
                MeterInterval high = (MeterInterval) bands.get(1);
                assertEquals("high", high.getLabel());
                assertEquals(20, high.getRange().getUpperBound());
                assertEquals(Color.RED, high.getBackgroundPaint());
            } else {
                // 90 percent falls in the second band, which runs from 80 to 95.
                assertEquals(90.0, plot.getDataset().getValue());
                assertEquals(100, plot.getRange().getUpperBound());
                assertEquals("%", plot.getUnits());
                assertEquals(Color.ORANGE, ((MeterInterval) bands.get(1)).getBackgroundPaint());
            }
        }
    }

    @Test
    void jobWithoutMeterRowsLeavesTheViewsEmpty() {
        MetterLogTableComposite table = new MetterLogTableComposite(shell, null);
        table.selectionChanged(job("r0"));
        // Job r0 has no rows, so the table builds no children.
        assertEquals(0, table.getChildren().length);
        MetterVolumeChartComposite volume = new MetterVolumeChartComposite(shell, null);
        // r1 is shown first so the check proves the charts are removed, not merely never drawn.
        volume.selectionChanged(job("r1"), true);
        volume.selectionChanged(job("r0"), true);
        assertEquals(0, charts(volume).size());
        ThresholdChartComposite gauges = new ThresholdChartComposite(shell);
        gauges.selectionChanged(new StructuredSelection(logs("r1").getLogList().get(0)), false);
        gauges.selectionChanged(job("r0"), false);
        assertEquals(0, charts(gauges).size());
    }

    @Test
    void rowsAreReadOnceUntilClearAndCarryThePidsForTheFilters() throws Exception {
        // r3 has no rows yet; its empty list is now cached.
        assertTrue(logs("r3").getLogList().isEmpty());
        insert("'2024-01-03 10:00:00','p3','p3','13','P','r3','in',1,null,null");
        // Still empty although a row now exists, because the cached list is served.
        assertTrue(logs("r3").getLogList().isEmpty());
        // Forces the next call to read the table again.
        MetterLogReadCache.getInstance().clear();
        IStructuredMetterLog log = logs("r3").getLogList().get(0);
        SysPidFilter filter = new SysPidFilter();
        // The row's system pid is 13, so only that value passes the filter.
        filter.setTextValue("13");
        assertTrue(filter.select(null, null, log));
        filter.setTextValue("12");
        assertFalse(filter.select(null, null, log));
    }

    private static StructuredMetterLogList sample() {
        // Built in memory; no database is involved.
        StructuredMetterLog log = new StructuredMetterLog(new Date(), "1", "1");
        log.addItem("in", new MetterLogItem(3, null, null));
        log.addItem("in", new MetterLogItem(5, null, null));
        log.addItem("ratio", new MetterLogItem(1, 4, null));
        // Only the second ratio item carries bands, which is enough for the label to get a gauge.
        log.addItem("ratio", new MetterLogItem(3, 4, BANDS));
        // once appears in the first log only.
        log.addItem("once", new MetterLogItem(7, null, null));
        StructuredMetterLog other = new StructuredMetterLog(new Date(), "2", "2");
        other.addItem("in", new MetterLogItem(2, null, null));
        StructuredMetterLogList list = new StructuredMetterLogList();
        list.addLog(log);
        list.addLog(other);
        return list;
    }

    @Test
    void cellsSumTheItemsOfALabel() {
        StructuredMetterLogList list = sample();
        // 1/4 is 25%, 3/4 is 75%, and together 4/8 is 50%.
        assertEquals("50.00%(25.00%+75.00%)", cell(list, 0, "ratio"));
        assertEquals("7", cell(list, 0, "once"));
        // A label that a log lacks gives an empty cell.
        assertEquals("", cell(list, 1, "once"));
        assertNull(new StructuredMetterLogList().getMetterLabels());
    }

    @Test
    void thresholdsGiveTheBandsAndTheRangeOfAGauge() {
        List<?> sets = sample().getLogList().get(0).getChartValueSetList();
        // Only ratio has bands, so in and once get no gauge.
        assertEquals(1, sets.size());
        ThresholdChartValueSet ratio = (ThresholdChartValueSet) sets.get(0);
        assertEquals("ratio", ratio.getSeriesName());
        // 4 * 100 / 8 = 50.
        assertEquals(50.0, ratio.getNeedleValue());
        assertFalse(ratio.isNullReference());
        assertEquals(3, ratio.getThresholdSegments().size());

        // The spaces are trimmed; broken has one part and nan has non-numeric bounds, so both are
        // dropped; reversed fails because a range's lower bound above its upper bound is rejected;
        // mauve is no colour name and turns gray. Three bands are left: ok, bad and odd.
        ThresholdChartValueSet count = new ThresholdChartValueSet("c", 150, null,
                " ok , 0 , 80 , green;bad,80,100,#00FF00;broken;nan,a,b,red;reversed,5,1,red;odd,100,120,mauve");
        List<ThresholdSegment> segments = count.getThresholdSegments();
        assertEquals(3, segments.size());
        assertEquals("ok", segments.get(0).getState());
        assertEquals(80, segments.get(0).getRange().getUpperBound());
        assertEquals(Color.GREEN, segments.get(0).getRGBColor());
        assertEquals(new Color(0, 255, 0), segments.get(1).getRGBColor());
        assertEquals(Color.GRAY, segments.get(2).getRGBColor());
        // With no reference the needle is the raw count.
        assertEquals(150.0, count.getNeedleValue());
        // The lower end comes from the ok band at 0; the upper end is the needle of 150, which
        // lies above odd's bound of 120.
        assertEquals(0, count.getChartRange().getLowerBound());
        assertEquals(150, count.getChartRange().getUpperBound());
    }
}
