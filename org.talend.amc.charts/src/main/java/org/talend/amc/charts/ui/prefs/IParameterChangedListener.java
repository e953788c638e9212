package org.talend.amc.charts.ui.prefs;

/**
 * Told by an IParameterContainer when one of its parameters changed.
 */
public interface IParameterChangedListener {

	void parameterChanged();
}
