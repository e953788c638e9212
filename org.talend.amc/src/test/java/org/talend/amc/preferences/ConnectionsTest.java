/*
 * Drives the connection preference page, its wizard and its dialogs through real SWT widgets, and
 * checks what ends up in BookmarkCollection and in the stored preferences. A modal dialog blocks
 * in open, so each step meant for a dialog is queued with later before the button that opens it is
 * pressed. The queued runnable then runs inside that dialog's event loop: it locates the dialog
 * with dialog(), fills it and closes it, after which the press returns. Widgets are picked by type
 * and position through AmcTestSupport.find, so the indices depend on each page's layout order. All
 * tests share the singleton BookmarkCollection and the cnt_ table prefix.
 */
package org.talend.amc.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.talend.amc.AmcTestSupport.find;
import static org.talend.amc.AmcTestSupport.press;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.AmcTestSupport;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.control.JobManager;
import org.talend.amc.i18n.Messages;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.preferences.dialog.BookmarkEditDialog;
import org.talend.amc.ui.ILogsTableSelProcess;
import org.talend.amc.ui.wizard.db.LogTableSelectionWizardPage;
import org.talend.amc.ui.wizard.db.LogsTableSelectionControl;
import org.talend.amc.ui.wizard.dialog.ElementSelectionDialog;

/**
 * The connections page: add with the wizard (tables listed from PostgreSQL), edit, remove, OK.
 */
class ConnectionsTest {

    /**
     * Prefix of the PostgreSQL log tables created for these tests and dropped afterwards.
     */
    private static final String PREFIX = "cnt_";

    /**
     * Set once in install; later and dialog both work on it, so the tests must run on the thread
     * that created it.
     */
    private static Display display;

    @BeforeAll
    static void install() {
        AmcTestSupport.install();
        display = Display.getDefault();
    }

