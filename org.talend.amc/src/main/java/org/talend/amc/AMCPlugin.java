package org.talend.amc;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the org.talend.amc plug-in. Its preference store holds the connections and the
 * date settings.
 */
public class AMCPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.talend.amc";

	private static AMCPlugin plugin;

	public AMCPlugin() {
		plugin = this;
	}

	public static AMCPlugin getDefault() {
		return plugin;
	}
}
