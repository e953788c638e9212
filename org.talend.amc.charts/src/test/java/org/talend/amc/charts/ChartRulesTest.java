/*
 * Unit tests of the chart rules, built on Fixtures: the inclusive date filter, the stacked sub-job
 * bars with their occurrence counts, the row indexes of IndexSpecifiedCategoryDataset, ordering by
 * end date, the parameter panel's round trip through a memento and into a ChartParameterSet, and
 * the lower bound and moving average of the duration chart. The panel test works on a real SWT
 * shell and runs the display's event loop between setting, saving and reading values.
 */
package org.talend.amc.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.amc.charts.Fixtures.*;
import static org.talend.amc.model.enumType.PriorityRank.FAILURERANK;
import static org.talend.amc.model.enumType.PriorityRank.OKRANK;
import static org.talend.amc.model.enumType.PriorityRank.RUNNINGRANK;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.XMLMemento;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.Test;
import org.talend.amc.charts.model.AMCChartGenerator;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.model.IndexSpecifiedCategoryDataset;
import org.talend.amc.charts.model.StatSetEndDateComparator;
import org.talend.amc.charts.model.data.JobUtils;
import org.talend.amc.charts.model.data.StackedBarFatherChildren;
import org.talend.amc.charts.model.data.StackedBarFatherChildren.CategoryBean;
import org.talend.amc.charts.prefs.ChartParameterSetInitializer;
import org.talend.amc.charts.prefs.PrefChartParametersBean;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.model.job.Job;
import org.talend.amc.model.statlog.detailstat.DetailStatSet;

class ChartRulesTest {

	@Test
	void datesMatchWithinInclusiveBoundsAndNullBoundsAreOpen() {
		ChartParameterSet params = new ChartParameterSet();
		// With no bounds every date passes, even Date(0).
		assertTrue(JobUtils.matchDates(new Date(0), params));
		params.setStartDate(new Date(T0));
		assertTrue(JobUtils.matchDates(new Date(T0), params));
		assertFalse(JobUtils.matchDates(new Date(T0 - 1), params));
		// With only a start bound, any later date up to Long.MAX_VALUE passes.
		assertTrue(JobUtils.matchDates(new Date(Long.MAX_VALUE), params));
		params.setEndDate(new Date(T0 + 10));
		assertTrue(JobUtils.matchDates(new Date(T0 + 10), params));
		// The end bound includes T0 + 10 but not one millisecond later.
		assertFalse(JobUtils.matchDates(new Date(T0 + 11), params));
		params.setStartDate(null);
		assertTrue(JobUtils.matchDates(new Date(0), params));
	}

	@Test
	void stackedBarsSumRepeatedSubJobsPerRunAndCountThem() {
		// Sub-jobs are cached under the runs' pids: r1 gets a twice (1000 + 2000 ms) and b once,
		// r2 gets b once.
		subJob("r1", "a", 1000);
		subJob("r1", "b", 500);
		subJob("r1", "a", 2000);
		subJob("r2", "b", 1500);
		// r3 to r5 have sub-jobs too, so only the run filter can keep them out of the chart.
		for (String pid : new String[] { "r3", "r4", "r5" }) {
			subJob(pid, "a", 100);
		}
		// The runs start 30, 20, 40, 50 and 5 minutes after T0; r3 is running, r4 failed, and r5
		// starts before the ten-minute start bound set below.
		Job job = job(run("f", "r1", 30, 5000, OKRANK), run("f", "r2", 20, 2000, OKRANK),
				run("f", "r3", 40, 0, RUNNINGRANK), run("f", "r4", 50, 100, FAILURERANK), run("f", "r5", 5, 100, OKRANK));
		ChartParameterSet params = new ChartParameterSet();
		// Hidden errors drop r4, and the start bound of T0 + 10 minutes drops r5.
		params.setShowErrors(false);
		params.setStartDate(new Date(T0 + 10 * 60_000L));
		Map<CategoryBean, Integer> occurences = new HashMap<CategoryBean, Integer>();
		CategoryDataset dataset = StackedBarFatherChildren.getValues(job, params, occurences);

		// older run first; running, failed and too old runs left out
		assertEquals(2, dataset.getColumnCount());
		// Sorted by start date, r2 at minute 20 is column 0 and r1 at minute 30 is column 1.
		int r1 = 1;
		// In r1, a sums 1000 + 2000 ms to 3.0 s and b's 500 ms gives 0.5 s.
		assertEquals(3.0, dataset.getValue("a", dataset.getColumnKey(r1)));
		assertEquals(0.5, dataset.getValue("b", dataset.getColumnKey(r1)));
		assertEquals(1.5, dataset.getValue("b", dataset.getColumnKey(0)));
		int a = dataset.getRowIndex("a"), b = dataset.getRowIndex("b");
		// a occurs twice in r1 and b once in each run; r2 has no a, so no cell is recorded for it.
		assertEquals(Map.of(new CategoryBean(a, r1), 2, new CategoryBean(b, r1), 1, new CategoryBean(b, 0), 1), occurences);

		// a row registered before it has values keeps its place, and the rows after it are shown
		IndexSpecifiedCategoryDataset registered = new IndexSpecifiedCategoryDataset();
		// The category "first" is registered with no values; the assertions expect "second" to get
		// row 1 and its value to stay readable there.
		registered.addCategory("first");
		registered.addValue(1.0, "second", "run");
		assertEquals(2, registered.getRowCount());
		assertEquals(1, registered.getRowIndex("second"));
		assertEquals(1.0, registered.getValue(1, 0));
	}

