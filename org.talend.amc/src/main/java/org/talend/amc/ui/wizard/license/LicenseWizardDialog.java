/*
 * Wizard dialog that relabels the standard Finish and Cancel buttons as accept and cancel, gives
 * both a height of 23 pixels and gives the accept button a width of 250 pixels.
 */
package org.talend.amc.ui.wizard.license;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.talend.amc.i18n.Messages;

public final class LicenseWizardDialog extends WizardDialog {
	public LicenseWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The buttons exist only after the superclass creates them, and getButton returns null for
		// an ID that was never created, hence the checks.
		super.createButtonsForButtonBar(parent);
		Button btnA = getButton(IDialogConstants.FINISH_ID);
		if (btnA != null) {
			btnA.setText(Messages.getString("LicenseWizardDialog.acceptButton"));
			GridData g = new GridData(250, 23);
			btnA.setLayoutData(g);
		}
		Button btnAcnl = getButton(IDialogConstants.CANCEL_ID);
		if (btnAcnl != null) {
			btnAcnl.setText(Messages.getString("LicenseWizardDialog.cacelButton"));
			// -1 is SWT.DEFAULT, so the cancel button keeps its computed width.
			GridData g = new GridData(-1, 23);
			btnAcnl.setLayoutData(g);
		}
	}
}
