package org.talend.amc.charts;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the charts plug-in; its preference store holds the chart and report parameters.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.talend.amc.charts"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
