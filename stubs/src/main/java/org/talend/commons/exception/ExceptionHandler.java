// Stands in for outside platform code (the studio's exception handler).
package org.talend.commons.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports exceptions that the caller does not handle further.
 */
public class ExceptionHandler {

    private static final Logger LOG = Logger.getLogger(ExceptionHandler.class.getName());

    public static void process(Throwable ex) {
        LOG.log(Level.SEVERE, ex.getMessage(), ex);
    }
}
