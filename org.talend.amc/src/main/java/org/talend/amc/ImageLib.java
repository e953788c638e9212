package org.talend.amc;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Images of the icons folder of this bundle, loaded once through the class's own resources and
 * kept in a registry.
 */
public final class ImageLib {

    private static final String ICONS_PATH = "/icons/"; //$NON-NLS-1$

    private static ImageRegistry registry;

    private ImageLib() {
    }

    public static synchronized ImageDescriptor getImageDescriptor(String name) {
        if (registry == null) {
            registry = new ImageRegistry(Display.getDefault());
        }
        ImageDescriptor descriptor = registry.getDescriptor(name);
        if (descriptor == null) {
            // A missing file gives JFace's missing-image descriptor.
            descriptor = ImageDescriptor.createFromURL(ImageLib.class.getResource(ICONS_PATH + name));
            registry.put(name, descriptor);
        }
        return descriptor;
    }

    public static synchronized Image getImage(String name) {
        getImageDescriptor(name);
        return registry.get(name);
    }
}
