/*
 * Treats a null reference and an empty collection alike, returning true for either.
 */
package com.melritix.wifi.module.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
