/*
 * Static access to localized strings from the messages-amc resource bundle, which is loaded once
 * when the class initializes.
 */
package org.talend.amc.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public final class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages-amc"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.amc";
    
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    
    public static String getString(String key) {
        return getString(key, resourceBundle);
    }

    /**
     * Arguments are handed to MessagesCore together with the plugin id for formatting.
     */
    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }
 
}
