// Stands in for outside platform code (the studio's project model).
package org.talend.core.model.general;

/**
 * A studio project; the standalone program has none.
 */
public class Project {
}
