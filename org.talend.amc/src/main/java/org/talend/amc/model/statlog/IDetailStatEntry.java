/*
 * Contract for entries shown in a detail tree: children for nesting, an SWT icon, origin and
 * project names, and raw Comparable ordering.
 */
package org.talend.amc.model.statlog;

import org.eclipse.swt.graphics.Image;

public interface IDetailStatEntry extends IStatEntry, Comparable {

    IDetailStatEntry[] getChildren();

    boolean hasChildren();
    
    boolean hasElapsedTimeValue();

    Image getStatIcon();

    String getOriginName();

    String getProjectName();
}
