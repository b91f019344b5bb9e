/*
 * Leaves beforeTextChanged and onTextChanged empty, so subclasses implement only afterTextChanged.
 */
package com.melritix.wifi.listener;

import android.text.TextWatcher;

/**
 * 只关心afterTextChanged的TextWatcher
 */
public abstract class TextWatcherAfter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
