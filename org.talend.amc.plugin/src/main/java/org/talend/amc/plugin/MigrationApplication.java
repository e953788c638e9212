package org.talend.amc.plugin;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.talend.amc.AMCPlugin;
import org.talend.amc.plugin.migration.UnifyPasswordEncryption4AmcConnectionMigrationTask;

/**
 * The host's part of the migration framework for the program's one task: runs
 * UnifyPasswordEncryption4AmcConnectionMigrationTask against the program's preference store, saves
 * the store and remembers that the task ran, so that it runs only once per workspace.
 */
public class MigrationApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		UnifyPasswordEncryption4AmcConnectionMigrationTask task = new UnifyPasswordEncryption4AmcConnectionMigrationTask();
		String key = task.getClass().getName();
		IEclipsePreferences done = InstanceScope.INSTANCE.getNode("org.talend.amc.plugin"); //$NON-NLS-1$
		if (done.getBoolean(key, false)) {
			System.out.println(key + ": already done"); //$NON-NLS-1$
			return EXIT_OK;
		}
		if (!task.execute()) {
			System.out.println(key + ": failed"); //$NON-NLS-1$
			return Integer.valueOf(1);
		}
		((IPersistentPreferenceStore) AMCPlugin.getDefault().getPreferenceStore()).save();
		done.putBoolean(key, true);
		done.flush();
		System.out.println(key + ": done"); //$NON-NLS-1$
		return EXIT_OK;
	}

	public void stop() {
	}
}