    @Test
    void addEditAndRemoveAConnection() throws Exception {
        try (Connection con = AmcTestSupport.connect(true)) {
            AmcTestSupport.createTables(con, true, PREFIX);
            // Starts from an empty singleton collection, so the added bookmark is the only one and
            // index 0 below always refers to it.
            BookmarkCollection bookmarks = BookmarkCollection.getInstance();
            bookmarks.setBookmarks(new ArrayList<Bookmark>());
            Shell shell = new Shell();
            LogTypePreferencePage page = new LogTypePreferencePage();
            try {
                page.init(null);
                page.createControl(shell);
                Composite control = (Composite) page.getControl();
                // Queued before pressing Add, so it runs once the wizard is open and its loop is
                // dispatching events.
                later(() -> {
                    WizardDialog wizard = dialog(WizardDialog.class);
                    Composite first = (Composite) wizard.getCurrentPage().getControl();
                    Combo type = find(first, Combo.class).get(0);
                    // Combo.select fires no listener, so the Selection event is sent by hand to
                    // let the page react to the chosen type.
                    type.select(type.indexOf("PostgreSQL"));
                    type.notifyListeners(SWT.Selection, new Event());
                    // Position 0 takes the connection name; the values typed at 3, 7 and 8 come
                    // back below in the URL's database and in the user name.
                    List<Text> texts = find(first, Text.class);
                    texts.get(0).setText("added");
                    texts.get(3).setText("amc");
                    texts.get(7).setText("amc");
                    texts.get(8).setText("amc");
                    press(wizard.getShell(), IDialogConstants.NEXT_LABEL);
                    Composite second = (Composite) wizard.getCurrentPage().getControl();
                    // Queued before the page's select button is pressed, so it runs inside the
                    // table selection dialog.
                    later(() -> {
                        ElementSelectionDialog tables = dialog(ElementSelectionDialog.class);
                        // outside the workbench its list rows are not filled by their job: add them
                        FilteredList list = find(tables.getShell(), FilteredList.class).get(0);
                        Table table = find(list, Table.class).get(0);
                        List<Object> names = new ArrayList<Object>();
                        // getFoldedElements returns null past the last element, which ends the
                        // loop. Each pass adds one empty row, so the row count matches names and
                        // selecting by index works.
                        for (Object[] folded; (folded = list.getFoldedElements(names.size())) != null;) {
                            names.add(folded[0]);
                            new TableItem(table, SWT.NONE);
                        }
                        assertTrue(names.containsAll(Arrays.asList(PREFIX + "stats", PREFIX + "logs", PREFIX + "meters")));
                        // Selecting the stats row and sending Selection lets the dialog take it as
                        // its result before OK.
                        table.setSelection(names.indexOf(PREFIX + "stats"));
                        table.notifyListeners(SWT.Selection, new Event());
                        press(tables.getShell(), IDialogConstants.OK_LABEL);
                    });
                    // Returns only after the queued runnable has pressed OK in the table dialog.
                    press(second, Messages.getString("LogsTableSelectionControl.select"));
                    // The detail log table is typed into the page's second text rather than chosen
                    // from the dialog.
                    find(second, Text.class).get(1).setText(PREFIX + "logs");
                    press(wizard.getShell(), IDialogConstants.FINISH_LABEL);
                });
                // Blocks until the queued runnable finishes the wizard.
                press(control, Messages.getString("LogTypePreferencePage.add"));
                Bookmark added = bookmarks.getBookmark("added");
                // The PostgreSQL type yields the default host and port and schema public around
                // the typed database name.
                assertEquals("jdbc:postgresql://localhost:5432/amc;schema=public;", added.getConnectionUrl());
                // The table chosen in the dialog is stored as the stats log and the typed one as
                // the detail log.
                assertEquals(PREFIX + "stats", added.getLog("STATLOG_ID"));
                assertEquals(PREFIX + "logs", added.getLog("DETAILLOG_ID"));
                // readBookmarks reads the stored preferences, so the add has already been saved
                // without performOk.
                assertEquals("amc", new PreferenceBookMark().readBookmarks().get(0).getUserName());

                // the connection selected in the list becomes the one in use on OK
                org.eclipse.swt.widgets.List names = find(control, org.eclipse.swt.widgets.List.class).get(0);
                names.setSelection(0);
                names.notifyListeners(SWT.Selection, new Event());
                // Collects each property change from JobManager; performOk must fire exactly one,
                // for the connection now in use.
                List<Object> loads = new ArrayList<Object>();
                JobManager.getInstance().addPropertyChangeListener(evt -> loads.add(evt.getNewValue()));
                assertTrue(page.performOk());
                assertEquals("added", new PreferenceBookMark().getLastestUseBookmark().getName());
                assertEquals(1, loads.size());

                // The edit dialog's first text is the user name, as the dialog test below also
                // relies on.
                later(() -> {
                    BookmarkEditDialog edit = dialog(BookmarkEditDialog.class);
                    find(edit.getShell(), Text.class).get(0).setText("amc2");
                    press(edit.getShell(), IDialogConstants.OK_LABEL);
                });
                press(control, Messages.getString("LogTypePreferencePage.edit"));
                assertEquals("amc2", new PreferenceBookMark().readBookmarks().get(0).getUserName());

                // Remove needs no dialog; it empties the collection and the combo at once, but the
                // store is cleared only by the next performOk.
                press(control, Messages.getString("LogTypePreferencePage.remove"));
                assertEquals(0, bookmarks.getBookmarks().length);
                assertArrayEquals(new String[0], find(control, Combo.class).get(0).getItems());
                page.performOk();
                assertTrue(new PreferenceBookMark().readBookmarks().isEmpty());
            } finally {
                page.dispose();
                shell.dispose();
                AmcTestSupport.dropTables(con, PREFIX);
            }
        }
    }

