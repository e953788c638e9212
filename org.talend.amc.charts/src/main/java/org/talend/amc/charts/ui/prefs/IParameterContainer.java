package org.talend.amc.charts.ui.prefs;

import org.eclipse.ui.IMemento;
import org.talend.amc.charts.prefs.PrefChartParametersBean;

/**
 * A panel editing the chart parameters.
 */
public interface IParameterContainer {

	void addParameterChangedListener(IParameterChangedListener listener);

	void removeParameterChangedListener(IParameterChangedListener listener);

	PrefChartParametersBean getParameters();

	void setParameters(PrefChartParametersBean params);

	/**
	 * A null memento takes the values of the preference store.
	 */
	void setParameters(IMemento memento);

	void saveState(IMemento memento);
}
