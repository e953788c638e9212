// Stands in for outside platform code (the studio's project manager).
package org.talend.repository;

import org.talend.core.model.general.Project;

/**
 * Knows the studio project in use; the standalone program has none.
 */
public class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null: no studio project is open in the standalone program.
     */
    public Project getCurrentProject() {
        return null;
    }
}
