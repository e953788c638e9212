/*
 * Shows the shared BookmarkCollection as a list with add, edit and remove buttons, and passes
 * collection changes on to this part's own listeners. The constructor copies the current bookmarks
 * into a snapshot, binds the list viewer to the collection and registers this part as a collection
 * listener, which dispose removes. A BOOKMARKS event from the collection refreshes the list and is
 * fired again as "MARKNAMES" with the bookmark names. A selection change updates the button states
 * and fires "SELECT_CHANGE" with the first selected bookmark. resetBookMarks writes the snapshot
 * back into the collection.
 */
package org.talend.amc.preferences.comp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.preferences.dialog.BookmarkEditDialog;
import org.talend.amc.ui.wizard.db.AddDBBookmarkWizard;

public class BookmarkConfigurationPart implements PropertyChangeListener {

    private Button removeButton;

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private ListViewer viewer;

    private Button addButton;

    private Button editButton;

    /**
     * New list built in the constructor, so later adds and removes in the collection do not change
     * it. It holds the same Bookmark objects, so field edits made on them are not undone by
     * resetBookMarks.
     */
    private List<Bookmark> copyOfBookmark = null;

    public BookmarkConfigurationPart(Composite parent) {

        Bookmark[] bookmarks = BookmarkCollection.getInstance().getBookmarks();
        copyOfBookmark = new ArrayList<Bookmark>(Arrays.asList(bookmarks));
        viewer = new ListViewer(parent);
        GridDataFactory.fillDefaults().span(3, 3).align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(viewer.getControl());
        BookmarkViewerProvider provider = new BookmarkViewerProvider();
        viewer.setLabelProvider(provider);
        viewer.setContentProvider(provider);
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                refreshButtonStatus();
                // PropertyChangeSupport suppresses an event only when the old and new values are
                // equal and non-null. With a null old value this fires on every selection change,
                // including an empty selection, where the new value is null.
                support.firePropertyChange("SELECT_CHANGE", null, getSelectedBookmark());
            }
        });
        // The provider reads the list entries from the collection singleton, so viewer.refresh in
        // propertyChange re-reads the current bookmarks.
        viewer.setInput(BookmarkCollection.getInstance());

        addButton = new Button(parent, SWT.NONE);
        addButton.setText(Messages.getString("LogTypePreferencePage.add"));
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.TOP).applyTo(addButton);
        addButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                addBookmark();
            }

        });

        editButton = new Button(parent, SWT.NONE);
        editButton.setText(Messages.getString("LogTypePreferencePage.edit"));
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.TOP).applyTo(editButton);
        editButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                editBookmark();
            }

        });
        // Stays disabled until refreshButtonStatus sees a non-empty selection, so editBookmark
        // always runs with a selected bookmark.
        editButton.setEnabled(false);

        removeButton = new Button(parent, SWT.NONE);
        removeButton.setText(Messages.getString("LogTypePreferencePage.remove"));
        GridDataFactory.fillDefaults().span(1, 1).align(SWT.FILL, SWT.TOP).applyTo(removeButton);
        removeButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                removeBookmark();
            }
        });
        removeButton.setEnabled(false);
        
        Label emptyLabel = new Label(parent, SWT.NONE);
        // This label has no text and only reserves space: three columns wide, with a 50 pixel top
        // indent.
        GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.TOP).indent(10, 50).grab(true, false).applyTo(emptyLabel);
        
        // Must be paired with dispose. Otherwise the singleton keeps a reference to this part and
        // keeps calling propertyChange after its viewer is gone.
        BookmarkCollection.getInstance().addPropertyChangeListener(this);
    }

    public void dispose() {
        BookmarkCollection.getInstance().removePropertyChangeListener(this);
    }

    /**
     * Disabling turns all four controls off. Enabling turns them all on, then refreshButtonStatus
     * turns edit and remove off again when nothing is selected.
     */
    public void setEnable(boolean enable) {
        this.viewer.getControl().setEnabled(enable);
        this.addButton.setEnabled(enable);
        this.editButton.setEnabled(enable);
        this.removeButton.setEnabled(enable);
        if (enable) {
            refreshButtonStatus();
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events for any other collection property are ignored.
        if (!evt.getPropertyName().equals(BookmarkCollection.BOOKMARKS)) {
            return;
        }
        Bookmark[] marks = (Bookmark[]) evt.getNewValue();
        // A BOOKMARKS event with a null array neither refreshes the list nor fires MARKNAMES.
        if (marks == null) {
            return;
        }
        this.viewer.refresh();
        // Names are kept in the event array's order. For example, bookmarks "a" and "b" give
        // MARKNAMES with ["a", "b"], fired even if the names did not change, because the old value
        // is null.
        String[] markNames = new String[marks.length];
        for (int i = 0; i < markNames.length; i++) {
            markNames[i] = marks[i].getName();
        }

        support.firePropertyChange("MARKNAMES", null, markNames);
    }

    private void addBookmark() {
        IWizard wizard = new AddDBBookmarkWizard();
        WizardDialog dialog = new WizardDialog(viewer.getControl().getShell(), wizard);
        dialog.setBlockOnOpen(true);
        // Emptiness is checked before the wizard opens, because the wizard may add a bookmark.
        // Only the change from zero bookmarks to a finished wizard fires MARKNAMES from here. With
        // two existing bookmarks, no event is fired here.
        boolean firePropertyChange = BookmarkCollection.getInstance().getBookmarks().length == 0;
        int ok = dialog.open();
        // Any result other than CANCEL is treated as finished.
        if (ok == Dialog.CANCEL) {
            return;
        }
        if (firePropertyChange) {
            // Both values are null, yet PropertyChangeSupport still fires, because equal values
            // suppress the event only when they are non-null.
            support.firePropertyChange("MARKNAMES", null, null);
        }
    }

    protected void editBookmark() {
        Bookmark mark = getSelectedBookmark();
        Dialog dialog = new BookmarkEditDialog(viewer.getControl().getShell(), mark);
        dialog.setBlockOnOpen(true);
        int ok = dialog.open();
        // On cancel, nothing is saved here; the edit dialog's close restores the old values
        // itself.
        if (ok == Dialog.CANCEL) {
            return;
        }
        BookmarkCollection.getInstance().saveBookmarks();
    }

    private Bookmark getSelectedBookmark() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        // Returns null for an empty selection. With a multiple selection it returns only the first
        // bookmark, which is the one edit works on.
        return (Bookmark) selection.getFirstElement();
    }

    private void removeBookmark() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        Iterator iter = selection.iterator();
        // Each selected bookmark is removed in turn, so a multiple selection removes all of them.
        while (iter.hasNext()) {
            Bookmark mark = (Bookmark) iter.next();
            BookmarkCollection.getInstance().removeBookmark(mark);
        }
        // Fires only when the removal leaves the collection empty, mirroring addBookmark's check
        // for the change from empty.
        if (BookmarkCollection.getInstance().getBookmarks().length == 0) {
            support.firePropertyChange("MARKNAMES", null, null);
        }
    }

    private void refreshButtonStatus() {
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        boolean isEmpty = selection.isEmpty();
        // Both buttons follow the same rule, so edit is also enabled for a multiple selection.
        this.removeButton.setEnabled(!isEmpty);
        this.editButton.setEnabled(!isEmpty);

    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    
    public void resetBookMarks() {
        // Puts back the list captured in the constructor. Bookmarks added since then are dropped,
        // and removed ones come back.
        BookmarkCollection.getInstance().setBookmarks(copyOfBookmark);
    }
}
