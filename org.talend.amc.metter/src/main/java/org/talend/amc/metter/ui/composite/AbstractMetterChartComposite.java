package org.talend.amc.metter.ui.composite;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.jfree.chart.JFreeChart;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.ui.views.ChartAndParamComposite;

/**
 * Charts of the meter logs. A subclass overrides the doGenerateChart form it needs: the one with
 * parameters falls back to the one without them.
 */
public abstract class AbstractMetterChartComposite extends ChartAndParamComposite {

    public AbstractMetterChartComposite(Composite parent) {
        super(parent);
    }

    public AbstractMetterChartComposite(Composite parent, IMemento memento) {
        super(parent, memento);
    }

    protected JFreeChart[] doGenerateChart(IStructuredSelection newSelection) {
        return null;
    }

    protected JFreeChart[] doGenerateChart(IStructuredSelection newSelection, ChartParameterSet params) {
        return doGenerateChart(newSelection);
    }

    @Override
    protected JFreeChart[] generateCharts(IStructuredSelection selection, ChartParameterSet params) {
        return doGenerateChart(selection, params);
    }
}
