/*
 * Fragment base that inflates the page's layout, runs the subclass's init(), and, for
 * data-behavior pages, ties a DataHelper's start and end to resume and pause. mContext is set in
 * onAttach and mView in onCreateView, so both are ready when init() runs. The title bar wrapper is
 * built lazily from whichever mView is current.
 */
package com.melritix.wifi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritix.wifi.base.api.bean.DataBehaviorBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DefaultTitleBar;

/**
 * Inflates getLayoutId() into mView and runs init(). A page that implements IDataBehaviorPage gets
 * mDataHelper, started on resume and ended on pause.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected View mView;
    protected Context mContext;
    public DataHelper mDataHelper;
    private DefaultTitleBar mDefaultTitleBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If DataHelper.newInstance throws, the error is only printed and mDataHelper stays null;
        // onResume, onPause and isDataBehaviorNotnull all allow for that.
        if (this instanceof IDataBehaviorPage) {
            try {
                mDataHelper = DataHelper.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        // The view is inflated again each time onCreateView runs, so the cached title bar, bound
        // to the old mView, is dropped and rebuilt on its next use.
        mDefaultTitleBar = null;
        init();
        return mView;
    }

    public abstract int getLayoutId();

    protected abstract void init();

    public DefaultTitleBar getDefaultTitleBar() {
        if (mDefaultTitleBar == null) {
            mDefaultTitleBar = new DefaultTitleBar(mView, this);
        }
        return mDefaultTitleBar;
    }

    /**
     * getDataBehavior needs a non-null mDataHelper; this checks both the helper and its behavior,
     * so call it first.
     */
    public boolean isDataBehaviorNotnull() {
        return mDataHelper != null && mDataHelper.getDataBehavior() != null;
    }

    public DataBehaviorBean getDataBehavior() {
        return mDataHelper.getDataBehavior();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDataHelper != null) {
            mDataHelper.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDataHelper != null) {
            mDataHelper.onEnd();
        }
    }
}
