/*
 * Builds JFreeChart charts from job execution statistics. It makes a time-series line chart of
 * elapsed times per job, with optional moving averages and failure markers, and a stacked bar
 * chart for one job whose executions launched sub-jobs. It also makes a 3D pie chart for one
 * detailed execution. generateChart chooses between the first two by looking up each execution's
 * pid in the related sub-job cache. Every builder reads its options from a ChartParameterSet and
 * its titles from Messages, and colors series by index through ColorProvider or
 * GradientColorProvider.
 */
package org.talend.amc.charts.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.FontData;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYImageAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.time.MovingAverage;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.util.Rotation;
import org.talend.amc.ISingleSourceService;
import org.talend.amc.ServiceRegistor;
import org.talend.amc.cache.JobRelatedCache;
import org.talend.amc.charts.commons.ColorProvider;
import org.talend.amc.charts.commons.GradientColorProvider;
import org.talend.amc.charts.commons.StringUtilsModel;
import org.talend.amc.charts.i18n.Messages;
import org.talend.amc.charts.model.data.JobUtils;
import org.talend.amc.charts.model.data.PieDetailSingleExecution;
import org.talend.amc.charts.model.data.StackedBarFatherChildren;
import org.talend.amc.charts.ui.EAmcChartsImage;
import org.talend.amc.commons.chart.ChartUtils;
import org.talend.amc.commons.chart.ImageConversion;
import org.talend.amc.datasource.model.chart.RelatedSubJob;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.model.statlog.ISimpleStatEntry;
import org.talend.amc.util.AMCHelper;
import org.talend.amc.util.DisplayUtils;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.utils.time.TimeMeasure;

public class AMCChartGenerator {

	/**
	 * Fraction added above the largest plotted value when the range axis is fixed: a maximum of 40
	 * gives an upper bound of 44.
	 */
	private static final double UPPER_BOUND_MARGIN = 0.10d;
	
	/**
	 * Failure marker converted to AWT on first use and then reused by every line chart.
	 */
	private static Image failureHighlightImage;

	public static JFreeChart generateChart(List<IJob> jobs, ChartParameterSet params) throws IOException {

		// Several jobs always share one line chart. The list must not be empty: with no jobs, the
		// get(0) below throws IndexOutOfBoundsException.
		if (jobs.size() > 1)
			return generateLineChartForManyJobs(jobs, params);

		// Graph evolution for one job over time
		IJob fatherJob = jobs.get(0);
		// A single job without execution stats yields no chart, so callers must accept null.
		if (fatherJob.getSimpleStats() == null)
			return null;

		// search if at least one execution has children
		boolean hasSubJob = false;
		// Stops at the first execution whose pid has a non-empty sub-job list in the cache. If
		// none has one, the single job is drawn as a line chart, the same way as many jobs.
		for (ISimpleStatEntry simpleStats : fatherJob.getSimpleStats()) {
			List<RelatedSubJob> relatedSubJobInfor = JobRelatedCache.getInstance().getRelatedSubJobInfor(
					simpleStats.getPid());
			if (relatedSubJobInfor != null && !relatedSubJobInfor.isEmpty()) {
				hasSubJob = true;
				break;
			}
		}

		if (!hasSubJob)
			return generateLineChartForManyJobs(jobs, params);
		
		return generateStackedBarFatherChildren(fatherJob, params);
	}

	@SuppressWarnings("deprecation")
	private static JFreeChart generateStackedBarFatherChildren(IJob job, ChartParameterSet params) {
		// getValues fills this map with how many times a child job occurs in each (row, column)
		// cell. The label generators below read it when labels are drawn, after this method has
		// returned.
		final Map<StackedBarFatherChildren.CategoryBean, Integer> childrenJobsOccurences = new HashMap<StackedBarFatherChildren.CategoryBean, Integer>();
		CategoryDataset dataset = StackedBarFatherChildren.getValues(job, params, childrenJobsOccurences);

		String chartTitle = Messages.getString("stackedFatherChildren.title", job.getName());
		String domainAxisLabel = Messages.getString("stackedFatherChildren.domainAxisLabel");
		String rangeAxisLabel = Messages.getString("stackedFatherChildren.rangeAxisLabel");
		JFreeChart chart = ChartFactory.createStackedBarChart(chartTitle, // chart
																			// title
				domainAxisLabel, // domain axis label
				rangeAxisLabel, // range axis label
				dataset, // data
				PlotOrientation.VERTICAL, // orientation
				true, // include legend
				true, // tooltips?
				false // URLs?
				);
		CategoryPlot plot = chart.getCategoryPlot();
		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		renderer.setItemLabelsVisible(true);
		int size = plot.getDataset().getRowCount();
		for (int i = 0; i < size; i++) {
			// Colors go in reverse row order: with 3 rows, row 0 gets color 2 and row 2 gets color
			// 0. The same index picks both a bar's label color and its fill.
			final int colorId = size - 1 - i;
			renderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator() {
		          @Override
				public String generateLabel(final CategoryDataset dataset, final int row, final int column) {
		            final Integer occurrences =  childrenJobsOccurences.get(new StackedBarFatherChildren.CategoryBean(row, column));
		            // A cell counted once, or not counted, keeps the plain value label. A count of
		            // 3 appends " (3x)" to it.
		            if (occurrences == null || occurrences == 1) {
		            	return super.generateLabel(dataset, row, column);
		            }
		            return  super.generateLabel(dataset, row, column) + " (" + occurrences + "x)";
		          }
		        });
			renderer.setSeriesItemLabelPaint(i, ColorProvider.getLabelColor(colorId), false);
            renderer.setSeriesPaint(i, GradientColorProvider.getColor(colorId), false);
		}

