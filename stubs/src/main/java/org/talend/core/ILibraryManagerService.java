// Stands in for outside platform code (the studio's library manager service).
package org.talend.core;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches library jars into a folder.
 */
public interface ILibraryManagerService {

    /**
     * Puts each named jar into pathToStore; true when all of them were found.
     */
    boolean retrieve(Collection<String> jarNames, String pathToStore, boolean showDialog, IProgressMonitor... monitor);
}
