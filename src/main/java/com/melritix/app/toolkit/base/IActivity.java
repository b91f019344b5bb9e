/*
 * Declares three screen setup hooks for activities: one returning an int, one for views and one
 * for data.
 */
package com.melritix.app.toolkit.base;

public interface IActivity {

    int onCreateView();

    void initView();

    void initData();

}
