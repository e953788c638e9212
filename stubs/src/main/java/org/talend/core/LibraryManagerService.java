// Stands in for outside platform code (the studio's library manager).
package org.talend.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.ExceptionHandler;

/**
 * Copies driver jars from the program's drivers folder, named by the system property
 * {@value #DRIVERS_PROPERTY} (the working folder when it is not set). Jars that are absent are
 * skipped.
 */
public class LibraryManagerService implements ILibraryManagerService {

    public static final String DRIVERS_PROPERTY = "amc.drivers"; //$NON-NLS-1$

    @Override
    public boolean retrieve(Collection<String> jarNames, String pathToStore, boolean showDialog,
            IProgressMonitor... monitor) {
        boolean allFound = true;
        for (String jarName : jarNames) {
            File source = new File(System.getProperty(DRIVERS_PROPERTY, "."), jarName); //$NON-NLS-1$
            if (!source.isFile()) {
                allFound = false;
                continue;
            }
            try {
                Files.copy(source.toPath(), new File(pathToStore, jarName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                ExceptionHandler.process(e);
                allFound = false;
            }
        }
        return allFound;
    }
}
