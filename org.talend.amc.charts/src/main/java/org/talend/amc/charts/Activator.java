package org.talend.amc.charts;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the charts plug-in; its preference store holds the chart and report parameters.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
