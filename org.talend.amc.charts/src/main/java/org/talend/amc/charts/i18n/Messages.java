/*
 * Resolves localized chart texts from the chartsmessages resource bundle, loaded once when the
 * class is first used. The argument-taking lookup hands the key, plug-in id, bundle and arguments
 * to MessagesCore.
 */
package org.talend.amc.charts.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {
	private static final String BUNDLE_NAME = "chartsmessages"; //$NON-NLS-1$

	private static final String PLUGIN_ID = "org.talend.amc.charts"; //$NON-NLS-1$

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(final String key) {
        return getString(key, resourceBundle);
    }
    
    /**
     * Chart builders pass one argument here, such as a job name for a title.
     */
    public static String getString(final String key, Object ... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
