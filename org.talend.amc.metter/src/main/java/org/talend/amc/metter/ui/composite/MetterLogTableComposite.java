/*
 * Shows the meter logs of the job picked in another view as a table whose columns are rebuilt on
 * every selection. selectionChanged takes the first selected element and loads that job's
 * structured log list through checkMetterLogList. getColumns then supplies a date column plus one
 * column per meter label, the previous table is disposed, and recreateTableView builds a new
 * viewer over the logs. That viewer becomes the view site's selection provider and is linked to
 * the threshold chart view when it is open; checkFilter then copies the PID filter patterns from
 * the job information view onto it. Meter cell text comes from getColumnLabel, which merges the
 * items of one log row into a total plus its parts.
 */
package org.talend.amc.metter.ui.composite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.talend.amc.commons.util.NumberUtil;
import org.talend.amc.metter.control.MetterManager;
import org.talend.amc.metter.datasource.cache.MetterLogReadCache;
import org.talend.amc.metter.datasource.model.IMetterLogItem;
import org.talend.amc.metter.i18n.Messages;
import org.talend.amc.metter.model.IStructuredMetterLog;
import org.talend.amc.metter.model.IStructuredMetterLogList;
import org.talend.amc.metter.model.StructuredMetterLogList;
import org.talend.amc.metter.ui.views.MetterLogTableView;
import org.talend.amc.metter.ui.views.ThresholdChartView;
import org.talend.amc.model.job.IJob;
import org.talend.amc.ui.views.SelectionChangeViewController;
import org.talend.amc.ui.views.filter.SysPidFilter;
import org.talend.amc.ui.views.filter.TalendPidFilter;
import org.talend.amc.ui.views.jobinfo.JobInformationView;
import org.talend.amc.util.DateUtil;
import org.talend.commons.ui.runtime.swt.tableviewer.TableViewerCreatorColumnNotModifiable;
import org.talend.commons.ui.runtime.swt.tableviewer.TableViewerCreatorNotModifiable;
import org.talend.commons.ui.runtime.swt.tableviewer.behavior.IColumnLabelProvider;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;

/**
 * Holds at most one live table at a time: each selection change disposes the old one before its
 * replacement is built on this composite.
 */
public class MetterLogTableComposite extends Composite {

    /**
     * Replaced by recreateTableView on each selection that has logs; it is null until the first
     * such selection, so getTabViewer returns null before then.
     */
    private TableViewerCreatorNotModifiable<List<TableViewerCreatorColumnNotModifiable>> tableViewerCreator;

    /**
     * Table widget of the current viewer, kept so the next selectionChanged can dispose it before
     * a new one is created.
     */
    private Table table;

    /**
     * Owning view whose site receives each new viewer as selection provider and which is
     * registered with SelectionChangeViewController.
     */
    private MetterLogTableView viewPart;

    public MetterLogTableComposite(Composite parent, MetterLogTableView viewPart) {
        super(parent, SWT.NONE);
        this.viewPart = viewPart;
        // A single-column layout lets the table fill the composite once it exists; no table is
        // created until selectionChanged runs.
        GridLayout layout = new GridLayout(1, false);
        setLayout(layout);
    }

    public List<TableViewerCreatorColumnNotModifiable> getColumns(IStructuredMetterLogList sMetterLogList) {

        List<TableViewerCreatorColumnNotModifiable> columns = new ArrayList<TableViewerCreatorColumnNotModifiable>();

        // Returns null rather than an empty list when there are no log rows; selectionChanged
        // stops on that null, and recreateTableView relies on it to know the list has at least one
        // row.
        if (sMetterLogList.getLogList() == null || sMetterLogList.getLogList().size() == 0)
            return null;

        TableViewerCreatorColumnNotModifiable dateColumn = new TableViewerCreatorColumnNotModifiable();
        dateColumn.setTitle(Messages.getString("MetterLogTableComposite.dateColumnLabel")); //$NON-NLS-1$
        dateColumn.setSortable(true);
        dateColumn.setWeight(3);
        dateColumn.setModifiable(false);
        dateColumn.setResizable(true);
        // The setter does nothing because the table is built as not modifiable; the getter formats
        // the row date as full date text.
        final IBeanPropertyAccessors<IStructuredMetterLog, String> datePropertyAccessors = new IBeanPropertyAccessors<IStructuredMetterLog, String>() {

            @Override
            public String get(IStructuredMetterLog bean) {
                return DateUtil.getInstance().dateToAllStr(bean.getDate());
            }

            @Override
            public void set(IStructuredMetterLog bean, String value) {
            }
        };

        dateColumn.setBeanPropertyAccessors(datePropertyAccessors);

        // The label provider reuses the accessor, so the shown text and the accessor value are the
        // same string.
        dateColumn.setLabelProvider(new IColumnLabelProvider() {

            @Override
            public String getLabel(Object bean) {
                return datePropertyAccessors.get((IStructuredMetterLog) bean);
            }
        });

        columns.add(dateColumn);

        String[] columnLabels = sMetterLogList.getMetterLabels();

        // One column per meter label, with the label used as both title and id; the loop variable
        // is final so each anonymous accessor and label provider captures its own label.
        for (final String columnId : columnLabels) {

            TableViewerCreatorColumnNotModifiable metterColumn = new TableViewerCreatorColumnNotModifiable();
            metterColumn.setTitle(columnId);
            metterColumn.setId(columnId);
            metterColumn.setSortable(true);
            metterColumn.setWeight(3);
            metterColumn.setModifiable(false);
            metterColumn.setResizable(true);
            final IBeanPropertyAccessors<IStructuredMetterLog, String> metterPropertyAccessors = new IBeanPropertyAccessors<IStructuredMetterLog, String>() {

                @Override
                public String get(IStructuredMetterLog bean) {
                    return getColumnLabel(bean, columnId);
                }

                @Override
                public void set(IStructuredMetterLog bean, String value) {
                }
            };

            metterColumn.setBeanPropertyAccessors(metterPropertyAccessors);

            // Both the accessor and the label provider go through getColumnLabel, so they produce
            // the same cell text.
            metterColumn.setLabelProvider(new IColumnLabelProvider() {

                @Override
                public String getLabel(Object bean) {
                    IStructuredMetterLog logBean = (IStructuredMetterLog) bean;
                    return getColumnLabel(logBean, columnId);
                }
            });
            columns.add(metterColumn);
        }

        return columns;
    }

