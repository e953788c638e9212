/*
 * Draws, for the job selected in the view, one time-series chart of its metter volumes across all
 * its structured logs. creatDualChart sorts the labels of the first log into plain counts and
 * count-to-reference ratios, then sums each label per log into dated points. createChart plots the
 * counts on the left axis; when any ratios exist, createSecondAxis adds a percentage axis on the
 * right. While createVolumeSeries fills each series, fireMaxValueOfAxis raises the two
 * axis-maximum fields, so each dataset must be built before its axis range is set.
 */
package org.talend.amc.metter.ui.composite.chart;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.EmptyBlock;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.CompositeTitle;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.MovingAverage;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.RectangleEdge;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.model.data.JobUtils;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.commons.chart.ColorConversion;
import org.talend.amc.metter.control.MetterManager;
import org.talend.amc.metter.datasource.model.IMetterLogItem;
import org.talend.amc.metter.i18n.Messages;
import org.talend.amc.metter.model.IStructuredMetterLog;
import org.talend.amc.metter.model.IStructuredMetterLogList;
import org.talend.amc.metter.model.StructuredMetterLogList;
import org.talend.amc.metter.model.chart.MetterVolumeChartValue;
import org.talend.amc.metter.ui.composite.AbstractMetterChartComposite;
import org.talend.amc.model.job.IJob;

/**
 * Class for showing the trend changes of metter item for a certain period.
 * 
 */
public class MetterVolumeChartComposite extends AbstractMetterChartComposite {

    // percent value axis maximum value
    private double maxValueOfPercentAxis = 1;

    // absolute value axis maximum value
    private double maxValueOfAbsoluteAxis = 100;

    /**
     * Tells fireMaxValueOfAxis which of the two maximum fields a plotted value should raise.
     */
    private static final int PERCENT_AXISTYPE = 1;

    private static final int ABSOLUTE_AXISTYPE = 2;

    /**
     * Constructor
     * 
     * @param parent
     *            Composite instance.
     * @param memento
     *            IMemento instance.
     */
    public MetterVolumeChartComposite(Composite parent, IMemento memento) {
        super(parent, memento);
    }

    @Override
    protected JFreeChart[] doGenerateChart(IStructuredSelection newSelection, ChartParameterSet params) {

        // Only the first selected element is read, and it is taken to be a job.
        IJob job = (IJob) newSelection.getFirstElement();
        IStructuredMetterLogList sMetterLogList = null;
        if (job != null) {
            sMetterLogList = MetterManager.getInstance().getStructureMetterLog(job.getRepositoryId(),
                    job.getProjectName());
        } else {
            sMetterLogList = new StructuredMetterLogList();
        }
        // A missing list, a null log list or an empty one all yield null instead of a chart array.
        if (sMetterLogList == null || sMetterLogList.getLogList() == null
                || sMetterLogList.getLogList().size() == 0) {
            return null;
        } else {
            // The result holds exactly one chart, which carries both axes.
            return new JFreeChart[] { creatDualChart(sMetterLogList.getLogList(), job.getName(), params) };
        }
    }

