package org.talend.amc.ui.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * View whose site selection provider feeds other views through SelectionChangeViewController.
 * A subclass that has set the site's selection provider before calling createPartControl here is
 * registered now; one that sets it later registers itself then.
 */
public abstract class SelectionViewPart extends ViewPart {

    @Override
    public void createPartControl(Composite parent) {
        if (getViewSite().getSelectionProvider() != null) {
            SelectionChangeViewController.getInstance().registSelectionProviderView(this);
        }
    }

    @Override
    public void dispose() {
        SelectionChangeViewController.getInstance().removeSelectionProviderView(this);
        super.dispose();
    }
}
