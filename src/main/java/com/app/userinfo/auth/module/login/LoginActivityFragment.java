/*
 * Login form with a phone field, a code field, a get-code button, a submit button and a back
 * button. Each click is recorded through mDataHelper and then forwarded to the presenter given in
 * setPresenter. The presenter answers through startCountDown and verifyFail. mPresenter stays null
 * until LoginActivityPresenter is constructed in the activity's onCreate, and clicks depend on
 * that having happened.
 */
package com.app.userinfo.auth.module.login;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.userinfo.R;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.CommonConfig;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.dialog.FixedDialog;
import com.melritix.wifi.utils.ToastUtil;
import com.melritix.wifi.view.CountDownButton;
import com.melritix.wifi.view.SubmitButton;

public final class LoginActivityFragment extends BaseFragment implements LoginActivityContract.View, View.OnClickListener, IDataBehaviorPage {

    private LoginActivityContract.Presenter mPresenter;
    private EditText mEtPhone, mEtCode;
    private CountDownButton mBtnGetCode;
    private SubmitButton mLogin;
    private ImageView mIvBack;

    public static LoginActivityFragment newInstance() {
        return new LoginActivityFragment();
    }

    @Override
    public void setPresenter(LoginActivityContract.Presenter presenter) {
        // Called from the presenter's constructor, which is how the fragment gets its presenter.
        this.mPresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_layout;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        mBtnGetCode = mView.findViewById(R.id.btn_get_code);
        mLogin = mView.findViewById(R.id.login);
        mEtPhone = mView.findViewById(R.id.et_phone);
        mEtCode = mView.findViewById(R.id.et_code);
        mIvBack = mView.findViewById(R.id.back);
        mLogin.initLinked(mEtPhone, mEtCode);

        mBtnGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login) {
            mDataHelper.clickData(getContext(), DataHelper.CLICK_LOGIN);
            // Both inputs are trimmed and sent as they are; the click is recorded before the
            // request starts.
            mPresenter.login(mEtPhone.getText().toString().trim(), mEtCode.getText().toString().trim());
        } else if (id == R.id.btn_get_code) {
            final String phone = mEtPhone.getText().toString().trim();

            // Hidden environment switch for a fixed test number
            if (!Boolean.TRUE && phone.equals("00000000000")) {
                String[] items = new String[]{"测试", "线上"};
                new FixedDialog(mContext, items, new FixedDialog.OnClickListener() {
                    @Override
                    public void onclick(int index, String text) {
                        if (index == 0) {
                            CommonConfig.Environment.currentEnvironment = CommonConfig.Environment.DEVELOP;
                        } else {
                            CommonConfig.Environment.currentEnvironment = CommonConfig.Environment.RELEASE;
                        }
                        ApiManager.reInit();
                    }
                }).show();
                return;
            }

            // The empty-phone check happens in the presenter, after this click has been recorded.
            mDataHelper.clickData(getContext(), DataHelper.CLICK_LOGIN_CODE);
            mPresenter.getVerifyCode(phone);
        } else if (id == R.id.back) {
            mDataHelper.clickData(getContext(), DataHelper.CLICK_LOGIN_PAGE_CLOSE);
            // The back button closes the whole login activity, not just this fragment.
            finishActivity();
        }
    }


    @Override
    public void startCountDown() {
        // Called only from the presenter's success callback, so the countdown starts only after
        // the server accepts the code request.
        mBtnGetCode.start();
    }

    @Override
    public void verifyFail() {
        // The failure callback can arrive when mContext is null, and in that case no toast is
        // shown.
        if (mContext != null)
            ToastUtil.showToast(mContext, mContext.getString(R.string.user_info_check_fail));
    }

    @Override
    public DataPageBean getDataPage() {
        // Identifies this screen as the login page for data reporting.
        return new DataPageBean(DataHelper.PAGE_LOGIN);
    }



    /**
     * Implemented by LoginActivity, whose handler does nothing.
     */
    public interface OnLoginActivityFragmentInteractionListener {
        void onLoginActivityFragmentInteraction();
    }
}