    /**
     * 
     * Create chart.
     * 
     */
    private JFreeChart creatDualChart(List<IStructuredMetterLog> sMetterLogs, String jobName, ChartParameterSet params) {
        // for labels
        IStructuredMetterLog metterLog = sMetterLogs.get(0);
        // Only the labels of the first log decide which series exist and on which axis; a label
        // that appears only in later logs is never plotted.
        String[] seriesNames = metterLog.getMetterLabels();
        // items without reference
        List<MetterVolumeChartValue> absoluteChartValueList = new ArrayList<MetterVolumeChartValue>();
        // items with reference
        List<MetterVolumeChartValue> percentChartValueList = new ArrayList<MetterVolumeChartValue>();
        for (String seriesName : seriesNames) {

            // A label with no item in the first log gets no series at all. Of the rest, a label
            // whose reference is null goes to the count axis, and any other goes to the percentage
            // axis.
            boolean noItemByLabel = metterLog.isNoItemByLabel(seriesName);
            if (!noItemByLabel) {
                boolean nullRefByLabel = metterLog.isNullRefByLabel(seriesName);
                if (nullRefByLabel) {
                    absoluteChartValueList.add(new MetterVolumeChartValue(seriesName));
                } else {
                    percentChartValueList.add(new MetterVolumeChartValue(seriesName));
                }
            }
        }

        // Each log adds at most one point per series, dated with the log's date; a log lacking the
        // label is skipped for that series.
        for (IStructuredMetterLog sMetterLog : sMetterLogs) {
            // metter item only have count(with no reference)
            for (MetterVolumeChartValue chartValue : absoluteChartValueList) {
                if (sMetterLog.isNoItemByLabel(chartValue.getSeriesName())) {
                    continue;
                }
                List<Map<String, IMetterLogItem>> metterLogItemsMapList = sMetterLog.getMetterLogItemsMapList();
                // Counts of the label are added up over every item map of the log, e.g. counts 4
                // and 6 in two maps give a point of 10.
                Integer countSum = 0;
                for (Map<String, IMetterLogItem> meterMap : metterLogItemsMapList) {
                    IMetterLogItem metterLogItem = meterMap.get(chartValue.getSeriesName());
                    if (metterLogItem != null) {
                        Integer count = metterLogItem.getCount();
                        countSum = countSum + count;
                    }
                }
                chartValue.addMetterVolume(sMetterLog.getDate(), countSum.doubleValue());
            }

            // metter item have count and reference
            for (MetterVolumeChartValue chartValue : percentChartValueList) {
                if (sMetterLog.isNoItemByLabel(chartValue.getSeriesName())) {
                    continue;
                }
                List<Map<String, IMetterLogItem>> metterLogItemsMapList = sMetterLog.getMetterLogItemsMapList();
                Integer countSum = 0;
                Integer referSum = 0;
                // Only items carrying both a count and a reference enter the sums, so counts are
                // compared only with their own references.
                for (Map<String, IMetterLogItem> meterMap : metterLogItemsMapList) {
                    IMetterLogItem metterLogItem = meterMap.get(chartValue.getSeriesName());
                    if (metterLogItem != null) {
                        Integer count = metterLogItem.getCount();
                        Integer reference = metterLogItem.getReference();
                        if (reference != null && count != null) {
                            countSum = countSum + count;
                            referSum = referSum + reference;
                        }
                    }
                }
                // With no reference to compare with, the log adds no point, as for a missing label.
                if (referSum == 0) {
                    continue;
                }
                // Example: counts 30 and 20 against references 100 and 100 give 50 / 200 = 0.25,
                // shown as 25.00% on the percentage axis.
                Double ratio = new Double((double) countSum / (double) referSum);
                chartValue.addMetterVolume(sMetterLog.getDate(), ratio);
            }
        }
        return createChart(absoluteChartValueList, percentChartValueList, jobName, params);
    }

    private JFreeChart createChart(List<MetterVolumeChartValue> absoluteChartValueList,
            List<MetterVolumeChartValue> percentChartValueList, String jobName, ChartParameterSet params) {
        // create a dataset...
        // create the chart
        IntervalXYDataset dataset = createDataset(absoluteChartValueList, ABSOLUTE_AXISTYPE, params);

        // The chart is created with its own legend and without tooltips or URLs; its title is the
        // localized prefix followed by the job name.
        final JFreeChart chart = ChartFactory.createTimeSeriesChart(Messages
                .getString("MetterVolumeChartComposite.prefixOfMeterVolume")
                + " " + jobName, Messages.getString("MetterVolumeChartComposite.dateAxis"), Messages
                .getString("MetterVolumeChartComposite.absoluteValueAxis"), dataset, true, false, false);

        XYPlot plot = (XYPlot) chart.getPlot();

        // Title and axis labels take the name of the first SWT system font entry, at 15 and 13
        // points. With no font data, no font name or no title, the chart keeps its default fonts.
        FontData fontDatas[] = Display.getDefault().getSystemFont().getFontData();
        if (fontDatas.length > 0) {
            String fontName = fontDatas[0].getName();
            if (fontName != null && chart.getTitle() != null) {
                chart.getTitle().setFont(new Font(fontName, Font.PLAIN, 15));
                plot.getDomainAxis().setLabelFont(new Font(fontName, Font.PLAIN, 13));
                plot.getRangeAxis().setLabelFont(new Font(fontName, Font.PLAIN, 13));
            }
        }
        // This is the axis of dataset 0, the count series. Its top comes from
        // maxValueOfAbsoluteAxis, which createDataset raised while adding the points, so the
        // dataset has to exist before this range is set.
        NumberAxis axis1 = (NumberAxis) plot.getRangeAxis(0);

        // maxValueOfAbsoluteAxis is at least 100 and already includes 10% headroom. It is reset
        // right after use so the next chart starts again from 100.
        // The top is truncated, e.g. 123.7 becomes 123.
        axis1.setRange(0, (int) maxValueOfAbsoluteAxis);
        maxValueOfAbsoluteAxis = 100;
        axis1.setAutoRangeIncludesZero(true);

        // Moving averages are added after the range is fixed and never pass through
        // fireMaxValueOfAxis, so they do not widen the axis.
        judgeAverageMovingChartCreate((TimeSeriesCollection) dataset, params);

        // A configured lower bound replaces the zero set by the range above; the top stays as it
        // is.
        if (params.getRangeLowerBound() != null) {
            axis1.setLowerBound(params.getRangeLowerBound());
        }

        // The count is taken after the averages are added, so averaged series also get item labels
        // when shapes are shown.
        int seriesCount = plot.getDataset(0).getSeriesCount();
        XYItemRenderer absoluteRenderer = plot.getRenderer(0);
        judgeShapesOfChart(absoluteRenderer, seriesCount, params.isShowShapes());
        // With no ratio series, no second axis, dataset or renderer is added.
        if (percentChartValueList.size() > 0) {
            createSecondAxis(chart, percentChartValueList, params);
        }
        // The background takes the shell's SWT background colour, converted to AWT because
        // JFreeChart paints with AWT colours.
        RGB rgb = this.getShell().getBackground().getRGB();
        Color background = ColorConversion.rgbToAwtColor(rgb);
        chart.setBackgroundPaint(background);
        return chart;
    }

