/*
 * A preference page where the user edits the saved connections through a BookmarkConfigurationPart
 * and picks the connection to use in a read-only combo. The page listens to the part's property
 * changes to keep the combo's names and selection in step. OK stores the combo's name as the
 * latest used bookmark, saves the bookmarks and reloads every data source service and its views.
 * Cancel resets the part's bookmarks and saves them.
 */
package org.talend.amc.preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.preferences.comp.BookmarkConfigurationPart;
import org.talend.amc.preferences.register.DBLoadPrefRegister;
import org.talend.amc.ui.uiservice.IDatasourceService;

/**
 * Connections page: adds, edits and removes the connections and picks the one in use.
 */
public class LogTypePreferencePage extends PreferencePage implements IWorkbenchPreferencePage, PropertyChangeListener {

    private BookmarkConfigurationPart part;

    private Combo connectionCombo;

    @Override
    public void init(IWorkbench workbench) {
        // Removes the Restore Defaults and Apply buttons, so changes are kept only through OK or
        // undone by Cancel.
        noDefaultAndApplyButton();
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        // Three columns: the heading label spans all three, and the combo's row is its label plus
        // the combo spanning the other two.
        composite.setLayout(new GridLayout(3, false));
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("LogTypePreferencePage.connections")); //$NON-NLS-1$
        GridDataFactory.fillDefaults().span(3, 1).applyTo(label);
        part = new BookmarkConfigurationPart(composite);
        part.addPropertyChangeListener(this);

        new Label(composite, SWT.NONE).setText(Messages.getString("LogTypePreferencePage.connectionInUse")); //$NON-NLS-1$
        connectionCombo = new Combo(composite, SWT.READ_ONLY);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(connectionCombo);
        // With no connection in use, null is passed and setNames selects the first name.
        Bookmark inUse = JobManager.getInstance().getConnectMark();
        setNames(inUse == null ? null : inUse.getName());
        return composite;
    }

    /**
     * Lists the connection names and selects the given one, or the first when it is gone.
     */
    private void setNames(String selected) {
        Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();
        // Names keep the order of the collection's bookmarks, so combo index i is bookmark i.
        String[] names = new String[bookmarks.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = bookmarks[i].getName();
        }
        connectionCombo.setItems(names);
        // indexOf gives -1 for null or for a name no longer listed. For example, when the selected
        // connection was deleted, the first connection is selected instead.
        int index = Arrays.asList(names).indexOf(selected);
        connectionCombo.select(index < 0 ? 0 : index);
    }

    /**
     * "MARKNAMES" lists the names again; "SELECT_CHANGE" picks the connection selected in the
     * list.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("MARKNAMES".equals(evt.getPropertyName())) { //$NON-NLS-1$
            // Passes the current text so the same connection stays selected after the names are
            // listed again, as long as it still exists.
            setNames(connectionCombo.getText());
        } else if ("SELECT_CHANGE".equals(evt.getPropertyName()) && evt.getNewValue() != null) { //$NON-NLS-1$
            // Moves the combo to the bookmark chosen in the part; events without a new value are
            // ignored.
            setNames(((Bookmark) evt.getNewValue()).getName());
        }
    }

    @Override
    public boolean performOk() {
        // The name is stored before the bookmarks are saved and the services reload.
        new PreferenceBookMark().setLastestUseBookmark(connectionCombo.getText());
        BookmarkCollection.getInstance().saveBookmarks();
        // Services come from DBLoadPrefRegister in sequence order, and each reloads its data
        // source before its related views.
        for (IDatasourceService service : DBLoadPrefRegister.getInstance().getAllDSPref()) {
            service.reloadDatasource();
            service.reloadRelatedViews();
        }
        return true;
    }

    @Override
    public boolean performCancel() {
        // The reset is saved at once, so the stored bookmarks match the state shown before the
        // page's edits.
        part.resetBookMarks();
        BookmarkCollection.getInstance().saveBookmarks();
        return true;
    }

    @Override
    public void dispose() {
        // part is null when the page was never shown, since only createContents builds it.
        if (part != null) {
            part.removePropertyChangeListener(this);
            part.dispose();
        }
        super.dispose();
    }
}
