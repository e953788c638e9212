package org.talend.amc.charts.ui.views;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.jfree.chart.JFreeChart;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.prefs.ChartParameterSetInitializer;
import org.talend.amc.charts.prefs.PrefParamBeanFactory;
import org.talend.amc.charts.prefs.PreferenceConstants;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.charts.ui.prefs.IParameterChangedListener;

/**
 * Holds the charts of a selection beside an optional parameter panel, and draws them again when a
 * parameter changes.
 */
public abstract class ChartAndParamComposite extends Composite implements IParameterChangedListener {

	private SashForm sash;

	private InnerChartComposite innerchartComp;

	private ChartPrefComposite parameterComp;

	private IStructuredSelection currentSelection;

	public ChartAndParamComposite(Composite parent) {
		this(parent, null);
	}

	/**
	 * The panel takes its values from the memento, or from the preferences when it is null.
	 */
	public ChartAndParamComposite(Composite parent, IMemento memento) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		sash = new SashForm(this, SWT.HORIZONTAL);
		innerchartComp = new InnerChartComposite(sash, this);
		parameterComp = addParameterComposite(sash);
		if (parameterComp != null) {
			parameterComp.setParameters(memento);
			parameterComp.addParameterChangedListener(this);
			sash.setWeights(new int[] { 3, 1 });
		}
	}

	/**
	 * Creates the parameter panel in the given parent, or returns null when the charts have none.
	 */
	protected abstract ChartPrefComposite addParameterComposite(Composite container);

	/**
	 * The charts of a selection; params may be null.
	 */
	protected abstract JFreeChart[] generateCharts(IStructuredSelection selection, ChartParameterSet params);

	public InnerChartComposite getInnerchartComp() {
		return innerchartComp;
	}

	public IStructuredSelection getCurrentSelection() {
		return currentSelection;
	}

	public ChartParameterSet getParameters() {
		return ChartParameterSetInitializer.createChartParameter(parameterComp != null ? parameterComp.getParameters()
				: PrefParamBeanFactory.initFromPreferences());
	}

	/**
	 * Remembers the selection and draws it, with getParameters() when withParameters is true.
	 */
	public void selectionChanged(IStructuredSelection selection, boolean withParameters) {
		currentSelection = selection;
		innerchartComp.generateChart(selection, withParameters ? getParameters() : null);
	}

	public void parameterChanged() {
		innerchartComp.generateChart(currentSelection, getParameters());
	}

	public void saveState(IMemento memento) {
		if (parameterComp != null) {
			parameterComp.saveState(memento);
		}
		memento.putString(PreferenceConstants.SHOW_PARAMETERGROUP, String.valueOf(sash.getMaximizedControl() == null));
	}

	public void setShowGroupComp(boolean show) {
		sash.setMaximizedControl(show || parameterComp == null ? null : innerchartComp);
	}
}
