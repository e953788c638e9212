/*
 * Hosts a MetterVolumeChartComposite that charts the job selected in the job information view, and
 * keeps its settings across sessions. init stores the workbench memento. createContainer then
 * reads the child stored under METTERVOLUMECOMP_MEMENTO_KEY and hands it to the composite, and
 * saveState writes the composite's state back under that same key. isShowGroupComp reads the
 * parameter-group flag from the same child. Selections arrive through the controller registration
 * or the handleFirstSelection pull, and both are forwarded to the container on the display thread
 * with the flag true.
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
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.talend.amc.charts.prefs.PreferenceConstants;
import org.talend.amc.charts.ui.views.AbstractChartAndParamView;
import org.talend.amc.metter.MetterPlugin;
import org.talend.amc.metter.ui.composite.AbstractMetterChartComposite;
import org.talend.amc.metter.ui.composite.chart.MetterVolumeChartComposite;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.jobinfo.JobInformationView;

public class MetterVolumeChartView extends AbstractChartAndParamView
		implements ISelectionChangedListener, ISelectionHandler {

	/**
	 * view ID.
	 */
	public static final String ID = "org.talend.amc.metter.ui.views.MetterVolumeChartView";

	/**
	 * Memento key of MetterVolumeChartComposite.
	 */
	private static final String METTERVOLUMECOMP_MEMENTO_KEY = "METTERVOLUMECOMP_MEMENTO_KEY";

	/**
	 * Set in init; it stays null when the workbench has no saved state for this view.
	 */
	private IMemento memento;

	/**
	 * Child of the memento holding the composite's saved settings; null when there is no memento
	 * or no child under the key.
	 */
	private IMemento metterVolumeCompMemento;

	/**
	 * construct MetterVolumeChartView.
	 */
	public MetterVolumeChartView() {
	}

	@Override
	protected void createContainer(Composite parent) {
		// Without saved state the composite is built with a null memento.
		if (memento != null) {
			metterVolumeCompMemento = memento
					.getChild(METTERVOLUMECOMP_MEMENTO_KEY);
		}
		container = new MetterVolumeChartComposite(parent,
				metterVolumeCompMemento);
		container.addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			// On every resize the inner chart recomputes its size with a 1x1 hint and changed set
			// to true, which discards cached sizes; the step is skipped when the container is not
			// a metter chart composite or has no inner chart.
			public void controlResized(ControlEvent e) {
				if (container instanceof AbstractMetterChartComposite) {
					AbstractMetterChartComposite composite = (AbstractMetterChartComposite) container;
					if (composite.getInnerchartComp() != null) {
						composite.getInnerchartComp().computeSize(1, 1, true);
					}
				}
			}
		});
		// FillLayout stretches the container's child to fill the whole view.
		container.setLayout(new FillLayout());
		// After registering for job selections, the plugin's refresh listener is set up and the
		// data source connection is checked, the same steps the log table view takes.
		SelectionChangeViewController.getInstance()
				.registSelectionChangeListenerView(JobInformationView.ID, this);
		MetterPlugin.getDefault().initRefreshListener();
		MetterPlugin.getDefault().checkDatasourceConnection();

	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// Kept for createContainer, so init has to run before it for saved settings to be
		// restored.
		this.memento = memento;
	}

	@Override
	public void saveState(IMemento memento) {
		// Writes under the same key createContainer reads, so the settings round-trip between
		// sessions.
		container.saveState(memento.createChild(METTERVOLUMECOMP_MEMENTO_KEY));

	}

	/**
	 * set Focus.
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Intentionally left blank.
	}

	public void dispose() {
		// Unregisters with the same ID used in createContainer, so a closed view receives no more
		// job selections.
		SelectionChangeViewController.getInstance()
				.removeSelectionChangeListenerView(JobInformationView.ID, this);
		super.dispose();
	}

	public void selectionChanged(final SelectionChangedEvent event) {
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				// Unlike handleFirstSelection, this path forwards any selection without checking
				// the type of its first element.
				container.selectionChanged(selection, true);
			}

		});

	}

	public void handleFirstSelection() {
		final IViewPart jobViewPart = SelectionChangeViewController
				.getInstance().getSelectionProviderView(
						JobInformationView.ID);
		if (jobViewPart == null) {
			return;
		}

		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				IStructuredSelection selection = (IStructuredSelection) jobViewPart
						.getViewSite().getSelectionProvider().getSelection();
				Object value = null;
				if (selection != null) {
					value = selection.getFirstElement();
				}
				// Only a selection whose first element is an IJob is forwarded; an empty selection
				// has a null first element and is dropped.
				if (value != null && value instanceof IJob) {
					container.selectionChanged(selection, true);
				}
			}
		});

	}

	@Override
	protected boolean isShowGroupComp() {
		// Boolean(String) is true only for "true" in any letter case. For example, "TRUE" gives
		// true, while a missing memento or key gives null and therefore false.
		String isShowGroupStr = (metterVolumeCompMemento == null) ? null
				: metterVolumeCompMemento.getString(PreferenceConstants.SHOW_PARAMETERGROUP);
		return new Boolean(isShowGroupStr);
	}
}
