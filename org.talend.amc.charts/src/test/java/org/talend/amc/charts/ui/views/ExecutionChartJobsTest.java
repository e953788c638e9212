/*
 * Tests of the execution charts end to end: AMCChartGenerator's titles, series and failure
 * annotation for one or two jobs, the stacked sub-job bars with occurrence labels, the pie of a
 * detail run, and ExecutionChartView driven through selections, a parameter change and saveState.
 * The last test writes values into STORE, lets ChartsPreferencePage save them with performOk, and
 * resets every key afterwards so that the other tests see the defaults.
 */
package org.talend.amc.charts.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.amc.charts.Fixtures.*;
import static org.talend.amc.model.enumType.PriorityRank.FAILURERANK;
import static org.talend.amc.model.enumType.PriorityRank.OKRANK;
import static org.talend.amc.model.enumType.PriorityRank.RUNNINGRANK;

import java.text.NumberFormat;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.XMLMemento;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.jupiter.api.Test;
import org.talend.amc.charts.model.AMCChartGenerator;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.prefs.PrefChartParametersBean;
import org.talend.amc.charts.prefs.PrefParamBeanFactory;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.charts.ui.prefs.ChartsPreferencePage;
import org.talend.amc.model.job.Job;

class ExecutionChartJobsTest {

	@Test
	void durationChartOfOneJobMarksItsFailures() throws Exception {
		// l2 failed and l3 is still running; with default parameters the running run is dropped
		// and the failed one stays, marked by a single annotation.
		Job job = job(run("load", "l1", 0, 2000, OKRANK), run("load", "l2", 10, 4000, FAILURERANK),
				run("load", "l3", 20, 0, RUNNINGRANK));
		JFreeChart chart = AMCChartGenerator.generateChart(List.of(job), new ChartParameterSet());
		assertEquals("Durations of load", chart.getTitle().getText());
		XYDataset dataset = chart.getXYPlot().getDataset();
		assertEquals(1, dataset.getSeriesCount());
		assertEquals(2, dataset.getItemCount(0));
		// Durations are plotted in seconds: l2's 4000 ms gives 4.0.
		assertEquals(4.0, dataset.getYValue(0, 1));
		assertEquals(1, ((AbstractXYItemRenderer) chart.getXYPlot().getRenderer()).getAnnotations().size());
	}

	@Test
	void durationChartOfTwoJobs() throws Exception {
		Job load = job(run("load", "t1", 0, 1000, OKRANK));
		Job export = job(run("export", "t2", 5, 3000, OKRANK), run("export", "t3", 6, 5000, OKRANK));
		JFreeChart chart = AMCChartGenerator.generateChart(List.of(load, export), new ChartParameterSet());
		assertEquals("Durations of load, export", chart.getTitle().getText());
		XYDataset dataset = chart.getXYPlot().getDataset();
		// Series follow the order of the job list, so export is series 1.
		assertEquals("export", dataset.getSeriesKey(1));
		assertEquals(2, dataset.getItemCount(1));
	}

	@Test
	void stackedBarsOfAJobWhoseRunsHaveSubJobs() throws Exception {
		// Run s1 has child twice (1000 + 500 ms) and other once; no sub-jobs are cached for s2, so
		// it adds no cell to the stacked bars.
		subJob("s1", "child", 1000);
		subJob("s1", "child", 500);
		subJob("s1", "other", 250);
		Job job = job(run("father", "s1", 0, 3000, OKRANK), run("father", "s2", 1, 1000, OKRANK));
		// Because sub-jobs are found, generateChart returns the stacked bars rather than the
		// duration chart, as the title shows.
		JFreeChart chart = AMCChartGenerator.generateChart(List.of(job), new ChartParameterSet());
		assertEquals("Sub-jobs of father", chart.getTitle().getText());
		CategoryPlot plot = chart.getCategoryPlot();
		NumberFormat format = NumberFormat.getInstance();
		// child's label shows its summed 1.5 s and, because it occurs twice, the count; other
		// occurs once and gets no count. Formatting through NumberFormat makes the expected text
		// follow the locale's decimal separator.
		assertEquals(format.format(1.5) + " (2x)",
				plot.getRenderer().getSeriesItemLabelGenerator(0).generateLabel(plot.getDataset(), 0, 0));
		assertEquals(format.format(0.25),
				plot.getRenderer().getSeriesItemLabelGenerator(1).generateLabel(plot.getDataset(), 1, 0));
	}

