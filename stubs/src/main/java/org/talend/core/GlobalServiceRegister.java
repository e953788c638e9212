// Stands in for outside platform code (the studio's service registry).
package org.talend.core;

/**
 * Gives the services of the host. The standalone program offers only the library manager.
 */
public class GlobalServiceRegister {

    private static final GlobalServiceRegister DEFAULT = new GlobalServiceRegister();

    private final ILibraryManagerService libraryManagerService = new LibraryManagerService();

    public static GlobalServiceRegister getDefault() {
        return DEFAULT;
    }

    /**
     * The service registered for the class, or null.
     */
    public Object getService(Class<?> klass) {
        return klass == ILibraryManagerService.class ? libraryManagerService : null;
    }
}
