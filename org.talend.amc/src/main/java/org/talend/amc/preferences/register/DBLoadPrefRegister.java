package org.talend.amc.preferences.register;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.talend.amc.AMCPlugin;
import org.talend.amc.preferences.datasourcepref.DetailLogDSService;
import org.talend.amc.preferences.datasourcepref.StatLogDSService;
import org.talend.amc.ui.uiservice.IDatasourceService;

/**
 * The log-table services contributed to the extension point org.talend.amc.datasourceServices
 * (element "service", attribute "class"), sorted by sequence number.
 */
public final class DBLoadPrefRegister {

	public static final String EXTENSION_POINT_ID = AMCPlugin.PLUGIN_ID + ".datasourceServices";

	private static DBLoadPrefRegister instance;

	private List<IDatasourceService> services;

	private DBLoadPrefRegister() {
	}

	public static synchronized DBLoadPrefRegister getInstance() {
		if (instance == null) {
			instance = new DBLoadPrefRegister();
		}
		return instance;
	}

	/**
	 * The services in the same order on each call. Without an extension registry (outside the
	 * platform) they are the statistics and log services of this plug-in.
	 */
	public synchronized List<IDatasourceService> getAllDSPref() {
		if (services == null) {
			List<IDatasourceService> found = new ArrayList<IDatasourceService>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry == null) {
				found.add(new StatLogDSService());
				found.add(new DetailLogDSService());
			} else {
				for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
					if (!"service".equals(element.getName())) {
						continue;
					}
					try {
						found.add((IDatasourceService) element.createExecutableExtension("class"));
					} catch (CoreException e) {
						AMCPlugin.getDefault().getLog().log(e.getStatus());
					}
				}
			}
			found.sort(Comparator.comparingDouble(IDatasourceService::getSequenceNumber));
			services = found;
		}
		return new ArrayList<IDatasourceService>(services);
	}
}
