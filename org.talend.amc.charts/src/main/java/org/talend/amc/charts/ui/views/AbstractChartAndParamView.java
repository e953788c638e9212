/*
 * An Eclipse view is built around a ChartAndParamComposite: subclasses create it in
 * createContainer, the view then shows or hides its parameter panel as isShowGroupComp says, and
 * saving the view's state goes to the composite.
 */
package org.talend.amc.charts.ui.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.part.ViewPart;

/**
 * A view made of a ChartAndParamComposite.
 */
public abstract class AbstractChartAndParamView extends ViewPart {

	protected ChartAndParamComposite container;

	@Override
	public void createPartControl(Composite parent) {
		// createContainer must assign container, because the next line dereferences it.
		createContainer(parent);
		container.setShowGroupComp(isShowGroupComp());
	}

	/**
	 * Sets container.
	 */
	protected abstract void createContainer(Composite parent);

	protected abstract boolean isShowGroupComp();

	@Override
	public void saveState(IMemento memento) {
		container.saveState(memento);
	}
}