		CategoryAxis domainAxis = plot.getDomainAxis();
		// Category labels are tilted upward by pi/6, that is 30 degrees.
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 6.0));

		chart.setBackgroundPaint(params.getBackgroundColor());
		return chart;
	}

	public static JFreeChart generateLineChartForManyJobs(List<IJob> jobs, ChartParameterSet params) {

		TimeMeasure.begin("AMCChartGenerator.generateLineChartForManyJobs");
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		List<XYAnnotation> annotations = new ArrayList<>();
		for (IJob job : jobs) {
			// One series per job, keyed by second. Because of addOrUpdate, two executions starting
			// in the same second leave only the later one's value.
			TimeSeries series = new TimeSeries(job.getName(), Second.class);
			for (ISimpleStatEntry current : job.getSimpleStats()) {

				// Entries filtered out by JobUtils.isShown leave neither a point nor a failure
				// marker.
				if (!JobUtils.isShown(current, params)) {
					continue;
				}
				Date date = current.getStartDate();

				Second second = new Second(date);
				// A missing elapsed time is plotted as zero rather than dropped.
				Long elpTime = current.getElapsedTime() == null ? 0L : current.getElapsedTime().longValue();
				double elapsedTimeValue = AMCHelper.fromMillisToSeconds(elpTime);
				series.addOrUpdate(second, elapsedTimeValue);
				
				if (current.isFailure() && params.isHighlightErrors()) {
					// The marker is placed at the second's first millisecond and at the same y
					// value, so it sits on the plotted point.
					XYImageAnnotation annotation = new XYImageAnnotation(second.getFirstMillisecond(), elapsedTimeValue, getFailureHighlightImage());
					annotations.add(annotation);
				}
			}
			dataset.addSeries(series);
		}

		TimeMeasure.step("AMCChartGenerator.generateLineChartForManyJobs", "après dataset"); //$NON-NLS-1$

		// Moving averages need at least 2 points per average. They are gathered in a separate list
		// and added after the loop, so the dataset's series list is not changed while it is being
		// iterated.
		if (jobs.size() > 0 && params.isShowAverage() && params.getAveragePointCount() >= 2) {

			List<TimeSeries> averageSeries = new ArrayList<TimeSeries>();

			for (Object o : dataset.getSeries()) {
				if (o instanceof TimeSeries) {
					TimeSeries series = (TimeSeries) o;

					// Average series are appended after the job series. With 2 jobs, the jobs are
					// series 0 and 1 and their averages are 2 and 3, and the color loop below
					// colors them by those indexes.
					TimeSeries mav = MovingAverage.createPointMovingAverage(series,
							Messages.getString("lineManyJobs.movingAverage.label", series.getKey()), params.getAveragePointCount());

					averageSeries.add(mav);
				}
			}

			for (TimeSeries current : averageSeries) {
				dataset.addSeries(current);
			}
		}
		
		TimeMeasure.step("AMCChartGenerator.generateLineChartForManyJobs", "après average");

		JFreeChart toReturn = ChartFactory.createTimeSeriesChart(Messages.getString("lineManyJobs.title", StringUtilsModel.concatJobsName(jobs)), //$NON-NLS-1$
				Messages.getString("lineManyJobs.domainAxisLabel"), //$NON-NLS-1$
				Messages.getString("lineManyJobs.rangeAxisLabel"), //$NON-NLS-1$
				dataset, true, false, false);

		
		
		// custom title
		XYPlot plot = toReturn.getXYPlot();
		// Title and axis fonts switch to the first system font's name only when a service is
		// registered and that font has a name. Otherwise JFreeChart's default fonts stay.
		ISingleSourceService service = ServiceRegistor.getService();
		if (service != null) {
			FontData[] fontDatas = DisplayUtils.getDisplay().getSystemFont().getFontData();
			if (fontDatas.length > 0) {
				String fontName = fontDatas[0].getName();
				if (fontName != null && toReturn.getTitle() != null) {
					toReturn.getTitle().setFont(new Font(fontName, Font.PLAIN, 15));
					plot.getDomainAxis().setLabelFont(new Font(fontName, Font.PLAIN, 13));
					plot.getRangeAxis().setLabelFont(new Font(fontName, Font.PLAIN, 13));
				}
			}
		}
		
		TimeMeasure.step("AMCChartGenerator.generateLineChartForManyJobs", "après create");
		
		// upper bound is computed from the dataset maximum plus a margin
		if (params.getRangeLowerBound() != null) {
			// Runs only for a non-null lower bound, which ChartParameterSet defaults to 0.0. A
			// null bound leaves both ends to the axis's automatic range.
			plot.getRangeAxis().setLowerBound(params.getRangeLowerBound());
			double upperBound = ChartUtils.getMaxValue(dataset);
			upperBound += (upperBound * UPPER_BOUND_MARGIN);
			plot.getRangeAxis().setUpperBound(upperBound);
		}
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);

		// series colors are set manually
		XYItemRenderer r = plot.getRenderer();
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			if (params.isShowShapes()) {
				// Shapes are turned on only for the first jobs.size() series, which are the job
				// series. The moving averages appended after them stay plain lines.
				for (int i = 0; i < jobs.size(); i++) {
					renderer.setSeriesShapesVisible(i, true);
				}
				// use fill paint
				renderer.setBaseShapesFilled(true);
				// Markers are filled with white instead of the series color.
				renderer.setUseFillPaint(true);
				renderer.setFillPaint(Color.white);
			}
		}

		// Colors cover every series, job and average alike, whatever renderer the plot uses.
		for (int i = 0; i < plot.getSeriesCount(); i++) {
			r.setSeriesPaint(i, ColorProvider.getColor(i));
		}
		
		// Failure markers are attached to the renderer, so they are positioned in data coordinates
		// on the plot.
		for (XYAnnotation annotation : annotations) {
			r.addAnnotation(annotation);
		}
		
		toReturn.setBackgroundPaint(params.getBackgroundColor());
		
		TimeMeasure.end("AMCChartGenerator.generateLineChartForManyJobs");
		return toReturn;
	}

	private static Image getFailureHighlightImage() {
		if (failureHighlightImage == null) {
			failureHighlightImage = ImageConversion.convertToAWT(ImageProvider.getImage(EAmcChartsImage.ERROR_ON_CHART).getImageData());
		}
		return failureHighlightImage;
	}

	/**
	 * Sections come from PieDetailSingleExecution. Null sections are always hidden, and zero
	 * sections are hidden unless showZeroValuesInPieCharts is set.
	 */
	@SuppressWarnings("deprecation")
	public static JFreeChart generatePieDetailSingleExecution(IDetailStatEntry statset, ChartParameterSet params) {
		TimeMeasure.begin("AMCChartGenerator.generatePieDetailSingleExecution");
		PieDataset pieDataset = PieDetailSingleExecution.getValues(statset, params);
		String chartTitle = Messages.getString("pieDetailSingleExecution.title", statset.getJobName());
		JFreeChart chart = ChartFactory.createPieChart3D(chartTitle, pieDataset, true, false, false);

		// custom title
		ISingleSourceService service = ServiceRegistor.getService();
		if (service != null) {
			FontData[] fontDatas = DisplayUtils.getDisplay().getSystemFont().getFontData();
			if (fontDatas.length > 0) {
				String fontName = fontDatas[0].getName();
				if (fontName != null && chart.getTitle() != null)
					chart.getTitle().setFont(new Font(fontName, Font.PLAIN, 15));
			}
		}

		chart.setBackgroundPaint(params.getBackgroundColor());
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		plot.setIgnoreNullValues(true);
		plot.setIgnoreZeroValues(!params.isShowZeroValuesInPieCharts());
		// Slices start at 290 degrees and run clockwise. The foreground alpha of 0.4 makes the 3D
		// slices translucent.
		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.4f);
		plot.setCircular(true);
		plot.setDepthFactor(0.1);
		plot.setNoDataMessage("No data to display");
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(Messages.getString("pieDetailSingleExecution.pieSectionLabelPattern")));
		// Each section gets the gradient color of its position in the dataset, so slice order
		// fixes slice color.
		for (int i = 0; i < pieDataset.getItemCount(); i++) {
			plot.setSectionPaint(i, GradientColorProvider.getColor(i));
		}

		TimeMeasure.end("AMCChartGenerator.generatePieDetailSingleExecution");
		return chart;
	}
}
