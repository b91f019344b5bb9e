/*
 * Runs the phone-verification screen, where the user enters a phone number and an SMS code, and
 * checks the number as it is typed, when the field loses focus and on each button click. Network
 * work goes to a PhoneAuthPresenter built in initData, which registers itself through
 * setPresenter. That presenter reports back through getCodeSuccess, msgAuthSuccess and
 * msgAuthFail. On success the screen fires an audit request with the URL taken from the arguments,
 * then posts PhoneAuthSuccessEvent two seconds later. A keyboard listener scrolls the form so that
 * the keyboard does not cover the inputs.
 */
package com.app.userinfo.auth.module.auth.phone;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.module.auth.AuthActivity;
import com.app.userinfo.auth.view.AuthStatusView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.dialog.LoadingDialog;
import com.melritix.wifi.event.PhoneAuthSuccessEvent;
import com.melritix.wifi.listener.KeyboardChangeListener;
import com.melritix.wifi.listener.TextWatcherAfter;
import com.melritix.wifi.utils.ToastUtil;
import com.melritix.wifi.view.CountDownButton;

/**
 * 手机号认证
 */
public class PhoneAuthFragment extends BaseFragment implements View.OnClickListener, PhoneAuthContract.IView, IDataBehaviorPage {


    /**
     * Argument key whose value initData copies into mAuditUrl for the audit request made after a
     * successful verification.
     */
    public static final String KEY_AUDIT_URL = "key_audit_url";
    //滚动父控件
    private ScrollView mScrollView;
    //滚动子控件
    private LinearLayout mContainer;
    //认证项状态view
    private AuthStatusView mViewAuthStatus;
    //输入框下划线
    private View mVLine;
    private ImageView mIvInputClear;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvInputErrorPrompt;
    private CountDownButton mBtnGetCode;
    private TextView mTvCheck;
    private LoadingDialog mLoadingDialog;


    /**
     * Stays null when the fragment has no arguments or the key is absent, and is passed to audit
     * unchanged.
     */
    private String mAuditUrl;


    private PhoneAuthContract.IPresenter mPresenter;

    /**
     * If the dialog is already visible, only its status and text are updated in place; otherwise
     * the status is set and the dialog is then shown.
     */
    private void showDialog(int status, String msg) {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.setStatus(status, msg);
        } else {
            mLoadingDialog.setStatus(status, msg).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info_fragment_phone_auth;
    }

    @Override
    protected void init() {
        // The views must be bound before initData runs, because setInputError there writes to
        // mIvInputClear, mTvInputErrorPrompt and mVLine.
        mScrollView = mView.findViewById(R.id.scroll_view);
        mContainer = mView.findViewById(R.id.container);
        mViewAuthStatus = mView.findViewById(R.id.view_auth_status);
        mVLine = mView.findViewById(R.id.v_line);
        mIvInputClear = mView.findViewById(R.id.iv_input_clear);
        mEtPhone = mView.findViewById(R.id.et_phone);
        mEtCode = mView.findViewById(R.id.et_code);
        mTvInputErrorPrompt = mView.findViewById(R.id.tv_input_error_prompt);
        mBtnGetCode = mView.findViewById(R.id.btn_get_code);
        mTvCheck = mView.findViewById(R.id.tv_check);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setDelayDismiss(2000);

        initData();
        initListener();
    }

    private void initData() {
        setInputError(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mAuditUrl = bundle.getString(KEY_AUDIT_URL);
        }


        mViewAuthStatus.init(getTypes(), AuthStatusView.AUTH_TYPE_PHONE);

        // The presenter's constructor calls setPresenter(this), so building it here is what fills
        // mPresenter before any listener added in initListener can fire.
        new PhoneAuthPresenter(getActivity(), this);
    }


    private void initListener() {

        mEtPhone.addTextChangedListener(new TextWatcherAfter() {
            @Override
            public void afterTextChanged(Editable editable) {
                changeClearBtnShown();
                changeButtonState();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcherAfter() {
            @Override
            public void afterTextChanged(Editable editable) {
                changeButtonState();
            }
        });

        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // Gaining focus clears the error state. Losing focus re-checks the trimmed number
                // and shows the error only when it fails the exact mobile-number regex.
                if (isFocused) {
                    setInputError(false);
                } else {
                    if (!checkIsPhoneNum(getPhoneNum())) {
                        setInputError(true);
                    }
                }
                changeClearBtnShown();
            }
        });

