/*
 * Custom LinearLayout that fills a notification bar from a NotifyBarInfoBean and reports its
 * display and clicks to the analytics helper. After inflation, onFinishInflate creates a
 * DataHelper bound to this view as an IDataBehaviorPage. Attaching and detaching the view then
 * start and end that helper's tracking under the page name returned by getDataPage. setData fills
 * the button label, title and subtitle and wires the button, which first runs any listener given
 * to setMyOnClickListener, then records the click and opens the integral main screen.
 */
package com.melritix.wifi.modules.main.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melritix.wifi.R;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

public class NoficationTaskView extends LinearLayout implements IDataBehaviorPage{



    public NoficationTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        try {
            // A failure here is caught and logged, leaving mDataHelper null; the attach and detach
            // hooks check for null, so tracking is then skipped.
            mDataHelper = DataHelper.newInstance(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private DataHelper mDataHelper;

    public void setData(NotifyBarInfoBean notifyBarInfoBean){
        final TextView tvBtn = (TextView)findViewById(R.id.tv_notification_btn);
        // A toTake of exactly "1" shows the claim label ("去领取"); any other value, null included,
        // shows the view-details label ("查看详情").
        tvBtn.setText(isNeedAcept(notifyBarInfoBean.getToTake())?"去领取":"查看详情");
        // A null or empty title or subtitle keeps whatever text the layout already holds.
        if(!TextUtils.isEmpty(notifyBarInfoBean.getTitle())){
            ((TextView)findViewById(R.id.tv_notification_title)).setText(notifyBarInfoBean.getTitle());
        }
        if(!TextUtils.isEmpty(notifyBarInfoBean.getSubTitle())){
            ((TextView)findViewById(R.id.tv_notification_desc)).setText(notifyBarInfoBean.getSubTitle());
        }
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mOnClickListener){
                    mOnClickListener.onClick(v);
                }

                // The label read back from the button is what gets recorded, so the statistic
                // shows which of the two labels was tapped.
                statisticClick("information_click",tvBtn.getText().toString());
                ActivityShowManager.goIntegralMain(getContext());

            }
        });
    }

    private OnClickListener mOnClickListener;
    public void setMyOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    private boolean isNeedAcept(String toTake){
        if("1".equals(toTake)){
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(null!=mDataHelper){
            mDataHelper.onStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null!=mDataHelper){
            mDataHelper.onEnd();
        }
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("information");
    }


    private void statisticClick(String aciton,String lettres){
        try{
            // A new helper is obtained for each click rather than reusing mDataHelper; nothing is
            // recorded unless both the helper and its data behavior are non-null, and any
            // exception is only logged.
            DataHelper dataHelper = DataHelper.newInstance(this);
            if(null!=dataHelper && null!=dataHelper.getDataBehavior()){
                dataHelper.clickData(getContext(),aciton);
                dataHelper.getDataBehavior().setLetters(lettres);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
