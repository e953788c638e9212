// Stands in for outside platform code (the studio's migration framework).
package org.talend.migration;

/**
 * Base of the migration tasks.
 */
public abstract class AbstractMigrationTask {
}
