/*
 * Gives one emptiness test for any value, with null counting as empty.
 */
package com.teldaren.circlebuy.util;

import java.util.Collection;

public class EmptyUtils {

    /**
     * True for null, an empty CharSequence or Collection.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        // Any other type counts as non-empty, so an empty Map or array returns false, as does a
        // string of spaces.
        return false;
    }
}
