/*
 * Loads a text resource as UTF-8 into a read-only, wrapping, scrollable text field, which becomes
 * the wizard page's control.
 */
package org.talend.amc.ui.wizard.license;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.talend.amc.i18n.Messages;

/**
 * Shows the licence text shipped at the root of this bundle.
 */
public class LicenseWizardPage extends WizardPage {

    /**
     * The leading slash makes getResourceAsStream look from the class-path root instead of this
     * class's package.
     */
    private static final String LICENSE_FILE = "/license.txt"; //$NON-NLS-1$

    public LicenseWizardPage() {
        super("license"); //$NON-NLS-1$
        setTitle(Messages.getString("LicenseWizardPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString("LicenseWizardPage.description")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
        Text text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        // The try-with-resources block closes the stream. If reading fails with an IOException,
        // the field shows the exception message instead of the licence, and the page still opens.
        try (InputStream in = LicenseWizardPage.class.getResourceAsStream(LICENSE_FILE)) {
            text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            text.setText(e.getMessage());
        }
        setControl(text);
    }
}
