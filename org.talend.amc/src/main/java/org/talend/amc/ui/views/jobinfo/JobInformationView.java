/*
 * Shows the jobs JobManager publishes in a sortable table and links that table to the stats views
 * through SelectionChangeViewController. Each jobs event replaces the input, keeps the selection
 * by repository id and project, and clears the detailed flag. Jobs get all their runs from the
 * data source services when selected, or all at once when a PID filter is set. The two filter
 * fields then filter this table and the open simple and detail stats views alike.
 */
package org.talend.amc.ui.views.jobinfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.JobKey;
import org.talend.amc.model.job.IJob;
import org.talend.amc.preferences.register.DBLoadPrefRegister;
import org.talend.amc.ui.uiservice.IDatasourceService;
import org.talend.amc.ui.views.AbstractViewPart;
import org.talend.amc.ui.views.ColumnSelectionListener;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.SelectionViewPart;
import org.talend.amc.ui.views.filter.SysPidFilter;
import org.talend.amc.ui.views.filter.TalendPidFilter;
import org.talend.amc.ui.views.statinfo.DetailStatsView;
import org.talend.amc.ui.views.statinfo.SimpleStatsView;

/**
 * The jobs of the connection in use, with root-pid and system-pid filters that also apply to the
 * run and step views. Its table is the site's selection provider.
 */
public class JobInformationView extends SelectionViewPart implements PropertyChangeListener {

    /**
     * Also the key under which the stats views listen for and find this view, so it must match
     * this view's site id, under which SelectionViewPart registers it.
     */
    public static final String ID = "org.talend.amc.ui.views.jobinfo.JobInformationView"; //$NON-NLS-1$

    /**
     * Header message keys in column order; COLUMN_WIDTHS holds the width for the same index, so
     * both arrays must keep the same length.
     */
    private static final String[] COLUMN_KEYS = { "JobInformationView.projectCol", "JobInformationView.jobCol", //$NON-NLS-1$ //$NON-NLS-2$
            "JobInformationView.statusCol", "JobInformationView.startCol", "JobInformationView.endCol", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "JobInformationView.elapsedCol" }; //$NON-NLS-1$

    private static final int[] COLUMN_WIDTHS = { 100, 150, 60, 140, 140, 80 };

    private TableViewer viewer;

    private Text talendText;

    private Text sysText;

    /**
     * Whether every job shown has all its runs, which the PID filters and the charts look at.
     */
    private boolean jobsDetailed;

    @Override
    public void createPartControl(Composite parent) {
        // The table must be the site's selection provider before super.createPartControl, which
        // registers this view only when a provider is set.
        createViewer(parent);
        getSite().setSelectionProvider(viewer);
        super.createPartControl(parent);
        getViewSite().getActionBars().getToolBarManager().add(new Action(Messages.getString("JobInformationView.refresh")) { //$NON-NLS-1$

            @Override
            public void run() {
                JobManager.getInstance().reloadViewsData();
            }
        });
        // Removed again in dispose.
        JobManager.getInstance().addPropertyChangeListener(this);
        viewer.setInput(JobManager.getInstance().getJobs());
    }

