// Stands in for outside platform code (the studio's message accessor base class).
package org.talend.commons.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the plug-ins' Messages classes. A key missing from the bundle gives "!key!".
 */
public class MessagesCore {

    public static String getString(String key, ResourceBundle resourceBundle) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The bundle's text for the key, with the arguments put in by {@link MessageFormat}.
     */
    public static String getString(String key, String pluginId, ResourceBundle resourceBundle, Object... args) {
        return MessageFormat.format(getString(key, resourceBundle), args);
    }
}
