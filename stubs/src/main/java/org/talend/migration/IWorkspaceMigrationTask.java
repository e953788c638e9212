// Stands in for outside platform code (the studio's migration framework).
package org.talend.migration;

import java.util.Date;

/**
 * A migration task that works on the workspace, run once in the order of getOrder().
 */
public interface IWorkspaceMigrationTask {

    /**
     * Returns true when the migration succeeded.
     */
    boolean execute();

    Date getOrder();
}
