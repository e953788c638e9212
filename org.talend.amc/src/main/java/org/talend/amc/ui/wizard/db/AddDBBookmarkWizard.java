/*
 * Collects a new database connection over two wizard pages and, on finish, adds it to the shared
 * bookmark collection and saves that collection. One Bookmark object is shared by both pages: the
 * connection page writes name, type, version, URL, user and password into it on every edit, and
 * the log-table page is given the same object. Choosing a type rebuilds the version list, and
 * choosing a version rebuilds the URL control for that type and version. Every edit ends in
 * update(), which checks the fields and sets whether the page is complete.
 */
package org.talend.amc.ui.wizard.db;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.data.url.SupportDBVersions;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.model.dburl.SupportDBUrlStore;
import org.talend.amc.model.dburl.SupportDBUrlType;
import org.talend.amc.ui.wizard.PropertyChangeWizardPage;
import org.talend.amc.ui.wizard.db.urlsetup.BasicThreePartURLSetupControl;

/**
 * Adds a database connection: its settings on the first page, its log tables on the second.
 */
public class AddDBBookmarkWizard extends Wizard {

    /**
     * The connection page fills this object and the log-table page receives it, so performFinish
     * adds it as both pages last left it.
     */
    private final Bookmark bookmark = new Bookmark();

    public AddDBBookmarkWizard() {
        setWindowTitle(Messages.getString("AddDBBookmarkWizard.title")); //$NON-NLS-1$
    }

    @Override
    public void addPages() {
        // The connection page comes first, so in JFace its completeness decides whether the wizard
        // can move on to the log-table page.
        addPage(new ConnectionPage());
        addPage(new LogTableSelectionWizardPage("logTables", bookmark)); //$NON-NLS-1$
    }

    @Override
    public boolean performFinish() {
        // The bookmark is added before saveBookmarks runs, so the saved list includes the new
        // entry; returning true lets the wizard close.
        BookmarkCollection.getInstance().addBookmark(bookmark);
        BookmarkCollection.getInstance().saveBookmarks();
        return true;
    }

    /**
     * Name, database type and version, URL, user and password, written into the bookmark on each
     * change.
     */
    private class ConnectionPage extends PropertyChangeWizardPage implements PropertyChangeListener, ModifyListener {

        private Text nameText;

        private Combo typeCombo;

        private Combo versionCombo;

        private Composite urlHolder;

        private URLControl urlControl;

        private Text userText;

        private Text passwordText;

        ConnectionPage() {
            super("connection"); //$NON-NLS-1$
            setTitle(Messages.getString("AddDBBookmarkWizard.connectionTitle")); //$NON-NLS-1$
            setDescription(Messages.getString("AddDBBookmarkWizard.connectionDesc")); //$NON-NLS-1$
            // Starting incomplete keeps Next and Finish disabled until update() finds no error.
            setPageComplete(false);
        }

        public void createControl(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            // Two columns: each label and its field from createText or createCombo fill one row.
            composite.setLayout(new GridLayout(2, false));
            nameText = createText(composite, "AddDBBookmarkWizard.name", SWT.BORDER); //$NON-NLS-1$
            typeCombo = createCombo(composite, "AddDBBookmarkWizard.dbType"); //$NON-NLS-1$
            versionCombo = createCombo(composite, "AddDBBookmarkWizard.dbVersion"); //$NON-NLS-1$
            // The combo shows each type's key, and typeChanged turns the selected key back into a
            // type through SupportDBUrlStore.
            for (SupportDBUrlType type : SupportDBUrlType.values()) {
                typeCombo.add(type.getDBKey());
            }
            // Spans both columns and holds the URL control, which versionChanged disposes and
            // rebuilds on every type or version change.
            urlHolder = new Composite(composite, SWT.NONE);
            urlHolder.setLayout(new GridLayout());
            urlHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
            userText = createText(composite, "AddDBBookmarkWizard.user", SWT.BORDER); //$NON-NLS-1$
            passwordText = createText(composite, "AddDBBookmarkWizard.password", SWT.BORDER | SWT.PASSWORD); //$NON-NLS-1$
            // In SWT, select() fires no selection event, so typeChanged is called directly to fill
            // the versions and build the first URL control. It must come after userText and
            // passwordText exist, because it ends in update(), which reads them.
            typeCombo.select(0);
            typeChanged();
            // No error before the user types.
            setErrorMessage(null);
            setControl(composite);
        }

