/*
 * Declares the two setup hooks a fragment provides: one for views and one for data.
 */
package com.melritix.app.toolkit.base;

public interface IFragment {
    void initView();

    void initData();
}
