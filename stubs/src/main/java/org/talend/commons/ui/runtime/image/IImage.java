// Stands in for outside platform code (the studio's image key type).
package org.talend.commons.ui.runtime.image;

/**
 * Names an image: a resource path found through the class loader of a class.
 */
public interface IImage {

    Class<?> getLocation();

    String getPath();
}