        /**
         * Adds a label and a field as one row and registers the page as the field's modify
         * listener, so each keystroke, in the password field too, runs update().
         */
        private Text createText(Composite parent, String labelKey, int style) {
            new Label(parent, SWT.NONE).setText(Messages.getString(labelKey));
            Text text = new Text(parent, style);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            text.addModifyListener(this);
            return text;
        }

        private Combo createCombo(Composite parent, String labelKey) {
            new Label(parent, SWT.NONE).setText(Messages.getString(labelKey));
            Combo combo = new Combo(parent, SWT.READ_ONLY);
            combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Both combos share one listener: the type combo calls typeChanged, and any other
            // combo (here only the version combo) calls versionChanged.
            combo.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    if (e.widget == typeCombo) {
                        typeChanged();
                    } else {
                        versionChanged();
                    }
                }
            });
            return combo;
        }

        /**
         * The versions and the URL parts depend on the database type.
         */
        private void typeChanged() {
            // Keeps only the SupportDBVersions whose URL type is this same type; a type with no
            // versions leaves the version combo empty and disabled.
            SupportDBUrlType type = SupportDBUrlStore.getInstance().getDBUrlType(typeCombo.getText());
            List<String> versions = new ArrayList<String>();
            for (SupportDBVersions version : SupportDBVersions.values()) {
                if (version.getUrlType() == type) {
                    versions.add(version.getVersionDisplayName());
                }
            }
            versionCombo.setItems(versions.toArray(new String[versions.size()]));
            versionCombo.setEnabled(!versions.isEmpty());
            versionCombo.select(0);
            // versionChanged ends in update(), so type, version, URL and the page's error state
            // are all refreshed in one pass.
            bookmark.setDbType(typeCombo.getText());
            versionChanged();
        }

        private void versionChanged() {
            bookmark.setVersion(versionCombo.getText());
            // Only the first call, from createControl, finds no previous control; later calls
            // dispose the old one, so urlHolder holds one URL control at a time.
            if (urlControl != null) {
                urlControl.dispose();
            }
            urlControl = new URLControl(urlHolder, typeCombo.getText(), versionCombo.getText());
            urlControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            // The page listens to the new control, so edits to its URL parts reach update()
            // through propertyChange.
            urlControl.addPropertyChangeListener(this);
            // The whole page is laid out again, not just urlHolder, because the new control can
            // change the holder's size.
            urlHolder.getParent().layout(true, true);
            update();
        }

        public void modifyText(ModifyEvent e) {
            update();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            update();
        }

        /**
         * Every field is copied into the bookmark before the checks, so the bookmark matches the
         * widgets even while the page is incomplete. The checks stop at the first failure, in this
         * order: an empty name, a name already in the collection, then an empty user or an empty
         * URL. A null error clears the message and marks the page complete.
         */
        private void update() {
            bookmark.setName(nameText.getText());
            bookmark.setConnectionUrl(urlControl.getConnectionURL());
            bookmark.setUserName(userText.getText());
            bookmark.setPasswd(passwordText.getText());
            String error = null;
            if (nameText.getText().equals("")) { //$NON-NLS-1$
                error = Messages.getString("AddDBBookmarkWizard.nameEmptyError"); //$NON-NLS-1$
            } else if (BookmarkCollection.getInstance().getBookmark(nameText.getText()) != null) {
                error = Messages.getString("AddDBBookmarkWizard.nameExistsError"); //$NON-NLS-1$
            } else if (userText.getText().equals("") || urlControl.getConnectionURL().equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
                error = Messages.getString("BookmarkEditDialog.connectionTabErrorMsg"); //$NON-NLS-1$
            }
            setErrorMessage(error);
            setPageComplete(error == null);
        }
    }

    /**
     * URL parts of a database type and version.
     */
    private static class URLControl extends BasicThreePartURLSetupControl {

        /**
         * The super constructor gets only the type, so the version is set afterwards; createPart
         * runs last, so the part widgets are built from the URL once type and version are both in
         * place.
         */
        URLControl(Composite parent, String dbType, String dbVersion) {
            super(parent, dbType);
            setDbVersion(dbVersion);
            // Set again so that the version's driver prefix applies to the default URL.
            setConnectionURL(getConnectionURL());
            createPart();
        }
    }
}
