/*
 * Charts are drawn for selections from the jobs view and the detail stats view. init keeps the
 * memento so that createContainer can pass it to a ChartAndParamComposite, whose panel is a
 * ChartPrefComposite and whose charts come from the static generateCharts. That method charts a
 * detail run with steps as a pie and otherwise the selected jobs as one chart. The view receives
 * selections by registering with SelectionChangeViewController in createContainer, and dispose
 * unregisters both sources.
 */
package org.talend.amc.charts.ui.views;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.jfree.chart.JFreeChart;
import org.talend.amc.charts.model.AMCChartGenerator;
import org.talend.amc.charts.model.ChartParameterSet;
import org.talend.amc.charts.ui.prefs.ChartPrefComposite;
import org.talend.amc.model.job.IJob;
import org.talend.amc.model.statlog.IDetailStatEntry;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.jobinfo.JobInformationView;
import org.talend.amc.ui.views.statinfo.DetailStatsView;
import org.talend.commons.exception.ExceptionHandler;

/**
 * Duration charts of the jobs selected in the jobs view, and the pie of the run selected in the
 * step view.
 */
public class ExecutionChartView extends AbstractChartAndParamView implements ISelectionChangedListener {

	public static final String ID = "org.talend.amc.charts.ui.views.ExecutionChartView"; //$NON-NLS-1$

	/**
	 * Kept from init because createPartControl, which calls createContainer, receives no memento;
	 * when it is null the panel takes its values from the preference store.
	 */
	private IMemento memento;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	@Override
	protected void createContainer(Composite parent) {
		container = new ChartAndParamComposite(parent, memento) {

			@Override
			protected ChartPrefComposite addParameterComposite(Composite comp) {
				return new ChartPrefComposite(comp, SWT.NONE);
			}

			@Override
			protected JFreeChart[] generateCharts(IStructuredSelection selection, ChartParameterSet params) {
				return ExecutionChartView.generateCharts(selection, params);
			}
		};
		SelectionChangeViewController.getInstance().registSelectionChangeListenerView(JobInformationView.ID, this);
		SelectionChangeViewController.getInstance().registSelectionChangeListenerView(DetailStatsView.ID, this);
	}

	/**
	 * The pie of a selected run, or the chart of the selected jobs; null when there is none.
	 */
	static JFreeChart[] generateCharts(IStructuredSelection selection, ChartParameterSet params) {
		Object first = selection.getFirstElement();
		// Only the first element can give the pie; a detail entry without children falls through
		// to the jobs path, where it is skipped because it is not an IJob.
		if (first instanceof IDetailStatEntry && ((IDetailStatEntry) first).hasChildren()) {
			return new JFreeChart[] { AMCChartGenerator.generatePieDetailSingleExecution((IDetailStatEntry) first, params) };
		}
		List<IJob> jobs = new ArrayList<IJob>();
		// Elements that are not jobs are ignored, so a mixed selection charts only its jobs.
		for (Object element : selection.toList()) {
			if (element instanceof IJob) {
				jobs.add((IJob) element);
			}
		}
		if (jobs.isEmpty()) {
			// A null result makes InnerChartComposite dispose the old charts and show none.
			return null;
		}
		try {
			return new JFreeChart[] { AMCChartGenerator.generateChart(jobs, params) };
		} catch (IOException e) {
			// A failure while generating is reported and, like an empty job list, leaves the chart
			// area empty.
			ExceptionHandler.process(e);
			return null;
		}
	}

	@Override
	protected boolean isShowGroupComp() {
		// The parameter panel starts visible beside the charts.
		return true;
	}

	/**
	 * An empty selection, such as the step view's when it gets another job, keeps the charts shown.
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (!event.getSelection().isEmpty()) {
			// true makes the container read the panel's current parameters before drawing.
			container.selectionChanged((IStructuredSelection) event.getSelection(), true);
		}
	}

	@Override
	public void setFocus() {
		container.setFocus();
	}

	@Override
	public void dispose() {
		// Both sources registered in createContainer are removed, so no selection reaches a
		// disposed view.
		SelectionChangeViewController.getInstance().removeSelectionChangeListenerView(JobInformationView.ID, this);
		SelectionChangeViewController.getInstance().removeSelectionChangeListenerView(DetailStatsView.ID, this);
		super.dispose();
	}
}
