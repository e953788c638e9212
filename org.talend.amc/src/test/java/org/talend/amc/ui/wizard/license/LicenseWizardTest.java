/*
 * Opens the licence wizard dialog without blocking, checks that its first text field starts with
 * the licence heading, then presses the accept button and expects the dialog's return code to be
 * OK.
 */
package org.talend.amc.ui.wizard.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.amc.AmcTestSupport.find;
import static org.talend.amc.AmcTestSupport.press;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.amc.i18n.Messages;

class LicenseWizardTest {

    @Test
    void showsTheShippedLicenceAndAcceptCloses() {
        // Creates the SWT display on this thread before any shell is built.
        Display.getDefault();
        LicenseWizardDialog dialog = new LicenseWizardDialog(null, new LicenseWizard());
        // Without this, open() would run the event loop until the dialog closed, and the test
        // could never reach its checks.
        dialog.setBlockOnOpen(false);
        dialog.open();
        assertTrue(find(dialog.getShell(), Text.class).get(0).getText().startsWith("Licence agreement"));
        press(dialog.getShell(), Messages.getString("LicenseWizardDialog.acceptButton"));
        assertEquals(Window.OK, dialog.getReturnCode());
    }
}
