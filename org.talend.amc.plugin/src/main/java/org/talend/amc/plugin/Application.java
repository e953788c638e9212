/*
 * Starts the standalone console: registers the host service, creates the display, shows the
 * licence wizard until acceptance is stored in the instance preferences, then runs the workbench
 * and turns its return code into an exit code. The display is disposed on every way out.
 */
package org.talend.amc.plugin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.talend.amc.ServiceRegistor;
import org.talend.amc.ui.wizard.license.LicenseWizard;
import org.talend.amc.ui.wizard.license.LicenseWizardDialog;

/**
 * The standalone RCP application: registers RCPService, asks for the licence at first start and
 * runs the workbench.
 */
public class Application implements IApplication {

	private static final String LICENSE_ACCEPTED = "LICENSE_ACCEPTED"; //$NON-NLS-1$

	public Object start(IApplicationContext context) throws Exception {
		// Must come before the workbench, whose preStartup loads jobs through the service
		// ServiceRegistor holds.
		ServiceRegistor.setService(new RCPService());
		Display display = PlatformUI.createDisplay();
		try {
			IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode("org.talend.amc.plugin"); //$NON-NLS-1$
			if (!prefs.getBoolean(LICENSE_ACCEPTED, false)) {
				if (new LicenseWizardDialog(null, new LicenseWizard()).open() != Window.OK) {
					// Declining quits without a workbench and stores nothing, so the wizard
					// appears again at the next start.
					return EXIT_OK;
				}
				prefs.putBoolean(LICENSE_ACCEPTED, true);
				prefs.flush();
			}
			int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			// Closing must run on the UI thread, and stop may be called from another thread.
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
