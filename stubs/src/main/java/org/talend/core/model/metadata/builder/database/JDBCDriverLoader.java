// Stands in for outside platform code (the studio's JDBC driver loader).
package org.talend.core.model.metadata.builder.database;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Driver;

/**
 * Loads a JDBC driver from jar files that are not on the class path.
 */
public class JDBCDriverLoader {

    /**
     * A class loader over the jars, whose parent is this class's loader.
     */
    public HotClassLoader getHotClassLoader(String[] jarPaths, String dbType, String version) {
        URL[] urls = new URL[jarPaths.length];
        try {
            for (int i = 0; i < jarPaths.length; i++) {
                urls[i] = new File(jarPaths[i]).toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        return new HotClassLoader(urls, JDBCDriverLoader.class.getClassLoader());
    }

    /**
     * A new instance of the driver class from the loader.
     */
    public Driver getDriver(HotClassLoader loader, String[] jarPaths, String driverClassName, String dbType,
            String version) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        try {
            return (Driver) loader.loadClass(driverClassName).getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException | NoSuchMethodException e) {
            throw (InstantiationException) new InstantiationException(driverClassName).initCause(e);
        }
    }
}