    private void createSecondAxis(JFreeChart chart, List<MetterVolumeChartValue> percentChartValueList,
            ChartParameterSet params) {
        XYPlot plot = (XYPlot) chart.getPlot();
        // Right-hand axis for the ratio series, placed at index 1.
        NumberAxis axis2 = new NumberAxis(Messages.getString("MetterVolumeChartComposite.percentageAxis"));
        axis2.setAutoRangeIncludesZero(true);

        DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getPercentInstance();
        // The 0.00% pattern multiplies by 100, so a ratio of 0.25 is labelled 25.00%.
        percentFormat.applyPattern("0.00%");
        axis2.setNumberFormatOverride(percentFormat);
        plot.setRangeAxis(1, axis2);

        IntervalXYDataset percentChartDataSet = createDataset(percentChartValueList, PERCENT_AXISTYPE, params);
        // These averages go into dataset 1 as well and do not widen the percentage axis.
        judgeAverageMovingChartCreate((TimeSeriesCollection) percentChartDataSet, params);
        plot.setDataset(1, percentChartDataSet);

        // maxValueOfPercentAxis was raised by createDataset above. Because it starts at 1, the
        // axis reaches at least 100%; a first ratio of 1.2, for example, raises it to 1.32, shown
        // as 132.00%.
        axis2.setRange(0, this.maxValueOfPercentAxis);
        this.maxValueOfPercentAxis = 1;
        // Without this mapping, dataset 1 would be scaled on the count axis.
        plot.mapDatasetToRangeAxis(1, 1);

        // A separate renderer for dataset 1 gives the ratio series their own lines and legend
        // entries. Its shapes start hidden, and judgeShapesOfChart below may turn them on.
        XYLineAndShapeRenderer lineRenderer = new XYLineAndShapeRenderer();
        lineRenderer.setBaseShapesVisible(false);
        plot.setRenderer(1, lineRenderer);
        // FORWARD draws dataset 0 first, so the ratio lines are painted over the count lines.
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        BlockContainer container = new BlockContainer(new BorderArrangement());
        // The left legend lists the count series only when there are some; the right legend always
        // lists the ratio series.
        if (plot.getDataset(0).getSeriesCount() > 0) {
            LegendTitle legend1 = new LegendTitle(plot.getRenderer());
            container.add(legend1, RectangleEdge.LEFT);
        }
        LegendTitle legend2 = new LegendTitle(lineRenderer);
        container.add(legend2, RectangleEdge.RIGHT);
        // Added without an edge, the wide empty block fills the centre of the border arrangement
        // and pushes the two legends apart.
        container.add(new EmptyBlock(2000.0, 0.0));
        CompositeTitle legends = new CompositeTitle(container);
        legends.setPosition(RectangleEdge.BOTTOM);
        chart.addSubtitle(legends);
        int seriesCount = plot.getDataset(1).getSeriesCount();
        XYItemRenderer percentRenderer = plot.getRenderer(1);
        judgeShapesOfChart(percentRenderer, seriesCount, params.isShowShapes());
    }

