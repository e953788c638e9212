/*
 * Builds one row per registered datasource preference (a label, a text field and a select button)
 * and keeps the bookmark's log table names in step with those fields. The select button opens a
 * dialog listing the tables read from the bookmark's connection, and the chosen name goes into
 * that row's field. Every edit of any field runs checkValues, which reports the outcome to the
 * ILogsTableSelProcess and, only when every field passes, writes all fields back into the bookmark
 * with putLog. logTexts and datasourcePrefIds are parallel arrays in the order getAllDSPref
 * returns.
 */
package org.talend.amc.ui.wizard.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.ImageLib;
import org.talend.amc.data.exceptions.DataSourceException;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.amc.preferences.register.DBLoadPrefRegister;
import org.talend.amc.ui.ILogsTableSelProcess;
import org.talend.amc.ui.uiservice.IDatasourceService;
import org.talend.amc.ui.wizard.dialog.ElementSelectionDialog;
import org.talend.utils.sql.ConnectionUtils;

/**
 * The control to select the log and stat tables of a database.
 */
public class LogsTableSelectionControl extends Composite {

    /**
     * Parent shell, used as the owner of the selection dialog and of error reports.
     */
    private Shell shell;

    /**
     * One text field per datasource preference, at the same index as its id in datasourcePrefIds.
     */
    private Text[] logTexts;

    /**
     * Preference ids used as keys for bookmark.getLog and putLog.
     */
    private String[] datasourcePrefIds;

    /**
     * Table names from the latest dialog opening, reloaded from the database each time.
     */
    private Object[] tableNames = null;

    private Bookmark bookmark;

    /**
     * Receives the result of each checkValues run: failureProcess or successProcess.
     */
    private ILogsTableSelProcess tableSelProcess;

    /**
     * Constructs of {@link LogsTableSelectionControl} with parent {@link Composite}, {@link Bookmark}<br>
     * and {@link ILogsTableSelProcess}.
     *
     * @param parent Composite.
     * @param bookmarkForConnection Bookmark.
     * @param iLogsTableSelProcess ILogsTableSelProcess.
     */
    public LogsTableSelectionControl(Composite parent, Bookmark bookmarkForConnection,
            ILogsTableSelProcess iLogsTableSelProcess) {
        super(parent, SWT.NONE);
        this.shell = parent.getShell();
        this.bookmark = bookmarkForConnection;
        this.tableSelProcess = iLogsTableSelProcess;
        // Widgets are built at once, so the fields already hold the bookmark's stored names once
        // the constructor returns.
        createControl();
    }

    /**
     * Label provider for Log file and stat table selection.
     */
    class LabelProviderImpl implements ILabelProvider {

        /**
         * @return image
         * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
         */
        public Image getImage(Object element) {
            // Every element gets the same icon.
            return ImageLib.getImage("common_tab.gif"); //$NON-NLS-1$
        }

        /**
         * @return image text
         * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element) {
            // Elements are the table name strings from getTablesFromDB, so toString is the name
            // itself.
            return element.toString();
        }

        /**
         * @param listener label provider listener
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void addListener(ILabelProviderListener listener) {
        }

        /**
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
         */
        public void dispose() {
        }

        /**
         * @param element label provider element object
         * @param property property
         * @return boolean
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
         */
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        /**
         * @param listener IBaseLabelProvider
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void removeListener(ILabelProviderListener listener) {
        }
    }

    protected void createControl() {

        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        this.setLayout(layout);

        // The number and order of rows come from the registry; checkValues reads the same list
        // again and indexes it by row, so both lists must match.
        List<IDatasourceService> dsPrefList = DBLoadPrefRegister.getInstance().getAllDSPref();
        int prefNum = dsPrefList.size();
        logTexts = new Text[prefNum];
        datasourcePrefIds = new String[prefNum];

        // Each iteration adds three widgets, filling one row of the three-column layout.
        for (int index = 0; index < dsPrefList.size(); index++) {
            final Label statLabel = new Label(this, SWT.NONE);
            GridData statLabelGridData = new GridData();
            statLabel.setLayoutData(statLabelGridData);
            datasourcePrefIds[index] = dsPrefList.get(index).getDsPrefId();
            statLabel.setText(dsPrefList.get(index).getFieldEditorLabel());

            final Text currentText = new Text(this, SWT.BORDER);
            logTexts[index] = currentText;
            GridData statTextGridData = new GridData(GridData.FILL_HORIZONTAL);
            statTextGridData.widthHint = 300;
            currentText.setLayoutData(statTextGridData);
            // A preference with no stored name shows an empty field.
            String statTableName = bookmark.getLog(datasourcePrefIds[index]);
            currentText.setText(statTableName == null ? "" : statTableName); //$NON-NLS-1$

            final Button selectStatButton = new Button(this, SWT.UP);
            GridData viewStatButtonGridData = new GridData();
            selectStatButton.setLayoutData(viewStatButtonGridData);
            selectStatButton.setText(Messages.getString("LogsTableSelectionControl.select")); //$NON-NLS-1$
            selectStatButton.addSelectionListener(new SelectionAdapter() {

                public void widgetSelected(SelectionEvent e) {
                    String tableName = getTableNameDialog();
                    // A cancelled dialog returns an empty string, so cancelling clears the field;
                    // setText fires the modify listener and so re-runs the check.
                    currentText.setText(tableName);
                }
            });

            // The listener is added after the initial setText, so filling the field from the
            // bookmark does not run a check; the caller runs checkValues itself.
            currentText.addModifyListener(new ModifyListener() {

                public void modifyText(ModifyEvent e) {
                    checkValues();
                }
            });
        }
        // Lays out the parent again so it makes room for the rows just added.
        getParent().layout();
    }

    /**
     * @return table name
     */
    private String getTableNameDialog() {
        ElementSelectionDialog logFileDialog = new ElementSelectionDialog(shell, new LabelProviderImpl());
        logFileDialog.setTitle(Messages.getString("LogsTableSelectionControl.tableSelection")); //$NON-NLS-1$
        logFileDialog.setMessage(Messages.getString("LogsTableSelectionControl.selectTableOfDatabase")); //$NON-NLS-1$
        // Each opening connects to the database again; on a failed read the dialog lists whatever
        // names were gathered, possibly none.
        tableNames = getTablesFromDB();
        logFileDialog.setElements(tableNames);
        String selectTable = null;
        if (logFileDialog.open() == Window.OK) {
            // The cast holds because every element passed to setElements is a String table name.
            selectTable = (String) logFileDialog.getFirstResult();
        }
        if (selectTable == null) {
            return ""; //$NON-NLS-1$
        } else {
            return selectTable;
        }
    }

