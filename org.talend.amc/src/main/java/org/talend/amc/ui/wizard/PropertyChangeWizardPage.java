package org.talend.amc.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the connection wizard pages.
 */
public abstract class PropertyChangeWizardPage extends WizardPage {

    protected PropertyChangeWizardPage(String pageName) {
        super(pageName);
    }
}
