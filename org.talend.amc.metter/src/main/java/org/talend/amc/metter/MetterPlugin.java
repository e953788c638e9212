/*
 * Activator of the meter plug-in, which also keeps the open meter views in step with the jobs and
 * the connection in use. The constructor publishes the instance through a static field that stop()
 * clears, so getDefault() is null outside the bundle's lifetime. initRefreshListener hooks job
 * reloads and part openings to refreshMetterViews, which re-runs each created meter view's first
 * selection on the display thread. A job reload clears the meter log cache before that refresh, so
 * the views read the rows again. checkDatasourceConnection reports a connection that names no
 * meter table.
 */
package org.talend.amc.metter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.talend.amc.control.JobManager;
import org.talend.amc.exception.AMCPluginException;
import org.talend.amc.metter.datasource.cache.MetterLogReadCache;
import org.talend.amc.metter.i18n.Messages;
import org.talend.amc.metter.ui.views.ISelectionHandler;
import org.talend.amc.model.bookmark.Bookmark;

/**
 * The activator of the meter plug-in.
 */
public class MetterPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.amc.metter"; //$NON-NLS-1$

    /**
     * Set by the constructor and cleared in stop(); callers of getDefault() get null before start
     * or after stop.
     */
    private static MetterPlugin plugin;

    /**
     * A plain flag, so a second call to initRefreshListener adds no duplicate listeners.
     */
    private boolean refreshListenerAdded = false;

    /**
     * Only the last checked name is kept: switching from connection A to B and back to A checks A
     * again.
     */
    private String checkedConnection;

    public MetterPlugin() {
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static MetterPlugin getDefault() {
        return plugin;
    }

    /**
     * On its first call, makes the open meter views apply their providers' selections whenever a
     * meter view opens and whenever the jobs are reloaded; the meter logs are then read again.
     */
    public void initRefreshListener() {
        if (refreshListenerAdded) {
            return;
        }
        // Set before any listener is added, so a repeated call returns at the guard above.
        refreshListenerAdded = true;
        JobManager.getInstance().addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // Other properties of the job manager are ignored; the cache is cleared first so
                // the views' handlers cannot be served the lists read before the reload.
                if (JobManager.JOBS.equals(evt.getPropertyName())) {
                    MetterLogReadCache.getInstance().clear();
                    refreshMetterViews();
                }
            }
        });
        // Only partOpened acts, and only for parts that handle meter selections, so a meter view
        // opened later picks up the current selection.
        IPartListener2 partListener = new IPartListener2() {

            public void partOpened(IWorkbenchPartReference partRef) {
                if (partRef.getPart(false) instanceof ISelectionHandler) {
                    refreshMetterViews();
                }
            }
        };
        // The part listener goes to the windows open at this moment; a window opened afterwards
        // gets none.
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            window.getPartService().addPartListener(partListener);
        }
    }

    /**
     * Calls handleFirstSelection of each open meter view.
     */
    public void refreshMetterViews() {
        // asyncExec lets this run from any thread, such as the one firing the job change, and
        // defers the work to the display thread after the event that asked for it.
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    for (IWorkbenchPage page : window.getPages()) {
                        for (IViewReference viewRef : page.getViewReferences()) {
                            // getPart(false) does not create a view that is not yet restored, so
                            // only views already built are refreshed.
                            if (viewRef.getPart(false) instanceof ISelectionHandler) {
                                ((ISelectionHandler) viewRef.getPart(false)).handleFirstSelection();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports, once per connection, a connection in use that names no meter table.
     */
    public void checkDatasourceConnection() {
        Bookmark mark = JobManager.getInstance().getConnectMark();
        // Nothing to check without a connection, and a connection already checked is not reported
        // twice.
        if (mark == null || mark.getName().equals(checkedConnection)) {
            return;
        }
        // Remembered before the table test, so a connection that does name a table also counts as
        // checked.
        checkedConnection = mark.getName();
        // A blank table name counts as none, because getMetterTable maps it to null.
        if (MetterLogReadCache.getMetterTable(mark) == null) {
            // reported once the view is built
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    AMCPluginException.handleException(new AMCPluginException(Messages
                            .getString("MetterPlugin.noMetterTable"))); //$NON-NLS-1$
                }
            });
        }
    }
}
