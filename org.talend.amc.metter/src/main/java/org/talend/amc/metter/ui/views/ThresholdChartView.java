/*
 * Hosts a ThresholdChartComposite that follows two selection sources: the job information view and
 * the meter log table view, which is referenced by its literal ID. Both registrations are made in
 * createContainer and removed in dispose. Every event is forwarded to the container on the display
 * thread with the flag false. handleFirstSelection pulls only from the log table view and accepts
 * only StructuredMetterLog elements. The parameter-group visibility comes from a child memento, as
 * in the volume chart view.
 */
package org.talend.amc.metter.ui.views;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.talend.amc.charts.prefs.PreferenceConstants;
import org.talend.amc.charts.ui.views.AbstractChartAndParamView;
import org.talend.amc.metter.model.StructuredMetterLog;
import org.talend.amc.metter.ui.composite.AbstractMetterChartComposite;
import org.talend.amc.metter.ui.composite.chart.ThresholdChartComposite;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.jobinfo.JobInformationView;

public class ThresholdChartView extends AbstractChartAndParamView implements
		ISelectionChangedListener, ISelectionHandler {

	/**
	 * view id.
	 */
	public static final String ID = "org.talend.amc.metter.ui.views.ThresholdChartView";

	/**
	 * Memento key of ThresholdChartComposite.
	 */
	private static final String THRESHOLD_CHART_COMPOSITE_MEMENTO_KEY = "THRESHOLD_CHART_COMPOSITE_MEMENTO_KEY";

	private IMemento memento;

	/**
	 * Read by createContainer and used only by isShowGroupComp; it stays null when memento is null
	 * or has no child under the key.
	 */
	private IMemento thresholdChartCompositeMemento;

	@Override
	protected void createContainer(Composite parent) {
		if (memento != null) {
			thresholdChartCompositeMemento = memento
					.getChild(THRESHOLD_CHART_COMPOSITE_MEMENTO_KEY);
		}
		// The composite is built from the parent alone; the child memento only affects
		// isShowGroupComp.
		container = new ThresholdChartComposite(parent);
		container.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			// Forces the inner chart to recompute its size with a 1x1 hint and changed set to
			// true, and only for metter chart composites that have an inner chart.
			public void controlResized(ControlEvent e) {
				if (container instanceof AbstractMetterChartComposite) {
					AbstractMetterChartComposite composite = (AbstractMetterChartComposite) container;
					if (composite.getInnerchartComp() != null) {
						composite.getInnerchartComp().computeSize(1, 1, true);
					}
				}
			}
		});
		container.setLayout(new FillLayout());
		SelectionChangeViewController.getInstance()
				.registSelectionChangeListenerView(JobInformationView.ID, this);
		// The string must match the log table view's registered ID. Events from either provider
		// reach selectionChanged.
		SelectionChangeViewController.getInstance()
				.registSelectionChangeListenerView("org.talend.amc.metter.ui.views.MetterLogTableView", this);
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Intentionally left blank.
	}

	@Override
	public void dispose() {
		// Both removals must use the same IDs as the registrations in createContainer, or the
		// closed view keeps receiving events.
		SelectionChangeViewController.getInstance()
				.removeSelectionChangeListenerView(JobInformationView.ID, this);
		SelectionChangeViewController.getInstance()
				.removeSelectionChangeListenerView("org.talend.amc.metter.ui.views.MetterLogTableView", this);
		super.dispose();
	}

	public void selectionChanged(final SelectionChangedEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				// Every selection, from either provider, goes to the container with false as the
				// second argument.
				container.selectionChanged(selection, false);
			}
		});

	}

	public void handleFirstSelection() {
		// The first selection is read from the log table view, not from the job information view;
		// with no log table view registered, nothing is loaded.
		final IViewPart logTableView = SelectionChangeViewController
				.getInstance().getSelectionProviderView(
						"org.talend.amc.metter.ui.views.MetterLogTableView");
		if (logTableView == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IStructuredSelection selection = (IStructuredSelection) logTableView
						.getViewSite().getSelectionProvider().getSelection();
				if (selection == null) {
					return;
				}
				Object obj = selection.getFirstElement();
				// A null first element, as in an empty selection, fails instanceof, so only a
				// selected log entry is forwarded.
				if (obj instanceof StructuredMetterLog) {
					container.selectionChanged(selection, false);
				}
			}
		});
	}

	@Override
	protected boolean isShowGroupComp() {
		// The parameter-group flag is parsed the same way: only "true", ignoring case, yields
		// true, and a null string yields false.
		String isShowGroupStr = (thresholdChartCompositeMemento == null) ? null
				: thresholdChartCompositeMemento
						.getString(PreferenceConstants.SHOW_PARAMETERGROUP);
		return new Boolean(isShowGroupStr);
	}

}
