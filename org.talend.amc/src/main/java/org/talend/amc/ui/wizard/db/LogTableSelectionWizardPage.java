package org.talend.amc.ui.wizard.db;

import org.eclipse.swt.widgets.Composite;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.ui.ILogsTableSelProcess;
import org.talend.amc.ui.wizard.PropertyChangeWizardPage;

/**
 * wizard page for table selection.
 */
public class LogTableSelectionWizardPage extends PropertyChangeWizardPage implements ILogsTableSelProcess {

    private final Bookmark bookmark;
    private LogsTableSelectionControl control;

    /**
     * @param pageName name
     * @param bookmark bookmark holding the connection and log tables
     */
    public LogTableSelectionWizardPage(String pageName, final Bookmark bookmark) {
        super(pageName);
        this.bookmark = bookmark;
        setTitle(Messages.getString("LogTableSelectionWizardPage.tableSelectionTitle")); //$NON-NLS-1$
        setDescription(Messages.getString("LogTableSelectionWizardPage.selectTablesDesc")); //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public void createControl(Composite parent) {
        // The page starts incomplete; in this class only successProcess, called from the control's
        // checks, marks it complete. The first check runs on the stored table names; its message
        // waits for an edit.
        setPageComplete(false);
        control = new LogsTableSelectionControl(parent, bookmark, this);
        setControl(control);
        control.checkValues();
        setErrorMessage(null);
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void failureProcess() {
        // Called when a required table field is empty; the message is shown and the page stays
        // incomplete, so the wizard cannot move on.
        setErrorMessage(Messages.getString("LogsTableSelectionControl.tablesSelectMsg")); //$NON-NLS-1$
        setPageComplete(false);
    }

    @Override
    public void successProcess() {
        // Passing null removes any error shown earlier in the page header.
        setErrorMessage(null);
        setPageComplete(true);
    }

}
