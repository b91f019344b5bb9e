/*
 * Shows the first WeChat follow panel in one of two modes chosen by the host. setUnAttentView
 * shows a manual button, and setAttentingView starts OpeningWxView's automatic progress. The
 * manual button queries QueryWxPubInfoManager with the current uid, then opens WeChat with the
 * returned account or posts ToWxFailEvent when none comes back. After WeChat is launched, a 5 s
 * check posts ToWxFailEvent if the app is still in the foreground and otherwise finishes the
 * hosting Activity. setCourseImg fills the tutorial area, and onStart and onStop resume and pause
 * its video together with the analytics session.
 */
package com.app.userinfo.auth.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.app.userinfo.R;
import com.app.userinfo.auth.event.ToWxFailEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.base.manager.QueryWxPubInfoManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.AppInfoUtil;
import com.melritix.wifi.utils.WXUtil;
import com.melritix.wifi.view.LoadingButton;

public class BeforeAuthView extends LinearLayout implements IDataBehaviorPage {
    /**
     * Cast to Activity by setCourseImg and checkEnterWx.
     */
    private Context mContext;

    private TextView mTvPrompt;
    private OpeningWxView mOpeningWxView;
    private LoadingButton mTvToAttent;
    private ImageView mIvCourseImg;
    private VideoView mVvVideo;

    public static final int STATUS_UNATTENT = 0;
    public static final int STATUS_ATTENTING = 1;

    /**
     * Built once in initView, unlike the other panels, which build one per onStart. It stays null
     * if construction threw.
     */
    private DataHelper mDataHelper;

    public BeforeAuthView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        inflate(context, R.layout.user_info_view_before_auth, this);
        initView();
        initListener();

    }



    private void initView() {
        mTvPrompt = (TextView) findViewById(R.id.tv_prompt);
        mOpeningWxView = (OpeningWxView) findViewById(R.id.opening_wx_view);
        mTvToAttent = (LoadingButton) findViewById(R.id.tv_to_attent);
        mIvCourseImg = (ImageView) findViewById(R.id.iv_course_img);
        mVvVideo = (VideoView) findViewById(R.id.vv_video);

        try {
            // With the helper created here, setAttentingView can record "weixin_auto" before
            // onStart runs.
            mDataHelper = DataHelper.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mTvToAttent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataHelper != null) {
                    mDataHelper.clickData(getContext(), "weixin_manual");
                }
                getWxPubInfo();
            }
        });
    }

    private void getWxPubInfo() {
        // The spinner is cleared in the callback on both paths.
        mTvToAttent.showProgress(true);
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        QueryWxPubInfoManager.query(QueryWxPubInfoManager.PAGE_TO_ATTENT, mContext,userInfoBiz.getUserBean().getUid(), new QueryWxPubInfoManager.Callback() {
            @Override
            public void callback(String pub) {
                mTvToAttent.showProgress(false);
                // A null or empty account skips WeChat and posts ToWxFailEvent at once.
                if (!TextUtils.isEmpty(pub)) {
                    WXUtil.startWxWithPub(mContext,pub);
                    checkEnterWx();
                } else {
                    EventBusManager.postEvent(new ToWxFailEvent());
                }
            }
        });
    }

    public void setUnAttentView() {
        mTvToAttent.setVisibility(View.VISIBLE);
        mOpeningWxView.setVisibility(View.GONE);

        mTvPrompt.setText("该验证需要前往微信，如图关注公众号");
    }

    /**
     * Each call logs "weixin_auto", hides the manual button and restarts the opening animation.
     * OpeningWxView then queries for an account and opens WeChat itself once its bar fills.
     */
    public void setAttentingView() {
        if (mDataHelper != null) {
            mDataHelper.clickData(getContext(), "weixin_auto");
        }

        mTvToAttent.setVisibility(View.GONE);
        mOpeningWxView.setVisibility(View.VISIBLE);
        mOpeningWxView.start();
        // Auth status "3" selects the string resource prompt. Any other value, including null,
        // gets the literal prompt.
        String authStatus = SPHelper.getAuthStatus();
        if ("3".equals(authStatus)) {
            mTvPrompt.setText(R.string.user_info_prompt_authed_speed_up_attent);
        } else {
            mTvPrompt.setText("如图再关注一个公众号即可加速");
        }
    }

    public void setCourseImg(WxAuthConfigImgBean bean) {
        Activity activity = (Activity) mContext;
        // Returns early when the Activity is destroyed, a check that only exists from API 17, or
        // when it is finishing. Glide.with rejects a destroyed Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            // With no config, the bundled tutorial picture is shown. Type "1" loads the image from
            // getImageUrl, using the same picture as placeholder and error fallback, with no disk
            // cache so that URL is fetched again each time. Type "2" plays the URL as video. Any
            // other type leaves both views as laid out.
            if (bean == null) {
                mIvCourseImg.setVisibility(VISIBLE);
                Glide.with(mContext).load(R.drawable.user_info_course_pic).into(mIvCourseImg);
            } else {
                if ("1".equals(bean.getType())) {
                    mIvCourseImg.setVisibility(VISIBLE);
                    Glide.with(mContext).load(bean.getImageUrl()).placeholder(R.drawable.user_info_course_pic).error(R.drawable.user_info_course_pic).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvCourseImg);
                } else if ("2".equals(bean.getType())) {
                    mVvVideo.setVisibility(View.VISIBLE);
                    MediaController mediaController = new MediaController(mContext);
                    // The attached controller is hidden, so no playback controls show over the
                    // tutorial.
                    mediaController.setVisibility(View.GONE);
                    mVvVideo.setMediaController(mediaController);
                    mVvVideo.setVideoURI(Uri.parse(bean.getImageUrl()));
                    mVvVideo.start();
                    // Restarting on completion makes the video loop.
                    mVvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mVvVideo.start();
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The background stays until the first frame renders and then becomes
                        // transparent. Below API 17 this rendering-start info is not available, so
                        // the background is cleared right away.
                        mVvVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    mVvVideo.setBackgroundColor(0x00000000);//播放前的预览图背景色
                                }
                                return true;
                            }
                        });
                    } else {
                        mVvVideo.setBackgroundColor(0x00000000);//播放前的预览图背景色
                    }
                }
            }
        }



    }

    private void checkEnterWx() {
        // Unlike AuthFailView, an app still in the foreground after 5 s counts as WeChat not
        // opening and posts ToWxFailEvent. A backgrounded app finishes the Activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    boolean isRunningFore = AppInfoUtil.isRunningForeground(((Activity)mContext).getApplication());

                    if (isRunningFore) {
                        EventBusManager.postEvent(new ToWxFailEvent());
                    } else {
                        ((Activity)mContext).finish();
                    }
                }
            }
        }, 5000);
    }


    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_WEIXIN);
    }

    public void onStart() {

        try {
            if (mDataHelper != null) {
                mDataHelper.onStart();
            }
            if (mVvVideo != null) {
                // Resumes the video paused in onStop. Any exception from either call is only
                // printed.
                mVvVideo.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStop() {
        if (mDataHelper != null) {
            mDataHelper.onEnd();
        }

        if (mVvVideo != null) {
            // Pausing keeps the playback position for the start call in the next onStart.
            mVvVideo.pause();
        }
    }
}