    /**
     * Merges every item a row holds for one label into one cell text. With no reference, counts
     * are summed, so counts 3 and 5 give 8(3+5). With a reference, each item shows count over
     * reference as a percent and the head shows total count over total reference, so 1 of 4 and 3
     * of 4 give the percent of 0.5, then the percents of 0.25 and 0.75 joined by a plus in
     * parentheses. A single item makes head and parts equal, so only the head is returned.
     */
    private String getColumnLabel(IStructuredMetterLog bean, String label) {
        List<Map<String, IMetterLogItem>> metterLogItemsMapList = bean.getMetterLogItemsMapList();

        // Rows with no item maps, or whose flag says the label has no item, show an empty cell.
        if (metterLogItemsMapList.size() == 0)
            return ""; //$NON-NLS-1$

        boolean noItemByLabel = bean.isNoItemByLabel(label);

        if (noItemByLabel)
            return ""; //$NON-NLS-1$

        // Chosen once per label and applied to every item, so a cell never mixes counts and
        // percents.
        boolean nullRefByLabel = bean.isNullRefByLabel(label);

        StringBuffer sb = new StringBuffer();
        Integer countSum = 0;
        Integer referenceSum = 0;

        String preValue = null;
        for (Map<String, IMetterLogItem> meterMap : metterLogItemsMapList) {
            IMetterLogItem metterLogItem = meterMap.get(label);
            // Maps that lack this label are skipped and add nothing to either sum.
            if (metterLogItem == null)
                continue;

            Integer count = metterLogItem.getCount();
            countSum += count;
            if (nullRefByLabel) {

                if (sb.toString().equals("")) { //$NON-NLS-1$
                    sb.append(count.toString());
                } else {
                    sb.append("+" + count.toString());//$NON-NLS-1$
                }

            } else {
                Integer reference = metterLogItem.getReference();
                referenceSum += reference;
                Double ratio = new Double(count.doubleValue() / reference.doubleValue());
                String percentValue = NumberUtil.getPercentValue(ratio);
                if (sb.toString().equals("")) { //$NON-NLS-1$
                    sb.append(percentValue);
                } else {
                    sb.append("+" + percentValue);//$NON-NLS-1$
                }
            }

        }
        // The head value is the plain count total, or the total count divided by the total
        // reference as a percent.
        if (nullRefByLabel) {
            preValue = countSum.toString();
        } else {
            preValue = NumberUtil.getPercentValue(new Double(countSum.doubleValue() / referenceSum.intValue()));

        }

        // If every map skipped the label, nothing was appended and the cell stays empty.
        if (sb.toString().equals("")) //$NON-NLS-1$
            return ""; //$NON-NLS-1$

        if (preValue.equals(sb.toString()))
            return preValue;
        else {

            return preValue + "(" + sb.toString() + ")";
        }
    }

    private void removeListeners() {
    }

    @Override
    public void dispose() {
        removeListeners();
        super.dispose();
    }

    public TableViewer getTabViewer() {
        // Returns null until the first table has been created.
        if (tableViewerCreator != null) {
            return tableViewerCreator.getTableViewer();
        } else {
            return null;
        }

    }

    public void selectionChanged(IStructuredSelection selection) {
        IJob job = null;
        // Only the first selected element counts, and only if it is a job; any other selection
        // ends with the fallback list and the old table removed.
        Object selectedElement = selection.getFirstElement();

        if (selectedElement instanceof IJob) {
            job = (IJob) selectedElement;
        }

        IStructuredMetterLogList sMetterLogList = null;
        if (job != null)
            sMetterLogList = checkMetterLogList(job);

        // if the sMetterLogList is null, fall back to an empty list so the old table is cleared.
        if (sMetterLogList == null)
            sMetterLogList = new StructuredMetterLogList();

        // Columns are built before the old table is disposed, but disposal happens whether or not
        // columns come back, so a job without logs leaves the composite empty.
        List<TableViewerCreatorColumnNotModifiable> columns = getColumns(sMetterLogList);
        if (table != null)
            table.dispose();
        if (columns == null)
            return;

        // Filters are reapplied after recreation because the new viewer starts with none.
        recreateTableView(columns, sMetterLogList.getLogList());
        checkFilter();

    }

