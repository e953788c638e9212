package org.talend.amc.charts.ui;

import org.talend.commons.ui.runtime.image.IImage;

/**
 * Images of the charts plug-in.
 */
public enum EAmcChartsImage implements IImage {

	/** Marker of a failed run on the line charts. */
	ERROR_ON_CHART("icons/error_on_chart.png"); //$NON-NLS-1$

	private final String path;

	EAmcChartsImage(String path) {
		this.path = path;
	}

	@Override
	public Class<?> getLocation() {
		return EAmcChartsImage.class;
	}

	@Override
	public String getPath() {
		return path;
	}
}
