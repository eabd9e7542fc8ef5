// Stands in for com.blankj.utilcode.util.CollectionUtils as the app calls it by its minified name
// q; hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

import java.util.Collection;

public final class q {

    private q() {
    }

    /** CollectionUtils.isEmpty(collection): null or no element. */
    public static boolean a(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
