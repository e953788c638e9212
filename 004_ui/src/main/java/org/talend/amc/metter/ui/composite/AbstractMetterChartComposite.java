package org.talend.amc.metter.ui.composite;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.jfree.chart.JFreeChart;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.ui.views.ChartAndParamComposite;

/**
 * Charts of the meter logs. A subclass overrides the doGenerateChart form it needs: the one
 * without parameters is used when a selection is drawn without them.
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
        return params == null ? doGenerateChart(selection) : doGenerateChart(selection, params);
    }

    /**
     * Remembers the selection and draws it, with getParameters() when withParameters is true.
     */
    public void selectionChanged(IStructuredSelection selection, boolean withParameters) {
        currentSelection = selection;
        getInnerchartComp().generateChart(selection, withParameters ? getParameters() : null);
    }
}
