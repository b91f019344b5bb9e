package com.melritix.wifi.base;

/**
 * Presenter基类，子类实现start/stop
 */
public abstract class BasePresenter implements BaseContract.Presenter {
}
