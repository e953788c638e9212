// Stands in for outside platform code (the studio's image registry).
package org.talend.commons.ui.runtime.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads each image once and keeps it for the life of the program.
 */
public class ImageProvider {

    private static final Map<IImage, Image> IMAGES = new HashMap<IImage, Image>();

    /**
     * The image at image.getPath(), a resource of image.getLocation()'s class loader (a leading "/"
     * is ignored).
     */
    public static synchronized Image getImage(IImage image) {
        Image loaded = IMAGES.get(image);
        if (loaded == null) {
            String path = image.getPath().replaceFirst("^/", ""); //$NON-NLS-1$ //$NON-NLS-2$
            try (InputStream in = image.getLocation().getClassLoader().getResourceAsStream(path)) {
                loaded = new Image(Display.getDefault(), in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            IMAGES.put(image, loaded);
        }
        return loaded;
    }
}
