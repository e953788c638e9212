// Stands in for outside platform code (the studio's workspace utilities).
package org.talend.commons.utils.workbench.resources;

import org.eclipse.core.resources.IProject;
import org.talend.core.model.general.Project;

/**
 * The standalone program has no studio project in its workspace.
 */
public class ResourceUtils {

    /**
     * The workspace project of a studio project: null here, since no studio project exists.
     */
    public static IProject getProject(Project project) {
        return null;
    }
}