	@Test
	void pieOfARunHasOneSectionPerStep() {
		JFreeChart chart = AMCChartGenerator.generatePieDetailSingleExecution(
				detailRun("load", "tMap_1", 3000, "tLog_1", 1000, "tMap_1", 2000), new ChartParameterSet());
		assertEquals("Steps of load", chart.getTitle().getText());
		PieDataset dataset = ((PiePlot3D) chart.getPlot()).getDataset();
		assertEquals(List.of("tMap_1", "tLog_1"), dataset.getKeys());
		assertEquals(5000L, dataset.getValue("tMap_1").longValue());
	}

	@Test
	void viewFollowsJobsAndRunsAndRedrawsOnParameterChange() {
		Shell shell = new Shell(display());
		ExecutionChartView view = new ExecutionChartView();
		// init was never called, so the memento is null and the panel starts from the preference
		// store.
		view.createPartControl(shell);
		spin(100);
		TableViewer provider = new TableViewer(shell);
		Job job = job(run("view", "v1", 0, 1000, OKRANK), run("view", "v2", 1, 2000, FAILURERANK));
		// A non-empty structured selection of one job is passed on with the panel's parameters;
		// the table viewer serves only as the event's source.
		view.selectionChanged(new SelectionChangedEvent(provider, new StructuredSelection(job)));
		// Under the starting parameters the failed v2 is still charted.
		assertEquals(2, shownChart(view).getXYPlot().getDataset().getItemCount(0));

		// The sash is the container's first child, and the panel is the sash's second child, after
		// the inner chart composite.
		ChartPrefComposite panel = (ChartPrefComposite) ((Composite) view.container.getChildren()[0]).getChildren()[1];
		PrefChartParametersBean hideFailures = panel.getParameters();
		hideFailures.setShowErrors(false);
		hideFailures.setHighlightErrors(false);
		// Setting the panel's parameters is expected to notify the container, which redraws; the
		// spin gives that time.
		panel.setParameters(hideFailures);
		spin(1500);
		assertEquals(1, shownChart(view).getXYPlot().getDataset().getItemCount(0));

		XMLMemento memento = XMLMemento.createWriteRoot("view");
		view.saveState(memento);
		// "true" is saved because isShowGroupComp left no control maximized.
		assertEquals("true", memento.getString("SHOW_PARAMETERGROUP"));
		// The memento also carries the panel's hidden-errors setting.
		assertFalse(PrefParamBeanFactory.initFromMemento(memento).isShowErrors());

		// A detail run with a step switches the same view to the pie chart.
		IStructuredSelection run = new StructuredSelection(detailRun("view", "tMap_1", 10));
		view.selectionChanged(new SelectionChangedEvent(provider, run));
		assertInstanceOf(PiePlot3D.class, shownChart(view).getPlot());
		shell.dispose();
	}

	private static JFreeChart shownChart(ExecutionChartView view) {
		// Each chart is shown in a ChartComposite child of the inner composite; the first one is
		// taken.
		return ((ChartComposite) view.container.getInnerchartComp().getChildren()[0]).getChart();
	}

	@Test
	void chartsPreferencePageKeepsItsValuesAfterOk() {
		// Values that differ from the defaults go into STORE before the page reads them.
		STORE.setValue("SHOWSHAPES_SELECTED", true);
		STORE.setValue("ALLDAYS_SELECTED", false);
		STORE.setValue("LASTDAYS_SELECTED", true);
		STORE.setValue("NBDAYS_VALUE", 7);
		STORE.setValue("RANGE_LOWER_BOUND_VALUE", "2.5");
		STORE.setValue("SHOW_AVERAGE", true);
		STORE.setValue("AVERAGE_POINT_COUNT", 4);
		STORE.setValue("THRESHOLD_ERROR", 7.5);
		Shell shell = new Shell(display());
		try {
			ChartsPreferencePage page = new ChartsPreferencePage();
			page.init(null);
			page.createControl(shell);
			spin(600);
			// performOk must write the loaded values back unchanged, including the threshold 7.5,
			// which the one-decimal spinner holds as 75.
			assertTrue(page.performOk());
			PrefChartParametersBean kept = PrefParamBeanFactory.initFromPreferences();
			assertTrue(kept.isShowShapes() && !kept.isAllDaysSelected() && kept.isLastDaysSelected());
			assertEquals(7, kept.getNbDaysValue());
			assertEquals("2.5", kept.getRangeLowerBound());
			// highlightErrors is not set above, so its true value comes from the store as it stood
			// before the test.
			assertTrue(kept.isShowAverage() && kept.isHighlightErrors());
			assertEquals(4, kept.getAveragePointCount());
			assertEquals(7.5, PrefParamBeanFactory.initReportFromPreferences().getErrorThreshold());
		} finally {
			shell.dispose();
			// Every key goes back to its default so that later tests start from the initializer's
			// values.
			for (String key : STORE.preferenceNames()) {
				STORE.setToDefault(key);
			}
		}
	}
}
