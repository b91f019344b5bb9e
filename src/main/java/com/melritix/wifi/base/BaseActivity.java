/*
 * Subclasses supply the layout id and init(), and onCreate runs them in a fixed order, so init()
 * can look up views and fragments but runs before any saved state is handled. A failure while
 * creating DataHelper is printed and leaves mDataHelper null, which turns the resume and pause
 * hooks into no-ops. The title bar is created lazily on first request.
 */
package com.melritix.wifi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DefaultTitleBar;

/**
 * Sets the layout, the status bar, then runs init() and dealInstanceState(). A page that implements
 * IDataBehaviorPage gets mDataHelper, started on resume and ended on pause.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Simple class name of the runtime subclass, for use in log tags.
     */
    protected final String TAG = getClass().getSimpleName();
    public DataHelper mDataHelper;
    private DefaultTitleBar mDefaultTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check is against the runtime class, so a subclass opts in just by implementing the
        // interface.
        if (this instanceof IDataBehaviorPage) {
            try {
                mDataHelper = DataHelper.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(getLayoutId());
        setStatuBar();
        init();
        dealInstanceState(savedInstanceState);
    }

    public abstract int getLayoutId();

    protected abstract void init();

    /**
     * Empty hook that subclasses override to style the status bar; it runs after the content view
     * is set.
     */
    protected void setStatuBar() {
    }

    protected void dealInstanceState(Bundle savedInstanceState) {
    }

    /**
     * One title bar per screen, so listeners set through it stay in place.
     */
    public DefaultTitleBar getDefaultTitleBar() {
        if (mDefaultTitleBar == null) {
            mDefaultTitleBar = new DefaultTitleBar(this);
        }
        return mDefaultTitleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataHelper != null) {
            mDataHelper.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDataHelper != null) {
            mDataHelper.onEnd();
        }
    }
}
