// Stands in for outside platform code (the studio's bean utilities).
package org.talend.commons.utils.data.bean;

/**
 * Reads and writes one property of a bean.
 */
public interface IBeanPropertyAccessors<B, V> {

    V get(B bean);

    void set(B bean, V value);
}
