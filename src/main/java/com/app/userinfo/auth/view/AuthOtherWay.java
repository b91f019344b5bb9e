/*
 * Shows an alternative follow panel with two links. One copies a fixed account name to the
 * clipboard and confirms with a toast. The other opens WeChat without a preset account and
 * schedules a 5 s check that finishes the hosting Activity if the app has left the foreground.
 * Click analytics go through a DataHelper that is created in onStart and ended in onStop.
 */
package com.app.userinfo.auth.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.userinfo.R;
import com.blankj.utilcode.util.ToastUtils;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.AppInfoUtil;
import com.melritix.wifi.utils.WXUtil;

public class AuthOtherWay extends LinearLayout implements IDataBehaviorPage {
    private Context mContext;

    private TextView mTvCopyPubNum;
    private TextView mTvToAttent;

    /**
     * Null until onStart succeeds, so clicks are only counted after that.
     */
    private DataHelper mDataHelper;

    public AuthOtherWay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        inflate(context, R.layout.user_info_view_auth_other_way, this);
        initView();
        initListener();

    }

    private void initView() {
        mTvCopyPubNum = (TextView) findViewById(R.id.tv_copy_pub_num);
        mTvToAttent = (TextView) findViewById(R.id.tv_to_attent);
    }

    private void initListener() {
        mTvCopyPubNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDataHelper != null) {
                    mDataHelper.clickData(getContext(), "qrcode_copy");
                }
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService may return null; in that case nothing is copied and no toast
                // appears.
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("text", "示例公众号"));
                    ToastUtils.showShort("复制成功");
                }
            }
        });

        mTvToAttent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDataHelper != null) {
                    mDataHelper.clickData(getContext(), "qrcode_open");
                }
                WXUtil.startWx(mContext);
                // This uses the same 5 s check as AuthFailView. Staying in the foreground leaves
                // the panel as it is, with no failure event.
                checkEnterWx();
            }
        });
    }

    private void checkEnterWx() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    boolean isRunningFore = AppInfoUtil.isRunningForeground(((Activity)mContext).getApplication());

                    if (!isRunningFore) {
                        ((Activity)mContext).finish();
                    }
                }
            }
        }, 5000);
    }





    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_WEIXIN_QRCODE);
    }

    public void onStart() {

        try {
            // A new helper is made on each onStart. An exception is printed and leaves the field
            // unchanged.
            mDataHelper = DataHelper.newInstance(this);
            mDataHelper.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStop() {
        // The guard covers a failed or missing onStart.
        if (mDataHelper != null) {
            mDataHelper.onEnd();
        }
    }
}
