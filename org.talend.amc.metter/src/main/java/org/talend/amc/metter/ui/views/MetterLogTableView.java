/*
 * Shows meter log rows in a MetterLogTableComposite and keeps them in step with the selection of
 * the job information view. createPartControl builds the composite and registers the view with
 * SelectionChangeViewController under JobInformationView.ID. Later selection events and the
 * handleFirstSelection pull both reach the composite through Display.asyncExec. dispose removes
 * both controller registrations. The composite field is used by every other method, so
 * createPartControl must run before any of them.
 */
package org.talend.amc.metter.ui.views;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.talend.amc.metter.MetterPlugin;
import org.talend.amc.metter.ui.composite.MetterLogTableComposite;
import org.talend.amc.ui.uiservice.IMeterLogTableView;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.SelectionViewPart;
import org.talend.amc.ui.views.jobinfo.JobInformationView;

public class MetterLogTableView extends SelectionViewPart implements
		ISelectionChangedListener, ISelectionHandler, IMeterLogTableView {

	private MetterLogTableComposite metterLogTableComposite;

	public MetterLogTableView() {
	}

	/**
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The composite is created first because setFocus, both selection paths and getTableViewer
		// all dereference this field; passing this gives the composite a reference back to the
		// view.
		metterLogTableComposite = new MetterLogTableComposite(parent, this);
		// Registration is keyed by the job information view's ID, so that view's selection changes
		// arrive in selectionChanged below.
		SelectionChangeViewController.getInstance()
				.registSelectionChangeListenerView(JobInformationView.ID, this);
		MetterPlugin.getDefault().initRefreshListener();
		MetterPlugin.getDefault().checkDatasourceConnection();
		// The superclass call comes only after the composite and the registrations exist.
		super.createPartControl(parent);

	}

	/**
	 * @see org.eclipse.ui.part.ViewPart#setFocus()
	 */
	public void setFocus() {
		metterLogTableComposite.setFocus();
	}

	@Override
	public void dispose() {
		// The view's own widget goes first; then it is removed both as a listener of the job
		// information view and as a selection provider, and the superclass finishes last.
		metterLogTableComposite.dispose();
		SelectionChangeViewController.getInstance()
				.removeSelectionChangeListenerView(JobInformationView.ID, this);
		SelectionChangeViewController.getInstance()
				.removeSelectionProviderView(this);
		super.dispose();
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// The work is queued to the display thread and runs later; the cast fails with
		// ClassCastException if the event carries a selection that is not structured.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {

				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				metterLogTableComposite.selectionChanged(selection);
			}

		});

	}

	public void handleFirstSelection() {
		final IViewPart jobViewPart = SelectionChangeViewController
				.getInstance().getSelectionProviderView(
						JobInformationView.ID);
		// With no job information view registered there is nothing to read, so no initial
		// selection is loaded.
		if (jobViewPart == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				IStructuredSelection selection = (IStructuredSelection) jobViewPart
						.getViewSite().getSelectionProvider().getSelection();
				// A null selection from the provider is skipped; any non-null one, even empty, is
				// forwarded.
				if (selection != null) {
					metterLogTableComposite.selectionChanged(selection);
				}
			}
		});

	}

	/**
	 * Exposes the composite's viewer for the IMeterLogTableView contract; it returns null or fails
	 * if called before createPartControl.
	 */
	public TableViewer getTableViewer() {
		return metterLogTableComposite.getTabViewer();
	}

}
