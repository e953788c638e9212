// Stands in for outside platform code (the studio's driver class loader).
package org.talend.core.model.metadata.builder.database;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from driver jars.
 */
public class HotClassLoader extends URLClassLoader {

    public HotClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
