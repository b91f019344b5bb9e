/*
 * Shows an auth title plus one status row for phone and one for WeChat. Each row switches between
 * a passed and a pending icon and colour. init picks the visible rows from the auth type codes,
 * and the public setters then update the title, the container visibility and the pass state. The
 * view keeps no state beyond its child views.
 */
package com.app.userinfo.auth.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.userinfo.R;

public class AuthStatusView extends LinearLayout {
    /**
     * These codes are compared with the entries of authTypes and with confirmType in init.
     */
    public static final String AUTH_TYPE_WX = "1";
    public static final String AUTH_TYPE_PHONE = "2";

    private Context mContext;

    private TextView mTvAuthTitle;

    private LinearLayout mLlAuthStatusContainer;
    private TextView mTvStatusPhone;
    private TextView mTvStatusWx;


    public AuthStatusView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        inflate(context, R.layout.user_info_auth_status_view, this);
        initView();
    }

    private void initView() {
        mTvAuthTitle = (TextView) findViewById(R.id.tv_auth_title);

        mLlAuthStatusContainer = (LinearLayout) findViewById(R.id.ll_auth_status_container);
        mTvStatusPhone = (TextView) findViewById(R.id.tv_status_phone);
        mTvStatusWx = (TextView) findViewById(R.id.tv_status_wx);


    }

    /**
     * A single code hides the other row: {"2"} hides WeChat, {"1"} hides phone, and an unknown
     * code hides nothing. Two codes keep both rows, and confirmType "1" then marks phone as
     * passed. Null, empty or longer arrays change nothing.
     */
    public void init(String[] authTypes, String confirmType) {
        if (authTypes != null && authTypes.length > 0) {

            if (authTypes.length == 1) {
                if (AUTH_TYPE_PHONE.equals(authTypes[0])) {
                    mTvStatusWx.setVisibility(View.GONE);
                } else if (AUTH_TYPE_WX.equals(authTypes[0])) {
                    mTvStatusPhone.setVisibility(View.GONE);
                }
            } else if (authTypes.length == 2) {
                if (AUTH_TYPE_WX.equals(confirmType)) {
                    setIsPhonePass(true);
                }

            }
        }
    }

    /**
     * Only the phone row also swaps its text between the authed and unauth strings. The WeChat row
     * keeps its layout text.
     */
    public void setIsPhonePass(boolean isPhonePass) {

        if (isPhonePass) {
            mTvStatusPhone.setText(R.string.user_info_phone_authed);
        } else {
            mTvStatusPhone.setText(R.string.user_info_phone_unauth);
        }
        setAuthPass(mTvStatusPhone, isPhonePass);
    }

    public void setIsWxPass(boolean isWxPass) {
        setAuthPass(mTvStatusWx, isWxPass);
    }

    public void setAuthPass(TextView textView, boolean isAuthPass) {

        if (isAuthPass) {
            Drawable drawableStatus = ContextCompat.getDrawable(mContext, R.drawable.user_info_authed_flag);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first. Without them the icon would draw with empty bounds.
            drawableStatus.setBounds(0, 0, drawableStatus.getMinimumWidth(), drawableStatus.getMinimumHeight());

            textView.setCompoundDrawables(drawableStatus,null,null,null);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.user_info_authed));
        } else {
            Drawable drawableStatus = ContextCompat.getDrawable(mContext, R.drawable.user_info_unauth_flag);
            drawableStatus.setBounds(0, 0, drawableStatus.getMinimumWidth(), drawableStatus.getMinimumHeight());

            textView.setCompoundDrawables(drawableStatus,null,null,null);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.user_info_unauth));
        }

    }

    public void setAuthTitle(String authTitle) {
        mTvAuthTitle.setText(authTitle);
    }

    public void setStatusViewVisibility(int visibility) {
        mLlAuthStatusContainer.setVisibility(visibility);
    }
}
