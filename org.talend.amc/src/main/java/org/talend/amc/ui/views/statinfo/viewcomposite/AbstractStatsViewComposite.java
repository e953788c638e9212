package org.talend.amc.ui.views.statinfo.viewcomposite;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractStatsViewComposite extends Composite {

	protected StructuredViewer viewer;
	
	/**
	 * abstract view composite class for job log from statCatcher.
	 * 
	 * @param parent
	 *            : the parent composite
	 * @param style
	 */
	public AbstractStatsViewComposite(Composite parent, int style) {
		super(parent, style);

		// Both hooks run inside the superclass constructor, before any subclass field initializer.
		// initSort must come first because creatPart hands the sorters to the column listeners.
		initSort();

		creatPart();
	}

	protected abstract void initSort();

	protected abstract void creatPart();

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Holds null until creatPart has assigned it.
	 */
	public StructuredViewer getViewer() {
		return viewer;
	}
}
