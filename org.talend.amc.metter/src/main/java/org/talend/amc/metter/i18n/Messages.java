/*
 * Looks up the meter plug-in's texts in the resource bundle loaded once when the class loads; the
 * form with arguments hands the key, the plug-in id, the bundle and the arguments on to
 * MessagesCore.
 */
package org.talend.amc.metter.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "mettermessages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.amc.metter"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(final String key) {
        return getString(key, resourceBundle);
    }

    public static String getString(final String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }
}