    /**
     * get table name from database
     *
     * @return table name collection
     */
    private Object[] getTablesFromDB() {
        List<String> tableList = new ArrayList<String>();

        try {
            // connect may throw DataSourceException; the finally block still calls disConnect in
            // that case.
            final Connection conn = bookmark.connect();
            String schema = null;
            // For the ORACLEDEFAULTURL and MSSQLDEFAULTURL keys the schema is upper-cased, for
            // POSTGRESQLEFAULTURL and DB2DEFAULTURL it is passed as stored, and for any other type
            // it stays null, so no schema filter is applied.
            if (SupportDBUrlType.ORACLEDEFAULTURL.getDBKey().equals(bookmark.getDbType())
                    || SupportDBUrlType.MSSQLDEFAULTURL.getDBKey().equals(bookmark.getDbType())) {
                if (bookmark.getSchema() != null) {
                    schema = bookmark.getSchema().toUpperCase();
                }
            } else if (SupportDBUrlType.POSTGRESQLEFAULTURL.getDBKey().equals(bookmark.getDbType())
                    || SupportDBUrlType.DB2DEFAULTURL.getDBKey().equals(bookmark.getDbType())) {
                schema = bookmark.getSchema();
            }
            final DatabaseMetaData dbMetaData = conn.getMetaData();
            String[] tableTypes = new String[] { "TABLE" }; //$NON-NLS-1$
            ResultSet rsTables = null;
            String catalog = null;
            // When ConnectionUtils.isMysql reports true, the connection's current catalog limits
            // the listing; otherwise catalog stays null and does not filter.
            boolean isMysql = ConnectionUtils.isMysql(dbMetaData);
            if (isMysql) {
                catalog = conn.getCatalog();
            }
            // A null name pattern matches every name; only objects of type TABLE are returned.
            rsTables = dbMetaData.getTables(catalog, schema, null, tableTypes);
            while (rsTables.next()) {
                tableList.add(rsTables.getString("TABLE_NAME")); //$NON-NLS-1$
            }
            rsTables.close();
        } catch (SQLException e) {
            // The cause is reported when there is one, else the exception itself; the names read
            // before the failure are still returned.
            AMCPluginException.handleException(new AMCPluginException(Messages
                    .getString("LogsTableSelectionControl.tableGetException"), e.getCause() == null ? e : e.getCause()), shell); //$NON-NLS-1$
        } catch (DataSourceException e) {
            AMCPluginException.handleException(new AMCPluginException(Messages
                    .getString("LogsTableSelectionControl.tableGetException"), e.getCause() == null ? e : e.getCause()), shell); //$NON-NLS-1$
        } finally {
            bookmark.disConnect();
        }
        // Returns an empty array when nothing was read.
        return tableList.toArray();
    }

    /**
     * check stats and logs table value
     */
    void checkValues() {
        // Reads the registry again and relies on it listing the preferences in the same order and
        // number as when the rows were built.
        List<IDatasourceService> dsPrefList = DBLoadPrefRegister.getInstance().getAllDSPref();
        String[] logTables = new String[logTexts.length];
        for (int i = 0; i < logTexts.length; i++) {

            logTables[i] = logTexts[i].getText();

            // Example with two rows where the first allows empty strings and the second does not:
            // if both fields are "", row 0 passes, row 1 fails, failureProcess runs and nothing is
            // written to the bookmark.
            if (logTables[i].equals("") && !dsPrefList.get(i).isEmptyStringAllowed()) { //$NON-NLS-1$
                tableSelProcess.failureProcess();
                // Returning early leaves the bookmark with its previous values for every row,
                // including rows that already passed.
                return;
            }
        }
        tableSelProcess.successProcess();

        for (int i = 0; i < datasourcePrefIds.length; i++) {
            // Runs only after all rows passed; fields that are allowed to be empty are stored as
            // "".
            bookmark.putLog(datasourcePrefIds[i], logTables[i]);
        }
    }

}
