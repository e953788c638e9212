package org.talend.amc.ui.wizard.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.amc.ui.views.JobViewsTest.find;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.amc.i18n.Messages;

class LicenseWizardTest {

    @Test
    void showsTheShippedLicenceAndAcceptCloses() {
        Display.getDefault();
        LicenseWizardDialog dialog = new LicenseWizardDialog(null, new LicenseWizard());
        dialog.setBlockOnOpen(false);
        dialog.open();
        assertTrue(find(dialog.getShell(), Text.class).get(0).getText().startsWith("Licence agreement"));
        for (Button button : find(dialog.getShell(), Button.class)) {
            if (button.getText().equals(Messages.getString("LicenseWizardDialog.acceptButton"))) {
                button.notifyListeners(SWT.Selection, new Event());
            }
        }
        assertEquals(Window.OK, dialog.getReturnCode());
    }
}
