/*
 * Adds a single fragment to a container view of a given activity through its support fragment
 * manager, in one transaction per call.
 */
package com.melritix.app.module.manager;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentToActivityManager {

    /**
     * 添加单个Fragment
     *
     */
    public static void add(FragmentActivity activity, @IdRes int containerId, Fragment fragment) {
        // A null activity or fragment makes the call return silently, with no transaction started.
        if (activity == null || fragment == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transact = fragmentManager.beginTransaction();
        transact.add(containerId, fragment);
        // The commit is queued rather than run at once, and unlike commit() it does not throw if
        // the activity has already saved its state; the addition can then be lost when that state
        // is restored.
        transact.commitAllowingStateLoss();
    }

}
