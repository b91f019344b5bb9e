/*
 * View half of the MVP contract, typed by its presenter so that setPresenter needs no cast.
 */
package com.melritix.app.toolkit.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
