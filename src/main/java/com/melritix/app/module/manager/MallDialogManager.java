/*
 * Hands callers a fresh, unconfigured support AlertDialog builder for the given context, leaving
 * title, content and showing to them.
 */
package com.melritix.app.module.manager;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MallDialogManager {

    public static AlertDialog.Builder createDialog(Context context) {
        return new AlertDialog.Builder(context);
    }
}
