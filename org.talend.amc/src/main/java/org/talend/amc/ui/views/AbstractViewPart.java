package org.talend.amc.ui.views;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.talend.amc.model.job.Job;
import org.talend.amc.ui.views.jobinfo.JobInformationView;
import org.talend.amc.ui.views.statinfo.viewcomposite.AbstractStatsViewComposite;

/**
 * Stats view that follows the job selected in JobInformationView. Its viewer is the site's
 * selection provider.
 */
public abstract class AbstractViewPart extends SelectionViewPart implements ISelectionChangedListener {

    protected AbstractStatsViewComposite statsViewComposite;

    protected StructuredViewer sViewer;

    /**
     * The viewer's selection before its data was replaced; selected again afterwards.
     */
    protected IStructuredSelection lastSelection;

    /**
     * Builds statsViewComposite and sets sViewer.
     */
    protected abstract void initComposite(Composite parent);

    /**
     * Shows the stats of the job and returns them.
     */
    protected abstract List<?> changeDataByJobSel(Job job);

    /**
     * Stores lastSelection before the viewer gets new data.
     */
    protected abstract void preRefreshView();

    @Override
    public void createPartControl(Composite parent) {
        initComposite(parent);
        getSite().setSelectionProvider(sViewer);
        super.createPartControl(parent);
        SelectionChangeViewController controller = SelectionChangeViewController.getInstance();
        controller.registSelectionChangeListenerView(JobInformationView.ID, this);
        IViewPart jobView = controller.getSelectionProviderView(JobInformationView.ID);
        if (jobView != null) {
            showJob(jobView.getViewSite().getSelectionProvider().getSelection());
        }
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        showJob(event.getSelection());
    }

    private void showJob(ISelection selection) {
        Object element = ((IStructuredSelection) selection).getFirstElement();
        if (element instanceof Job) {
            preRefreshView();
            changeDataByJobSel((Job) element);
            if (lastSelection != null && !lastSelection.isEmpty()) {
                sViewer.setSelection(lastSelection);
            }
        }
    }

    /**
     * Applies the PID filters of the open JobInformationView to the viewer.
     */
    public void checkFilter() {
        JobInformationView jobView = (JobInformationView) JobInformationView.getViewPart(JobInformationView.ID);
        if (jobView != null) {
            jobView.applyFilters(sViewer);
        }
    }

    @Override
    public void setFocus() {
        sViewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        SelectionChangeViewController.getInstance().removeSelectionChangeListenerView(JobInformationView.ID, this);
        super.dispose();
    }
}
