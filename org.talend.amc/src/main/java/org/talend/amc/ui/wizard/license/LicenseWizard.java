/*
 * Wizard with one license page whose window title and banner image come from the message bundle
 * and image library; finishing does nothing but return true, which lets the dialog close.
 */
package org.talend.amc.ui.wizard.license;

import org.eclipse.jface.wizard.Wizard;
import org.talend.amc.ImageLib;
import org.talend.amc.i18n.Messages;

public class LicenseWizard extends Wizard {

	private LicenseWizardPage mainPage;

	public LicenseWizard() {
		super();
	}

	@Override
	public void addPages() {
		mainPage = new LicenseWizardPage();
		addPage(mainPage);
		setWindowTitle(Messages.getString("LicenseWizard.licenseTitle"));
		setDefaultPageImageDescriptor(ImageLib.getImageDescriptor("license_wiz.png"));
	}

	@Override
	public boolean performFinish() {
		return true;
	}

}