        new KeyboardChangeListener(getActivity()).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    int space;
                    //原内容超过屏幕部分
                    space = ScreenUtils.getScreenHeight() - mContainer.getHeight() - ConvertUtils.dp2px(44)
                            - BarUtils.getStatusBarHeight() - keyboardHeight;
                    if (space < 0) {
                        //将超出部分滚动，防止被遮挡
                        mScrollView.smoothScrollTo(0, -space);
                    }
                } else {
                    // When the keyboard closes, the view scrolls back to the top so it does not
                    // stay offset.
                    mScrollView.smoothScrollTo(0, 0);
                }
            }
        });

        mIvInputClear.setOnClickListener(this);
        mTvCheck.setOnClickListener(this);

        mBtnGetCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_input_clear) {
            mEtPhone.setText("");
            mEtPhone.requestFocus();
            setInputError(false);
        } else if (id == R.id.btn_get_code) {
            // The click is recorded before validation, so invalid attempts are counted as well.
            mDataHelper.clickData(getContext(), DataHelper.CLICK_CODE);

            //获取验证码
            if (checkIsPhoneNum(getPhoneNum())) {
                mPresenter.getCode(getPhoneNum());
                setInputError(false);
            } else {
                setInputError(true);
            }
            // Focus moves to the code field whether or not the number was valid, which also
            // triggers the phone field's focus-loss check.
            mEtCode.requestFocus();

        } else if (id == R.id.tv_check) {
            mDataHelper.clickData(getContext(), DataHelper.CLICK_VERIFY);


            //认证
            if (checkIsPhoneNum(getPhoneNum()) && checkCodeNotNull()) {
                //开始验证
                showDialog(LoadingDialog.CHECKING, mContext.getString(R.string.user_info_cheking));
                mPresenter.msgAuth(getPhoneNum(), getCode());
            } else {
                setInputError(true);
            }
        }
    }

    private void changeClearBtnShown() {
        if (StringUtils.isEmpty(getPhoneNum())) {
            mIvInputClear.setVisibility(View.GONE);
        } else {
            mIvInputClear.setVisibility(View.VISIBLE);
        }
    }


    private void changeButtonState() {
        // The verify button is enabled only when the number passes the regex and the trimmed code
        // has at least 4 characters, so "123" keeps it disabled.
        if (checkIsPhoneNum(getPhoneNum()) && getCode().length() >= 4) {
            mTvCheck.setEnabled(true);
        } else {
            mTvCheck.setEnabled(false);
        }
    }

    /**
     * 设置输入框错误提示
     *
     * @param isError
     */
    private void setInputError(boolean isError) {
        // The error state also shows the clear icon. The prompt text depends on length: "1381234"
        // (7 characters) gets the wrong-digit-count message, while 11 characters that fail
        // elsewhere get the general one.
        if (isError) {
            mIvInputClear.setVisibility(View.VISIBLE);
            mTvInputErrorPrompt.setVisibility(View.VISIBLE);

            if (getPhoneNum().length() < 11) {
                mTvInputErrorPrompt.setText("手机号位数有误，请检查");
            } else {
                mTvInputErrorPrompt.setText("手机号有误，请检查");
            }
            mVLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.rgb_255_87_87));
        } else {
            mIvInputClear.setVisibility(View.GONE);
            mTvInputErrorPrompt.setVisibility(View.GONE);
            mVLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.rgb_201_208_214));
        }
    }


    /**
     * Trimmed, so spaces around the number do not affect the regex or length checks.
     */
    private String getPhoneNum() {
        return mEtPhone.getText().toString().trim();
    }

    private String getCode() {
        return mEtCode.getText().toString().trim();
    }


    /**
     * Uses the blankj RegexUtils exact mobile-number pattern, so an empty string fails.
     */
    private boolean checkIsPhoneNum(String phoneNum) {
        return RegexUtils.isMobileExact(phoneNum);
    }


    private boolean checkCodeNotNull() {
        if (TextUtils.isEmpty(getCode())) {
            ToastUtils.showShort("请输入验证码");
            return false;
        } else {
            return true;
        }
    }

    // 获取验证码成功
    @Override
    public void getCodeSuccess() {
        // Called only when the presenter's code request succeeds, so the countdown does not start
        // after a failed send.
        mBtnGetCode.start();
    }

    // 验证成功
    @Override
    public void msgAuthSuccess() {
        //调用审计接口
        mPresenter.audit(mAuditUrl, getPhoneNum());

        showDialog(LoadingDialog.CHECK_PASS, mContext.getString(R.string.user_info_check_pass));//验证通过
        mLoadingDialog.dismiss();
        // The Handler is bound to the calling thread's looper. The event is posted 2000 ms after
        // the dialog is dismissed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusManager.postEvent(new PhoneAuthSuccessEvent());
            }
        }, 2000);
    }

    // 验证失败
    @Override
    public void msgAuthFail() {
        // The dialog is dismissed here so the checking state from the verify click ends on failure
        // as well.
        ToastUtil.showToast(getContext(), mContext.getString(R.string.user_info_check_fail)); //验证失败
        mLoadingDialog.dismiss();
    }

    @Override
    public void setPresenter(PhoneAuthContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    //认证项
    public String[] getTypes() {
        // Returns null when there are no arguments. The stored CharSequence array is cast to
        // String[].
        if (getArguments() != null) {
            return (String[]) getArguments().getCharSequenceArray(AuthActivity.PARAMS_KEY_AUTH_TYPES);
        }
        return null;
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_SMS);
    }
}