    @Test
    void emptyUserNameInEditDialogShowsItsErrorAndCancelPutsBackTheValues() {
        Bookmark mark = AmcTestSupport.bookmark("edited", true, PREFIX);
        BookmarkCollection.getInstance().addBookmark(mark);
        BookmarkEditDialog dialog = new BookmarkEditDialog(null, mark);
        // Without blocking, open returns and the dialog is driven directly, so nothing needs to be
        // queued.
        dialog.setBlockOnOpen(false);
        dialog.open();
        Text user = find(dialog.getShell(), Text.class).get(0);
        assertNull(dialog.getErrorMessage());
        // The error message follows the user name as it changes: empty sets the connection tab
        // message, and any text clears it.
        user.setText("");
        assertEquals(Messages.getString("BookmarkEditDialog.connectionTabErrorMsg"), dialog.getErrorMessage());
        user.setText("other");
        assertNull(dialog.getErrorMessage());
        // Cancel keeps the bookmark's original user name, amc, even though other was typed.
        press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
        assertEquals("amc", mark.getUserName());
        // Removes the bookmark from the singleton again so the other tests do not see it.
        BookmarkCollection.getInstance().removeBookmark(mark);
    }

    @Test
    void logTablesPageIsCompleteAtOnceWhenTheStoredTablesAreSet() {
        Shell shell = new Shell();
        try {
            LogTableSelectionWizardPage set = new LogTableSelectionWizardPage("set", AmcTestSupport.bookmark("set", true, PREFIX));
            set.createControl(shell);
            // A bookmark whose log tables are already set makes the page complete as soon as it is
            // built.
            assertTrue(set.isPageComplete());
            LogTableSelectionWizardPage empty = new LogTableSelectionWizardPage("empty", new Bookmark());
            empty.createControl(shell);
            // An empty bookmark leaves the page incomplete but shows no error until the user acts.
            assertFalse(empty.isPageComplete());
            assertNull(empty.getErrorMessage());
        } finally {
            shell.dispose();
        }
    }

    @Test
    void selectOnAConnectionThatFailsShowsTheErrorThenAnEmptyList() {
        Bookmark mark = AmcTestSupport.bookmark("failing", true, PREFIX);
        // A wrong password makes the table listing fail.
        mark.setPasswd("wrong");
        Shell shell = new Shell();
        final List<String> opened = new ArrayList<String>();
        try {
            LogsTableSelectionControl control = new LogsTableSelectionControl(shell, mark, new ILogsTableSelProcess() {
                public void failureProcess() {
                }

                public void successProcess() {
                }
            });
            // records each dialog that opens and closes it; a failure in here would only be printed
            later(new Runnable() {
                public void run() {
                    for (Shell open : display.getShells()) {
                        if (open.getData() instanceof ErrorDialog) {
                            // The second label of the error dialog holds its message text.
                            opened.add(find(open, Label.class).get(1).getText());
                            press(open, IDialogConstants.OK_LABEL);
                            later(this);
                        } else if (open.getData() instanceof ElementSelectionDialog) {
                            // getFoldedElements(0) on an empty list returns null, which is
                            // recorded as "tables: null".
                            opened.add("tables: " + find(open, FilteredList.class).get(0).getFoldedElements(0));
                            press(open, IDialogConstants.CANCEL_LABEL);
                        }
                    }
                }
            });
            press(control, Messages.getString("LogsTableSelectionControl.select"));
            // Exactly two dialogs are expected, the error first and then the empty selection; the
            // message shows what was seen on failure.
            assertEquals(2, opened.size(), opened.toString());
            assertTrue(opened.get(0).startsWith(Messages.getString("LogsTableSelectionControl.tableGetException")));
            assertEquals("tables: null", opened.get(1));
            // Cancel leaves the table text empty.
            assertEquals("", find(control, Text.class).get(0).getText());
        } finally {
            shell.dispose();
        }
    }

    /**
     * asyncExec runs the runnable on the UI thread when an event loop next dispatches, including
     * the loop inside a modal dialog.
     */
    private static void later(Runnable runnable) {
        display.asyncExec(runnable);
    }

    /**
     * JFace windows store themselves as their shell's data, so the first open shell whose data has
     * the given type yields the dialog. fail throws, and its generic return only satisfies the
     * compiler.
     */
    private static <T> T dialog(Class<T> type) {
        for (Shell shell : display.getShells()) {
            if (type.isInstance(shell.getData())) {
                return type.cast(shell.getData());
            }
        }
        return fail(type.getSimpleName() + " is not open");
    }

}
