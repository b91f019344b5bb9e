/*
 * Emptiness checks for lists that accept null: a null list and a list of size zero both count as
 * empty.
 */
package com.melritix.app.module.mall.address.select.selector.utils;

import java.util.List;

public class Lists {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean notEmpty(List list) {
        return !isEmpty(list);
    }
}
