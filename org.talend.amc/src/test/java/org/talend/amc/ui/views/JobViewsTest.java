/*
 * Builds the jobs, runs and steps views on one shell, each initialised with a proxy IViewSite, and
 * checks that sorting, selecting, refreshing and filtering in the jobs view reach the other two
 * views over PostgreSQL. Three runs of two jobs are written to jvt_ tables, and a bookmark naming
 * those tables is saved and made the connection in use. The first action on the tool bar shared by
 * all sites reloads the jobs. The views, the shell and the tables are released in finally.
 */
package org.talend.amc.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.talend.amc.AmcTestSupport.find;
import static org.talend.amc.AmcTestSupport.texts;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.part.ViewPart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.amc.AmcTestSupport;
import org.talend.amc.PreferenceBookMark;
import org.talend.amc.model.bookmark.Bookmark;
import org.talend.amc.model.bookmark.BookmarkCollection;
import org.talend.amc.ui.views.jobinfo.JobInformationView;
import org.talend.amc.ui.views.statinfo.DetailStatsView;
import org.talend.amc.ui.views.statinfo.SimpleStatsView;

/**
 * The jobs, runs and steps views joined as in the workbench, each on a stand-in site.
 */
public class JobViewsTest {

    /**
     * Prefix of the PostgreSQL tables created for this test and dropped in finally.
     */
    private static final String PREFIX = "jvt_";

    /**
     * One tool bar is handed to every site, so every view adds its actions to it; the jobs view,
     * opened first, contributes item 0.
     */
    private final ToolBarManager toolBar = new ToolBarManager();

    @BeforeAll
    static void install() {
        AmcTestSupport.install();
        // Creates the default display on this thread before any Shell is built.
        Display.getDefault();
    }

    @Test
    void selectedJobShowsItsRunsAndStepsSortedAndFilteredByPid() throws Exception {
        try (Connection con = AmcTestSupport.connect(true)) {
            AmcTestSupport.createTables(con, true, PREFIX);
            Shell shell = new Shell();
            List<ViewPart> views = new ArrayList<ViewPart>();
            try {
                // Truncates the current time to whole seconds, for example 1234567 ms becomes
                // 1234000, so the stored timestamps carry no milliseconds.
                long now = System.currentTimeMillis() / 1000 * 1000;
                // Job A has runs two hours and one hour ago, the later one failed, and job B has
                // one run half an hour ago.
                AmcTestSupport.rows(con, PREFIX, "a1", "a1", "A", "rA", new Timestamp(now - 7200000L), "success", 3000L);
                AmcTestSupport.rows(con, PREFIX, "a2", "a2", "A", "rA", new Timestamp(now - 3600000L), "failure", 3000L);
                AmcTestSupport.rows(con, PREFIX, "b1", "b1", "B", "rB", new Timestamp(now - 1800000L), "success", 3000L);
                try (Statement st = con.createStatement()) {
                    // Gives job B's runs system pid 77 so the system pid filter can single it out.
                    st.executeUpdate("UPDATE " + PREFIX + "stats SET system_pid = 77 WHERE job = 'B'");
                }
                Bookmark mark = AmcTestSupport.bookmark("views", true, PREFIX);
                BookmarkCollection.getInstance().addBookmark(mark);
                // Saved and marked as last used, so the views read this connection when refreshed.
                BookmarkCollection.getInstance().saveBookmarks();
                new PreferenceBookMark().setLastestUseBookmark(mark.getName());

                Composite jobsPart = new Composite(shell, SWT.NONE);
                Composite runsPart = new Composite(shell, SWT.NONE);
                Composite stepsPart = new Composite(shell, SWT.NONE);
                open(views, new JobInformationView(), JobInformationView.ID, jobsPart);
                open(views, new SimpleStatsView(), SimpleStatsView.ID, runsPart);
                open(views, new DetailStatsView(), DetailStatsView.ID, stepsPart);
                // the refresh action reads the jobs of the connection in use
                Runnable refresh = ((ActionContributionItem) toolBar.getItems()[0]).getAction()::run;
                refresh.run();
                Table jobs = find(jobsPart, Table.class).get(0);

                // The first header click sorts job names ascending and the second reverses them.
                jobs.getColumn(1).notifyListeners(SWT.Selection, new Event());
                assertEquals(Arrays.asList("A", "B"), texts(jobs.getItems(), 1));
                jobs.getColumn(1).notifyListeners(SWT.Selection, new Event());
                assertEquals(Arrays.asList("B", "A"), texts(jobs.getItems(), 1));

                // After the descending sort, row 1 is job A.
                jobs.setSelection(1);
                jobs.notifyListeners(SWT.Selection, new Event());
                Table runs = find(runsPart, Table.class).get(0);
                // Column 6 holds the pid; A's runs come newest first.
                assertEquals(Arrays.asList("a2", "a1"), texts(runs.getItems(), 6));
                Tree steps = find(stepsPart, Tree.class).get(0);
                // One tree item per run, as the filtered count further down bears out.
                assertEquals(2, steps.getItemCount());
                // the selected job and step stay selected across a refresh
                steps.setSelection(steps.getItem(1));
                refresh.run();
                assertEquals("A", jobs.getSelection()[0].getText(1));
                assertEquals(Arrays.asList(steps.getItem(1)), Arrays.asList(steps.getSelection()));

                List<Text> filters = find(jobsPart, Text.class);
                // The first filter matches the Talend pid ignoring case, so A1 keeps job A, its
                // run a1 and that run's single step.
                filters.get(0).setText("A1");
                assertEquals(Arrays.asList("A"), texts(jobs.getItems(), 1));
                assertEquals(Arrays.asList("a1"), texts(runs.getItems(), 6));
                assertEquals(1, steps.getItemCount());
                filters.get(0).setText("");
                // The second filter is the system pid: 77 keeps only job B, and the runs table,
                // still showing job A, empties because none of A's runs has that pid.
                filters.get(1).setText("77");
                assertEquals(Arrays.asList("B"), texts(jobs.getItems(), 1));
                assertEquals(0, runs.getItemCount());
            } finally {
                // Views are disposed before the shell that holds their controls.
                views.forEach(ViewPart::dispose);
                shell.dispose();
                AmcTestSupport.dropTables(con, PREFIX);
            }
        }
    }

    /**
     * Records the view for disposal, then calls init before createPartControl, the order a
     * ViewPart expects.
     */
    private void open(List<ViewPart> views, ViewPart view, String id, Composite parent) throws Exception {
        views.add(view);
        view.init(site(id));
        view.createPartControl(parent);
    }

    /**
     * A view site that keeps its selection provider and gives the shared tool bar.
     */
    private IViewSite site(String id) {
        // A one-element array holds the provider the view registers, since a lambda cannot assign
        // a local; later getSelectionProvider calls return it.
        ISelectionProvider[] provider = new ISelectionProvider[1];
        // The action bars answer only getToolBarManager, with the shared tool bar, and return null
        // for every other call.
        IActionBars bars = (IActionBars) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IActionBars.class }, (proxy, method, args) -> method.getName().equals("getToolBarManager")
                        ? toolBar : null);
        return (IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IViewSite.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getId":
                        return id;
                    case "getActionBars":
                        return bars;
                    case "setSelectionProvider":
                        provider[0] = (ISelectionProvider) args[0];
                        return null;
                    case "getSelectionProvider":
                        return provider[0];
                    // Every other site method returns null.
                    default:
                        return null;
                    }
                });
    }

}