    /**
     * Builds the two filter fields and the jobs table. The selected jobs, and all jobs once a
     * filter changes, get all their runs from the data source services.
     */
    void createViewer(Composite parent) {
        // Four columns: each filter is a label and a text on one row, and the table below spans
        // all four.
        parent.setLayout(new GridLayout(4, false));
        talendText = createFilterText(parent, Messages.getString("JobInformationView.rootPidFilter")); //$NON-NLS-1$
        sysText = createFilterText(parent, Messages.getString("JobInformationView.systemPidFilter")); //$NON-NLS-1$

        viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Table table = viewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

        // Row i sorts by column i, which is TableSorter type i + 1.
        TableSorter[][] sorters = new TableSorter[COLUMN_KEYS.length][];
        TableColumn[] columns = new TableColumn[COLUMN_KEYS.length];
        for (int i = 0; i < columns.length; i++) {
            // Index 0 holds the positive type and index 1 the negated one, which
            // ColumnSelectionListener uses as ascending and descending; column 0 gets types 1 and
            // -1.
            sorters[i] = new TableSorter[] { new TableSorter(i + 1), new TableSorter(-(i + 1)) };
            columns[i] = new TableColumn(table, SWT.LEFT);
            columns[i].setText(Messages.getString(COLUMN_KEYS[i]));
            columns[i].setWidth(COLUMN_WIDTHS[i]);
        }
        for (int i = 0; i < columns.length; i++) {
            // All listeners share the same columns and sorters arrays, so a click on one header
            // can tell which column is sorted now.
            columns[i].addSelectionListener(new ColumnSelectionListener(columns, i, viewer, sorters));
        }
        JobInformationViewerProvider provider = new JobInformationViewerProvider();
        viewer.setContentProvider(provider);
        viewer.setLabelProvider(provider);
        // Added before the views that follow the selection are told of it.
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Once every job has all its runs, selecting a job loads nothing more.
                if (!jobsDetailed) {
                    updateWithDetails(viewer.getStructuredSelection().toList());
                }
            }
        });
    }

    /**
     * Gives every job all its runs when a PID filter is set.
     */
    private void detailFilteredJobs(List<?> jobs) {
        // Only a non-empty pattern counts. With both fields empty the flag stays false, so each
        // selection keeps loading details.
        if (!getTalendPattern().equals("") || !getSysPattern().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
            updateWithDetails(jobs);
            jobsDetailed = true;
        }
    }

    /**
     * Lets each data source service give the jobs all their runs.
     */
    private static void updateWithDetails(List<?> jobs) {
        // Fetched once for all jobs; each job goes to every service in sequence order, so each
        // element must be an IJob.
        List<IDatasourceService> services = DBLoadPrefRegister.getInstance().getAllDSPref();
        for (Object job : jobs) {
            for (IDatasourceService service : services) {
                service.updateJobWithDetails((IJob) job);
            }
        }
    }

    private Text createFilterText(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Details for all jobs are loaded before filtering, and the flag keeps this from
                // repeating on every keystroke.
                if (!jobsDetailed && viewer.getInput() != null) {
                    detailFilteredJobs((List<?>) viewer.getInput());
                }
                // This table is filtered first, then the open stats views, whose checkFilter calls
                // back into applyFilters.
                applyFilters(viewer);
                for (String id : new String[] { SimpleStatsView.ID, DetailStatsView.ID }) {
                    IViewPart view = getViewPart(id);
                    if (view instanceof AbstractViewPart) {
                        ((AbstractViewPart) view).checkFilter();
                    }
                }
            }
        });
        return text;
    }

    /**
     * Replaces the viewer's filters by a root-pid and a system-pid filter with this view's
     * patterns.
     */
    public void applyFilters(StructuredViewer target) {
        TalendPidFilter talendFilter = new TalendPidFilter();
        talendFilter.setTextValue(getTalendPattern());
        SysPidFilter sysFilter = new SysPidFilter();
        sysFilter.setTextValue(getSysPattern());
        // setFilters replaces every filter the viewer had, so repeated calls do not pile up
        // filters.
        target.setFilters(talendFilter, sysFilter);
    }

    public String getTalendPattern() {
        return talendText.getText();
    }

    public String getSysPattern() {
        return sysText.getText();
    }

    public static void clearTalendFilter(TableViewer viewer) {
        clearFilter(viewer, TalendPidFilter.class);
    }

    public static void clearSysFilter(TableViewer viewer) {
        clearFilter(viewer, SysPidFilter.class);
    }

    /**
     * Removes each filter of the given class or a subclass and leaves the others in place.
     */
    private static void clearFilter(StructuredViewer viewer, Class<? extends ViewerFilter> type) {
        for (ViewerFilter filter : viewer.getFilters()) {
            if (type.isInstance(filter)) {
                viewer.removeFilter(filter);
            }
        }
    }

    /**
     * The open view of this id, found among the views registered as selection providers, or null.
     */
    public static IViewPart getViewPart(String viewId) {
        // Only views registered as selection providers are found, such as this view and the stats
        // views; a closed or unregistered view gives null.
        return SelectionChangeViewController.getInstance().getSelectionProviderView(viewId);
    }

    /**
     * Shows the jobs of each "jobs" event of JobManager and selects again the jobs selected
     * before.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (!JobManager.JOBS.equals(evt.getPropertyName())) {
            return;
        }
        // syncExec runs the update on the display thread and blocks the sender until it is done,
        // since the table may only be touched there.
        viewer.getControl().getDisplay().syncExec(new Runnable() {

            @SuppressWarnings("unchecked")
            public void run() {
                List<IJob> jobs = (List<IJob>) evt.getNewValue();
                // Keys are taken before setInput, since the new list holds other job objects;
                // matching uses JobKey equality on repository id and project.
                List<JobKey> selectedKeys = new ArrayList<JobKey>();
                for (Object selected : viewer.getStructuredSelection().toList()) {
                    selectedKeys.add(new JobKey(((IJob) selected).getRepositoryId(), ((IJob) selected).getProjectName()));
                }
                // The new jobs have no details yet. With a filter set, they are all detailed here,
                // before the table shows them filtered.
                jobsDetailed = false;
                detailFilteredJobs(jobs);
                viewer.setInput(jobs);
                List<IJob> reselected = new ArrayList<IJob>();
                for (IJob job : jobs) {
                    if (selectedKeys.contains(new JobKey(job.getRepositoryId(), job.getProjectName()))) {
                        reselected.add(job);
                    }
                }
                // Setting the selection fires the table's listeners, so the reselected jobs get
                // details if needed and the stats views show them again.
                viewer.setSelection(new StructuredSelection(reselected));
            }
        });
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        // Stops JobManager events from reaching the disposed table; super then unregisters this
        // view from the controller.
        JobManager.getInstance().removePropertyChangeListener(this);
        super.dispose();
    }
}
