// Stands in for outside platform code (the studio's migration framework).
package org.talend.migration;

import java.util.Date;

/**
 * Base of the migration tasks.
 */
public abstract class AbstractMigrationTask {

    /**
     * The task's place in the migration order.
     */
    public abstract Date getOrder();
}
