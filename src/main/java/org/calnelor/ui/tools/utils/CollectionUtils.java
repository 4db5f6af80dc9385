/*
 * Null-safe emptiness test: true only for a non-null collection with elements.
 */
package org.calnelor.ui.tools.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
