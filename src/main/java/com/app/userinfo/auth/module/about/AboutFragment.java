/*
 * Builds the About settings screen. init fills the version label, sets the title bar, and routes
 * four text rows to one click handler. Each click first logs a DataHelper click event, then opens
 * feedback, the score web page, the company introduction or the privacy agreement. getDataPage
 * names the screen with PAGE_ABOUT.
 */
package com.app.userinfo.auth.module.about;

import android.view.View;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.module.CompanyIntroduceActivity;
import com.app.userinfo.auth.module.FeedbackActivity;
import com.blankj.utilcode.util.AppUtils;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.web.WebViewActivity;

/**** 关于的设置的界面
 */

public final class AboutFragment extends BaseFragment implements AboutContract.View ,View.OnClickListener , IDataBehaviorPage{



    private TextView mTvStar;
    private TextView mTvFeedback;
    private TextView mTvCompany;
    private TextView mTvVersion;
    private AboutContract.Presenter mPresenter;
    private TextView mTvPrivacy;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public AboutFragment() {

        // Required empty public constructor
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenterImp) {
        mPresenter = presenterImp ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_layout;
    }

    @Override
    protected void init() {
        mTvStar = (TextView) mView.findViewById(R.id.tv_star);
        mTvFeedback = (TextView) mView.findViewById(R.id.tv_feedback);
        mTvCompany = (TextView) mView.findViewById(R.id.tv_company);
        mTvVersion = (TextView) mView.findViewById(R.id.tv_version);
        mTvPrivacy = (TextView) mView.findViewById(R.id.tv_privacy);

        // The version label is a format string filled with the installed app's version name.
        mTvVersion.setText(getString(R.string.user_info_about_app_version, AppUtils.getAppVersionName()));
        // The title bar comes from BaseFragment; the title is set once here rather than on every
        // resume.
        getDefaultTitleBar().setmTvTitle(R.string.user_info_about);

        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        mTvFeedback.setOnClickListener(this);
        mTvStar.setOnClickListener(this);
        mTvCompany.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any exception from logging or starting a screen is swallowed, so a failed tap has no
        // visible effect.
        try {
            if (id == R.id.tv_feedback) {
                // A new DataHelper bound to this fragment is created on each click, and the click
                // is logged before navigation starts.
                DataHelper.newInstance(this).clickData(getContext() ,DataHelper.CLICK_PROBLEM);
                FeedbackActivity.show(getContext());
            } else if (id == R.id.tv_star) {
                DataHelper.newInstance(this).clickData(getContext() ,DataHelper.CLICK_STAR);
                WebViewActivity.show(getContext() , "http://www.app-site.example/internetassistant/dist/index.html#/score");
            } else if (id == R.id.tv_company) {//了解公司
                DataHelper.newInstance(this).clickData(getContext() ,DataHelper.CLICK_COMPANY);
                CompanyIntroduceActivity.show(mContext);
            } else if (id == R.id.tv_privacy) {
                DataHelper.newInstance(this).clickData(getContext() ,DataHelper.CLICK_POLICY);
                WebViewActivity.show(mContext, "http://www.app-site.example/internetassistant/dist/index.html#/Agreement");
            }
        } catch (Exception e) {
        }
    }
    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_ABOUT);
    }

    /**
     * Callback a host can implement; it takes no arguments and returns nothing.
     */
    public interface OnAboutFragmentInteractionListener {
        void onAboutFragmentInteraction();
    }
}
