/*
 * Presenter half of the MVP contract: a single start() entry point, paired with BaseView.
 */
package com.melritix.app.toolkit.mvp;

public interface BasePresenter {
    void start();
}