    // in case of that the maplist is not a correct size,
    // we will redo this log.
    private IStructuredMetterLogList checkMetterLogList(IJob job) {
        // The manager looks up the log list by the job's repository id and project name.
        IStructuredMetterLogList sMetterLogList = MetterManager.getInstance()
                .getStructureMetterLog(job.getRepositoryId(), job.getProjectName());

        if (sMetterLogList != null) {
            List<IStructuredMetterLog> metterLogList = sMetterLogList.getLogList();
            if (metterLogList != null) {
                // An empty list that still has meter labels is treated as an incomplete read: the
                // read cache is cleared and the lookup runs again, recursing for as long as this
                // holds.
                if (metterLogList.size() == 0)
                    if (sMetterLogList.getMetterLabels() != null) {
                        MetterLogReadCache.getInstance().clear();
                        return checkMetterLogList(job);
                    }

            }
        }

        return sMetterLogList;
    }

    /**
     * Reapplies the Talend and system PID patterns currently set in the job information view, each
     * only when non-empty and only while the viewer's table is not disposed.
     */
    private void checkFilter() {
        JobInformationView jobView = (JobInformationView) JobInformationView
                .getViewPart(JobInformationView.ID);

        if (jobView != null) {
            String talendPattern = jobView.getTalendPattern();
            if (talendPattern != null && !talendPattern.equals("")) { //$NON-NLS-1$
                TableViewer tableViewer = getTabViewer();
                if (tableViewer != null) {
                    if (!tableViewer.getTable().isDisposed()) {
                        // Any earlier Talend filter is cleared before the new one is added, so
                        // filters of the same kind do not stack.
                        JobInformationView.clearTalendFilter(tableViewer);
                        TalendPidFilter filter = new TalendPidFilter();
                        filter.setTextValue(talendPattern);
                        tableViewer.addFilter(filter);
                        tableViewer.refresh();
                    }
                }
            }
            String sysPattern = jobView.getSysPattern();
            if (sysPattern != null && !sysPattern.equals("")) { //$NON-NLS-1$
                TableViewer tableViewer = getTabViewer();
                if (tableViewer != null) {

                    if (!tableViewer.getTable().isDisposed()) {
                        // Same clear-then-add step for the system PID filter, followed by a
                        // refresh so the rows are filtered at once.
                        JobInformationView.clearSysFilter(tableViewer);
                        SysPidFilter filter = new SysPidFilter();
                        filter.setTextValue(sysPattern);
                        tableViewer.addFilter(filter);
                        tableViewer.refresh();
                    }
                }
            }

        }
    }

    private void recreateTableView(List<TableViewerCreatorColumnNotModifiable> columns,
            List<IStructuredMetterLog> metterLogs) {
        // Built on this composite so the table becomes its child and is placed by the composite's
        // grid layout.
        tableViewerCreator = new TableViewerCreatorNotModifiable<List<TableViewerCreatorColumnNotModifiable>>(this);

        tableViewerCreator.setCheckboxInFirstColumn(false);
        tableViewerCreator.setBorderVisible(true);

        tableViewerCreator.setColumnsResizableByDefault(true);

        tableViewerCreator.setLayoutMode(TableViewerCreatorNotModifiable.LAYOUT_MODE.FILL_HORIZONTAL);
        table = tableViewerCreator.createTable();

        // The two-int constructor sets width and height hints; the grab flags let the table take
        // any extra space.
        GridData gridData = new GridData(768, 512);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        table.setLayoutData(gridData);

        tableViewerCreator.setColumns(columns);
        // The first column is always the date column from getColumns, so the default sort is
        // descending on date.
        tableViewerCreator.setDefaultSort(columns.get(0), TableViewerCreatorNotModifiable.SORT.DESC);
        tableViewerCreator.init(metterLogs);
        tableViewerCreator.packColumns();

        layout();

        // Register services
        viewPart.getSite().setSelectionProvider(getTabViewer());

        // The site's selection provider has just been switched to the new viewer, since the old
        // one went away with the old table; the view is then registered as a selection source.
        SelectionChangeViewController.getInstance().registSelectionProviderView(viewPart);

        // The chart view is linked only if it is already open in the active page, and the link is
        // keyed by the table view's id string.
        IViewPart chartViewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                .findView(ThresholdChartView.ID);
        if (chartViewPart != null) {
            SelectionChangeViewController.getInstance().registSelectionChangeListenerView(
                    "org.talend.amc.metter.ui.views.MetterLogTableView", chartViewPart); //$NON-NLS-1$
        }

        // Selecting the first element of the input needs a non-empty list, which holds because
        // getColumns returns null for an empty one and selectionChanged stops there.
        this.getTabViewer().setSelection(new StructuredSelection(metterLogs.get(0)));
    }

}
