package org.talend.amc.plugin;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.talend.amc.control.JobManager;

/**
 * Opens one window with the monitoring perspective, a menu bar and no tool bar.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	/**
	 * Loads the jobs of the connection in use before the window is built, so that the loader's
	 * progress dialog does not run its event loop while the workbench renders the window.
	 */
	@Override
	public void preStartup() {
		JobManager.getInstance().getJobs();
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
				return new ApplicationActionBarAdvisor(actionBarConfigurer);
			}

			@Override
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer windowConfigurer = getWindowConfigurer();
				windowConfigurer.setInitialSize(new Point(1200, 900));
				windowConfigurer.setShowCoolBar(false);
				windowConfigurer.setShowStatusLine(false);
				windowConfigurer.setTitle("Monitoring console"); //$NON-NLS-1$
			}
		};
	}
}
