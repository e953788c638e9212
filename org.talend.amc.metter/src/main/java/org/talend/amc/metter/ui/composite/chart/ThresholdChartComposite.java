/*
 * Draws dial gauges for a selected structured metter log, one per chart value set, each showing a
 * needle value over coloured threshold bands. doGenerateChart accepts either a job or a log as the
 * first selected element, but only a log with chart value sets leads to charts. A job, a log
 * without sets and any other element all yield null. The composite offers no parameter widgets and
 * ignores parameter changes.
 */
package org.talend.amc.metter.ui.composite.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DialShape;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.data.general.DefaultValueDataset;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.metter.control.MetterManager;
import org.talend.amc.metter.i18n.Messages;
import org.talend.amc.metter.model.IChartValueSet;
import org.talend.amc.metter.model.IStructuredMetterLog;
import org.talend.amc.metter.model.IStructuredMetterLogList;
import org.talend.amc.metter.model.chart.ThresholdChartValueSet;
import org.talend.amc.metter.ui.composite.AbstractMetterChartComposite;
import org.talend.amc.model.job.IJob;

/**
 * Show STOPLIGHT.
 * 
 */
public class ThresholdChartComposite extends AbstractMetterChartComposite {

    /**
     * Constructor
     * 
     * @param parent
     *            Composite instance.
     */
    public ThresholdChartComposite(Composite parent) {
        super(parent);
    }

    @Override
    protected JFreeChart[] doGenerateChart(IStructuredSelection newSelection) {

        // A null selection yields no charts.
        if (newSelection == null) {
            return null;
        }
        Object obj = newSelection.getFirstElement();
        // A job selection only looks up its logs; whether or not they are found, no chart is
        // returned.
        if (obj instanceof IJob) {
            IJob job = (IJob) newSelection.getFirstElement();

            IStructuredMetterLogList sMetterLogList = null;
            if (job != null) {
                sMetterLogList = MetterManager.getInstance().getStructureMetterLog(job.getRepositoryId(),
                        job.getProjectName());
            }
            if (sMetterLogList == null || sMetterLogList.getLogList() == null
                    || sMetterLogList.getLogList().size() == 0) {
                return null;
            }
        } else if (obj instanceof IStructuredMetterLog) {

            // A log whose list of chart value sets is null or empty gives null; otherwise every
            // set becomes a gauge.
            IStructuredMetterLog sMetterLog = (IStructuredMetterLog) newSelection.getFirstElement();
            if (sMetterLog != null) {
                List<IChartValueSet> iChartValueSets = sMetterLog.getChartValueSetList();
                if (iChartValueSets != null && iChartValueSets.size() != 0) {
                    return creatMultipleCharts(iChartValueSets);
                } else {
                    return null;
                }

            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 
     * Create multiple charts.
     * 
     * @return one chart per chart value set.
     */
    private JFreeChart[] creatMultipleCharts(List<IChartValueSet> iChartValueSets) {
        // Each set is cast to ThresholdChartValueSet, and the charts keep the order of the sets.
        int size = iChartValueSets.size();
        JFreeChart[] charts = new JFreeChart[size];
        for (int i = 0; i < size; i++) {
            charts[i] = createChart((ThresholdChartValueSet) iChartValueSets.get(i));
        }
        return charts;
    }

    /**
     * 
     * Create chart according to chartValueSet.
     * 
     * @return JFreeChart instance.
     */
    private JFreeChart createChart(ThresholdChartValueSet chartValueSet) {
        // The needle shows the set's value within the set's overall range.
        DefaultValueDataset dataSet = new DefaultValueDataset(chartValueSet.getNeedleValue());
        MeterPlot plot = new MeterPlot(dataSet);
        plot.setDialShape(DialShape.CHORD);
        plot.setRange(chartValueSet.getChartRange());
        // Each threshold segment becomes a band labelled with its state, outlined in light grey
        // and filled with the segment's colour.
        for (ThresholdChartValueSet.ThresholdSegment segment : chartValueSet.getThresholdSegments()) {
            plot.addInterval(new MeterInterval(segment.getState(), segment.getRange(), Color.lightGray,
                    new BasicStroke(2.0f), segment.getRGBColor()));
        }

        plot.setNeedlePaint(Color.darkGray);
        plot.setDialBackgroundPaint(Color.white);
        plot.setDialOutlinePaint(Color.gray);
        // A 260-degree chord dial leaves a flat gap at the bottom of the gauge.
        plot.setMeterAngle(260);
        plot.setTickLabelsVisible(true);
        plot.setTickLabelFont(new Font(Font.DIALOG, Font.BOLD, 10));
        plot.setTickLabelPaint(Color.darkGray);
        plot.setTickSize(5.0);
        plot.setTickPaint(Color.lightGray);
        // Sets without a reference show a localized count unit; all others show percent.
        String unit = chartValueSet.isNullReference() ? Messages.getString("ThresholdChartComposite.unitName") : "%";
        plot.setUnits(unit);
        plot.setValuePaint(Color.black);
        plot.setValueFont(new Font(Font.DIALOG, Font.BOLD, 14));
        // The chart is titled with the series name and shows a legend.
        JFreeChart chart = new JFreeChart(chartValueSet.getSeriesName(), JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaint(Color.white);
        return chart;
    }

    /**
     * Add widgets for this chart.
     * 
     * @param container
     *            Chart composite.
     * @return Widget internal chart composite.
     */
    protected ChartPrefComposite addParameterComposite(Composite container) {
        // Returns null because the gauges take no parameters.
        return null;
    }

    /**
     * Nothing is regenerated, since no parameter affects the gauges.
     */
    public void parameterChanged() {
    }

}
