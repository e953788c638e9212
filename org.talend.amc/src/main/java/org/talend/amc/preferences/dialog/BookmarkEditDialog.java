/*
 * Edits one bookmark in two tabs: the user id, password and JDBC URL, and the selection of log
 * tables. The passed Bookmark is changed in place, by validateText whenever the user id or URL
 * text changes and by okPressed. performDefaults fills the fields and clones a snapshot of the
 * bookmark. When the dialog closes without OK, close copies that snapshot back into the
 * collection's bookmark of the same name. The log-table control reports through failureProcess and
 * successProcess, which set the error message and enable or disable the OK button.
 */
package org.talend.amc.preferences.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.ui.ILogsTableSelProcess;
import org.talend.amc.ui.wizard.db.LogsTableSelectionControl;

public class BookmarkEditDialog extends TitleAreaDialog implements ILogsTableSelProcess {

    private Bookmark bookmark;

    /**
     * Set only in okPressed and read in close to decide whether the snapshot is restored.
     */
    private boolean okPressFlag = false;

    /**
     * Clone taken in performDefaults, holding the bookmark's values from when the dialog opened.
     */
    private Bookmark oldBookmark = null;
    private Text password;
    private Text userid;
    private Text jdbcURL;

    public BookmarkEditDialog(Shell parentShell, Bookmark mark) {
        super(parentShell);
        this.bookmark = mark;
    }

    class TextModifyListener implements ModifyListener {

        public void modifyText(ModifyEvent e) {
            validateText();

        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite composite = new Composite(area, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        setTitle(Messages.getString("BookmarkEditDialog.editorTitle"));
        setMessage(Messages.getString("BookmarkEditDialog.editorMessage"));

        TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
        layout = new GridLayout();
        tabFolder.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        tabFolder.setLayoutData(data);
        // Both tabs must exist before performDefaults runs, because it writes into the Text fields
        // that createConnectionTab creates.
        createConnectionTab(tabFolder);
        createLogSelTab(tabFolder);
        // The fields are filled before the modify listeners are added, so the initial setText
        // calls do not run validateText or show an error.
        performDefaults();
        userid.addModifyListener(new TextModifyListener());
        jdbcURL.addModifyListener(new TextModifyListener());
        return composite;
    }

    private void createConnectionTab(TabFolder tabFolder) {

        TabItem userTab = new TabItem(tabFolder, SWT.NONE);
        userTab.setText(Messages.getString("BookmarkEditDialog.connectionTab"));
        Composite composite = new Composite(tabFolder, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.verticalAlignment = GridData.CENTER;
        data.grabExcessHorizontalSpace = true;
        composite.setLayoutData(data);

        Label useridLabel = new Label(composite, SWT.NONE);
        useridLabel.setText(Messages.getString("BookmarkEditDialog.useridText"));
        userid = new Text(composite, SWT.BORDER);
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessHorizontalSpace = true;
        userid.setLayoutData(data);

        Label passworLabel = new Label(composite, SWT.NONE);
        passworLabel.setText(Messages.getString("BookmarkEditDialog.passwordText"));
        password = new Text(composite, SWT.BORDER);
        // Masks the typed password with '*'.
        password.setEchoChar('*');
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        password.setLayoutData(data);

        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("BookmarkEditDialog.connectURLText"));
        jdbcURL = new Text(composite, SWT.BORDER);
        data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessHorizontalSpace = true;
        jdbcURL.setLayoutData(data);
        userTab.setControl(composite);

    }

    private void createLogSelTab(TabFolder tabFolder) {
        TabItem userTab = new TabItem(tabFolder, SWT.NONE);
        userTab.setText(Messages.getString("BookmarkEditDialog.logTablesTabText"));
        // The control receives this dialog as its callback, so it can call failureProcess and
        // successProcess.
        userTab.setControl(new LogsTableSelectionControl(tabFolder, bookmark, this));
    }

    @Override
    protected void okPressed() {
        // All three values are copied here, including the password, because a password edit alone
        // does not trigger validateText.
        bookmark.setUserName(userid.getText());
        bookmark.setPasswd(password.getText());
        bookmark.setConnectionUrl(jdbcURL.getText());
        // Set before super.okPressed, which closes the dialog. This way close sees the flag and
        // keeps the edits.
        this.okPressFlag = true;
        super.okPressed();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The shell title appends the bookmark's name, so the bookmark must already be set when
        // the shell is configured.
        newShell.setText(Messages.getString("BookmarkEditDialog.bookmarkShellText") + this.bookmark.getName());
    }

    @Override
    protected Point getInitialSize() {
        return new Point(450, 350);
    }

    protected void performDefaults() {
        String passwordStr = this.bookmark.getPasswd();
        // A null password is shown as an empty field.
        this.password.setText(passwordStr == null ? "" : passwordStr);
        userid.setText(bookmark.getUserName());
        jdbcURL.setText(this.bookmark.getConnectionUrl());
        // Taken after the fields are filled and before the modify listeners exist, so the clone
        // holds exactly the opening values.
        oldBookmark = (Bookmark) this.bookmark.clone();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);

    }

    private void validateText() {
        String nullStr = "";
        // Writes all three values into the bookmark on every change to the user id or URL, so the
        // bookmark carries unsaved edits while the dialog is open.
        bookmark.setUserName(userid.getText());
        bookmark.setPasswd(password.getText());
        bookmark.setConnectionUrl(jdbcURL.getText());
        // For example, clearing the URL field shows the connection error; typing any character
        // clears it again. Only the message changes here, not the OK button.
        if (nullStr.equals(userid.getText()) || nullStr.equals(jdbcURL.getText())) {
            setErrorMessage(Messages.getString("BookmarkEditDialog.connectionTabErrorMsg"));
        } else {
            setErrorMessage(null);
        }

    }

    @Override
    public void failureProcess() {
        setErrorMessage(Messages.getString("BookmarkEditDialog.tablesNameErrorMsg"));
        // OK stays disabled until successProcess re-enables it.
        this.getButton(IDialogConstants.OK_ID).setEnabled(false);

    }

    @Override
    public void successProcess() {
        setErrorMessage(null);
        this.getButton(IDialogConstants.OK_ID).setEnabled(true);

    }

    @Override
    public boolean close() {
        // The flag is true only after okPressed, so cancel and the shell's own close button both
        // restore the snapshot.
        if (this.okPressFlag == false) {
            // Looks up the collection's bookmark by name and copies the snapshot values back into
            // it. This undoes the live edits made by validateText.
            BookmarkCollection.getInstance().getBookmark(bookmark.getName()).getMainValueFromBookmark(this.oldBookmark);
        }
        return super.close();
    }

}
