package org.talend.amc.charts.ui.views;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jfree.chart.JFreeChart;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.talend.amc.charts.model.ChartParameterSet;

/**
 * Shows the charts its owner generates, one under the other.
 */
public class InnerChartComposite extends Composite {

	private ChartAndParamComposite owner;

	public InnerChartComposite(Composite parent, ChartAndParamComposite owner) {
		super(parent, SWT.NONE);
		this.owner = owner;
		setLayout(new FillLayout(SWT.VERTICAL));
	}

	public void generateChart(IStructuredSelection selection, ChartParameterSet params) {
		// Nothing is selected yet, e.g. when the parameters are set before the first selection.
		if (selection == null) {
			return;
		}
		JFreeChart[] charts = owner.generateCharts(selection, params);
		for (Control child : getChildren()) {
			child.dispose();
		}
		if (charts != null) {
			for (JFreeChart chart : charts) {
				if (chart != null) {
					new ChartComposite(this, SWT.NONE, chart, true);
				}
			}
		}
		layout(true);
	}
}