    /**
     * Acts only when shapes are requested and the renderer is an XYLineAndShapeRenderer; otherwise
     * the renderer is left unchanged. Item labels are turned on for series 0 to seriesCount - 1,
     * and shapes are drawn filled with white.
     */
    private void judgeShapesOfChart(XYItemRenderer itemRenderer, int seriesCount, boolean isShowShapes) {
        if (itemRenderer instanceof XYLineAndShapeRenderer && isShowShapes) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) itemRenderer;
            for (int i = 0; i < seriesCount; i++) {
                renderer.setSeriesItemLabelsVisible(i, true);
            }
            renderer.setBaseShapesFilled(true);
            renderer.setUseFillPaint(true);
            renderer.setFillPaint(Color.white);
            renderer.setBaseShapesVisible(true);
        }
    }

    /**
     * 
     * If the average point count is at least 2, then create average chart.
     * 
     */
    @SuppressWarnings("rawtypes")
    private void judgeAverageMovingChartCreate(TimeSeriesCollection dataset, ChartParameterSet params) {
        // If averages are switched off or the point count is below 2, the dataset is left as it
        // is.
        if (params.isShowAverage() && params.getAveragePointCount() >= 2) {
            // Averages are gathered first and added after the walk, because adding to the
            // collection while iterating its series would change the list being iterated.
            List<TimeSeries> averageSeries = new ArrayList<TimeSeries>();
            Iterator iterator = dataset.getSeries().iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof TimeSeries) {
                    TimeSeries series = (TimeSeries) object;
                    // Each series gets its own average over getAveragePointCount points, and all
                    // of them share the same fixed key.
                    TimeSeries mav = MovingAverage.createPointMovingAverage(series, "Moving average value", params
                            .getAveragePointCount());
                    averageSeries.add(mav);
                }
            }
            for (TimeSeries current : averageSeries) {
                dataset.addSeries(current);
            }
        }
    }

    /**
     * 
     * Creates a time series dataset from the given chart values.
     * 
     * @return The dataset.
     */
    private IntervalXYDataset createDataset(List<MetterVolumeChartValue> valueChartList, int axisType,
            ChartParameterSet params) {
        // Each chart value becomes one series, in list order, even if that series ends up with no
        // points.
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        for (MetterVolumeChartValue chartValue : valueChartList) {
            dataset.addSeries(createVolumeSeries(chartValue, axisType, params));
        }
        return dataset;
    }

    /**
     * 
     * Create metter volume value series.
     * 
     */
    private TimeSeries createVolumeSeries(MetterVolumeChartValue metterVolumeChartValue, int axisType,
            ChartParameterSet params) {
        // Periods are whole seconds, so two points less than a second apart would fall in the same
        // period.
        TimeSeries timeSeries = new TimeSeries(metterVolumeChartValue.getSeriesName(), Second.class);

        List<MetterVolumeChartValue.MetterVolume> metterVolumeList = metterVolumeChartValue.getMetterVolumeList();
        List<MetterVolumeChartValue.MetterVolume> newMetterVolumeList = new ArrayList<MetterVolumeChartValue.MetterVolume>();
        // keep only one volume per date
        Map<String, MetterVolumeChartValue.MetterVolume> map = new HashMap<String, MetterVolumeChartValue.MetterVolume>();

        for (MetterVolumeChartValue.MetterVolume element : metterVolumeList) {
            // Keys are the date's text, which has whole-second precision. Dates within the same
            // second therefore collapse, and the later volume replaces the earlier one, so the
            // Second-based series never receives two values for one period.
            map.put("" + element.getDate(), element);
        }

        for (Map.Entry<String, MetterVolumeChartValue.MetterVolume> entry : map.entrySet()) {
            // HashMap order is arbitrary, but the TimeSeries keeps its points ordered by period
            // itself.
            newMetterVolumeList.add(entry.getValue());
        }

        for (MetterVolumeChartValue.MetterVolume volume : newMetterVolumeList) {
            Double currentValue = volume.getMetterValue();

            // Null values, and dates rejected by JobUtils.matchDates, neither appear in the series
            // nor raise the axis maximum.
            if (currentValue != null) {
                if (JobUtils.matchDates(volume.getDate(), params)) {
                    timeSeries.add(new Second(volume.getDate()), currentValue);
                    fireMaxValueOfAxis(currentValue, axisType);
                }
            }
        }
        return timeSeries;
    }

    /**
     * The maximum grows only when a value reaches it, and then to 110% of that value. Starting
     * from 100, a value of 150 sets 165, a later 160 leaves 165, and 170 sets 187. The top is
     * therefore never below the largest value seen. Any other axis type changes nothing.
     */
    private void fireMaxValueOfAxis(double currentValue, int axisType) {
        switch (axisType) {
        case PERCENT_AXISTYPE:
            maxValueOfPercentAxis = currentValue >= maxValueOfPercentAxis ? currentValue * 1.1 : maxValueOfPercentAxis;
            break;
        case ABSOLUTE_AXISTYPE:
            maxValueOfAbsoluteAxis = currentValue >= maxValueOfAbsoluteAxis ? currentValue * 1.1 : maxValueOfAbsoluteAxis;
            break;
        default:
            break;
        }
    }

    /**
     * Add widgets for this chart.
     * 
     * @param container
     *            Chart composite.
     * @return Widget internal chart composite.
     */
    protected ChartPrefComposite addParameterComposite(Composite container) {
        // Supplies the standard chart preference widgets.
        return new ChartPrefComposite(container, SWT.NONE);
    }

    /**
     * Generate new chart if parameter changed.
     */
    public void parameterChanged() {
        // Rebuilds the chart from the current selection with the updated parameters.
        this.getInnerchartComp().generateChart(this.getCurrentSelection(), getParameters());
    }
}