	@Test
	void entriesWithoutAnEndDateSortFirstAndCompareEqual() {
		DetailStatSet undated = new DetailStatSet();
		DetailStatSet dated = new DetailStatSet();
		dated.setEndDate(new Date(T0));
		StatSetEndDateComparator comparator = new StatSetEndDateComparator();
		// Two entries without an end date compare as equal, and an undated entry sorts before a
		// dated one in both argument orders.
		assertEquals(0, comparator.compare(undated, new DetailStatSet()));
		assertTrue(comparator.compare(undated, dated) < 0 && comparator.compare(dated, undated) > 0);
	}

	@Test
	void panelParametersSurviveTheMemento() {
		Shell shell = new Shell(display());
		PrefChartParametersBean bean = new PrefChartParametersBean();
		// Range-of-dates mode with lower value T0 and upper value -1; the conversion below is
		// expected to turn that -1 into no end date.
		bean.setRangeDateDaysSelected(true);
		bean.setRangeDateLowerValue(T0);
		bean.setRangeDateUpperValue(-1);
		bean.setNbDaysValue(3);
		bean.setRangeLowerBound("1.5");
		bean.setShowErrors(true);
		bean.setShowAverage(true);
		bean.setAveragePointCount(6);
		ChartPrefComposite saved = new ChartPrefComposite(shell, SWT.NONE);
		saved.setParameters(bean);
		// Pending display events are run before the state is saved.
		spin(50);
		XMLMemento memento = XMLMemento.createWriteRoot("view");
		saved.saveState(memento);
		ChartPrefComposite restored = new ChartPrefComposite(shell, SWT.NONE);
		restored.setParameters(memento);
		// A longer run of the event loop lets the restored panel take in the memento's values
		// before they are read.
		spin(600);
		PrefChartParametersBean back = restored.getParameters();
		shell.dispose();

		assertTrue(back.isRangeDateDaysSelected() && !back.isLastDaysSelected() && !back.isAllDaysSelected());
		// List.equals compares boxed values, so the literals' types, Long for the dates, Integer
		// for the counts and String for the bound, must match what the getters return.
		assertEquals(List.of(T0, -1L, 3, "1.5", 6), List.of(back.getRangeDateLowerValue(), back.getRangeDateUpperValue(),
				back.getNbDaysValue(), back.getRangeLowerBound(), back.getAveragePointCount()));
		// highlightErrors was never set on the bean and is expected to come back false.
		assertTrue(back.isShowErrors() && !back.isHighlightErrors() && back.isShowAverage());

		ChartParameterSet params = ChartParameterSetInitializer.createChartParameter(back);
		assertEquals(new Date(T0), params.getStartDate());
		assertNull(params.getEndDate());
		assertEquals(1.5, params.getRangeLowerBound());
		// In last-days mode the start date is expected to be now minus 3 × 86,400,000 ms, within a
		// minute, and the text "none" to give no lower bound.
		back.setLastDaysSelected(true);
		back.setRangeLowerBound("none");
		params = ChartParameterSetInitializer.createChartParameter(back);
		assertEquals(System.currentTimeMillis() - 3 * 86_400_000L, params.getStartDate().getTime(), 60_000);
		assertNull(params.getRangeLowerBound());
	}

	@Test
	void lowerBoundAndAverageOptionsOfTheDurationChart() {
		// Three runs of 2, 4 and 10 s, one minute apart.
		Job job = job(run("avg", "m1", 0, 2000, OKRANK), run("avg", "m2", 1, 4000, OKRANK), run("avg", "m3", 2, 10000, OKRANK));
		ChartParameterSet params = new ChartParameterSet();
		params.setRangeLowerBound(1.0);
		params.setShowAverage(true);
		XYPlot plot = AMCChartGenerator.generateLineChartForManyJobs(List.of(job), params).getXYPlot();
		ValueAxis axis = plot.getRangeAxis();
		// The axis starts at the given lower bound; the asserted upper bound of 11.0 is one above
		// the 10 s maximum.
		assertEquals(1.0, axis.getLowerBound());
		assertEquals(11.0, axis.getUpperBound(), 1e-9);
		// With these parameters only the job's own series is plotted, even though showAverage is
		// on.
		assertEquals(1, plot.getDataset().getSeriesCount());

		params.setRangeLowerBound(null);
		// With two points per average, a second series holds the moving average, and its item 1 is
		// 7.0, that is (4 + 10) / 2.
		params.setAveragePointCount(2);
		plot = AMCChartGenerator.generateLineChartForManyJobs(List.of(job), params).getXYPlot();
		// Without a lower bound the range axis is left to size itself.
		assertTrue(plot.getRangeAxis().isAutoRange());
		assertEquals("avg (moving average)", plot.getDataset().getSeriesKey(1));
		assertEquals(7.0, plot.getDataset().getYValue(1, 1));
	}
}
