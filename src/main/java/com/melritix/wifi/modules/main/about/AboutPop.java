/*
 * Shows a full-height popup that promotes the points-task screen, at most once per calendar day.
 * showPop compares today's date, formatted as yyyy-MM-dd, with the date last saved in SPHelper. If
 * they differ, it logs a "lead_pv" page view, saves today's date and shows the popup centred on
 * the given view. The "open" button reports "lead_click" through the owning MineFragment's
 * mDataHelper, so the fragment must outlive the popup.
 */
package com.melritix.wifi.modules.main.about;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.TimeUtils;
import com.melritix.wifi.R;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.view.BasePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutPop extends BasePopupWindow{
    /**
     * Owning fragment, used for its DataHelper when logging clicks and page views.
     */
    private MineFragment fragment ;
    /**
     * Blocks a second show from this same instance, even before the saved date is checked.
     */
    private boolean isShow;
    public AboutPop(Context context, int layoutId, MineFragment fragment) {
        super(context, layoutId, true);
        this.fragment=fragment ;
    }

    @Override
    public void initAimationStyle() {
        setAnimationStyle(R.style.anim_pop);
    }

    @Override
    public void initView(Context context, View mContentView) {
        ImageView delete =mContentView.findViewById(R.id.delete);
        ImageView open =mContentView.findViewById(R.id.open);
        delete.setOnClickListener(v -> dismiss());
        open.setOnClickListener(v -> {
            // Passes 1 when the user is logged in and 0 otherwise.
            ActivityShowManager.goIntegralMain(context, UserInfoSp.isLogin()?1:0);
            fragment.mDataHelper.clickData(context,"lead_click");
            dismiss();
        });
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With focus turned off, the popup does not take key or touch focus from the fragment
        // underneath.
        setFocusable(false);
    }
    //每天最多展示一次
    public void showPop(View view){
        if(isShow||SPHelper.getAboutPopTimes().equals(TimeUtils.millis2String(System.currentTimeMillis(),new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)))){
           return;
        }

        //上报数据
        try{
            // Any failure while reporting is caught, so a logging error never stops the popup from
            // showing.
            DataHelper dataHelper =DataHelper.newInstance(fragment);
            dataHelper.getDataBehavior().getPageInfoBo().setEventName("lead_pv");
            dataHelper.getDataBehavior().getPageInfoBo().setEventType("pv");
            dataHelper.uploadBehaviorLog();
        }catch (Exception e){
            e.printStackTrace();
        }

        isShow=true;
        // Today's date is saved before showing, so if the popup is shown again later the same day,
        // the date check rejects it.
        SPHelper.saveAboutPopTimes( TimeUtils.millis2String(System.currentTimeMillis(),new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)));
        showAtLocation(view, Gravity.CENTER,0,0);
    }
}
