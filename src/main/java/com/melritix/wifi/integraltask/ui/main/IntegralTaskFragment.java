/*
 * Drives the points-and-tasks screen, showing a 7-column sign-in strip, the user's score with its
 * cash equivalent, and two task-list pages under tabs. init binds the views, reads the user from
 * UserInfoBiz and asks the presenter for sign info with isRefresh true. The presenter's answer
 * lands in refreshRv, which, for a logged-in user, starts the sign check. A successful sign comes
 * back through popSignSuccess, and the score is then added with addScore once its popup closes. A
 * login event replaces the shared userBean and reruns the same query, so every later check of
 * getUid() sees the new user.
 */
package com.melritix.wifi.integraltask.ui.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PointF;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseEventFragment;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.integraltask.BezierAnimation;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.TaskListFragment;
import com.melritix.wifi.integraltask.bean.SignResult;
import com.melritix.wifi.integraltask.bean.UserSignInfo;
import com.melritix.wifi.integraltask.event.TaskEvent;
import com.melritix.wifi.integraltask.view.GetSuccessPop;
import com.melritix.wifi.integraltask.view.SignSuccessPop;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.StatusBarUtil;
import com.melritix.wifi.view.BasePopupWindow;
import com.melritix.wifi.view.BaseViewPagerAdapter;
import com.melritix.wifi.view.LogSucPop;
import com.melritix.wifi.web.WebViewActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import event.LoginResultEvet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 积分任务类
 */
public final class IntegralTaskFragment extends BaseEventFragment implements IntegralTaskContract.View, View.OnClickListener {

    private TabLayout mTab;
    private ViewPager mVpTask;
    private RecyclerView mRvIntegralSign;
    private TextView mTvIntegral;
    private TextView mTvIntegralDec;
    private RelativeLayout mRlIntegralInfo;
    private RelativeLayout mRlRvBottom;
    private TextView mTvIntegral1;
    private AppBarLayout mAbTop;
    private ImageView mIvMBack;
    private ImageView mIvBack;
    private ImageView mIvRule;
    private TextView mTvRule;
    private TextView mTvSign;
    private TextView mTvGoUse;
    private ImageView mIv;

    /**
     * Start page of the task ViewPager, read from the activity intent: 0 is the unfinished-task
     * page and 1 is the finished-history page.
     */
    private int index;

    private UserInfoBiz userInfoBiz;
    /**
     * Shared user snapshot; the adapter, divider provider and every sign or score method read
     * getUid() from it, and onLoginDoneEvent swaps it for the logged-in user.
     */
    private UserBean userBean;

    private IntegralTaskContract.Presenter mPresenter;
    /**
     * Backing list handed to signAdapter, so clearing it here empties the adapter's data too.
     */
    private List<UserSignInfo.SignInfoBean> signInfoBeans = new ArrayList<>();
    private BaseQuickAdapter<UserSignInfo.SignInfoBean, BaseViewHolder> signAdapter;
    private BaseViewPagerAdapter adapter;
    /**
     * Red dot in the custom view of tab 1; stays null until setUpTabBadge runs, which is why
     * showRed checks it.
     */
    private ImageView mIvRed;

    public IntegralTaskFragment() {
        // Required empty public constructor
    }

    public static IntegralTaskFragment newInstance() {
        return new IntegralTaskFragment();
    }

    @Override
    public void setPresenter(IntegralTaskContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_task_layout;
    }

    @Override
    protected void init() {
        Activity activity = getActivity();
        if (activity != null) {
            // A missing extra falls back to 0, the first tab.
            index = activity.getIntent().getIntExtra("index", 0);
        }

        mTab = (TabLayout) mView.findViewById(R.id.tab);
        mVpTask = (ViewPager) mView.findViewById(R.id.task);
        mRvIntegralSign = (RecyclerView) mView.findViewById(R.id.integral_sign);
        mTvIntegral = (TextView) mView.findViewById(R.id.integral);
        mTvIntegral1 = (TextView) mView.findViewById(R.id.integral_1);
        mTvIntegralDec = (TextView) mView.findViewById(R.id.integral_dec);
        mRlIntegralInfo = (RelativeLayout) mView.findViewById(R.id.integral_info);
        mRlRvBottom = (RelativeLayout) mView.findViewById(R.id.unlogin_rv_bottom);

        mAbTop = (AppBarLayout) mView.findViewById(R.id.top);
        mIvMBack = (ImageView) mView.findViewById(R.id.middle_back);
        mIvBack = (ImageView) mView.findViewById(R.id.back);
        mIvRule = (ImageView) mView.findViewById(R.id.rule);
        mTvRule = (TextView) mView.findViewById(R.id.top_rule);
        mTvSign = (TextView) mView.findViewById(R.id.sign);
        mTvGoUse = (TextView) mView.findViewById(R.id.go_use);
        mIv = (ImageView) mView.findViewById(R.id.iv);

        mIvBack.setOnClickListener(this);
        mIvMBack.setOnClickListener(this);
        mIvRule.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mTvGoUse.setOnClickListener(this);

        // The service is looked up by the simple class name, so the key must match how it was
        // registered with Router.
        userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        userBean = userInfoBiz.getUserBean();
        onUserStateChange();

        // verticalOffset is 0 when expanded and becomes more negative as the bar collapses; with a
        // scroll range of 300px, an offset of -300 shows the compact back and rule icons, while
        // -299 hides them.
        mAbTop.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    mIvMBack.setVisibility(View.VISIBLE);
                    mIvRule.setVisibility(View.VISIBLE);
                } else {
                    mIvMBack.setVisibility(View.INVISIBLE);
                    mIvRule.setVisibility(View.INVISIBLE);
                }
            }
        });

        adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(TaskListFragment.newInstance(TaskListFragment.Type.UnFinish), "今日任务");
        adapter.addFragment(TaskListFragment.newInstance(TaskListFragment.Type.Finish), "历史完成");
        mVpTask.setAdapter(adapter);
        mTab.setupWithViewPager(mVpTask);
        // Must run after setupWithViewPager, because the tabs it customises only exist once the
        // pager is attached.
        setUpTabBadge(mTab);

        // Selects the page taken from the intent; an index other than 0 or 1 is out of the
        // adapter's two pages.
        mVpTask.setCurrentItem(index, true);
        signAdapter = new BaseQuickAdapter<UserSignInfo.SignInfoBean, BaseViewHolder>(R.layout.item_signed_info, signInfoBeans) {
            @Override
            protected void convert(final BaseViewHolder holder, UserSignInfo.SignInfoBean item) {
                // Shows only the character at index 3 of getDayn(), so a string shorter than four
                // characters throws StringIndexOutOfBoundsException.
                holder.setText(R.id.day, String.valueOf(item.getDayn().charAt(3)));
                // BaseViewHolder.setGone(id, true) makes the view visible and false makes it gone,
                // so exactly one of integral and integral_over carries the score.
                if (item.isIsBlack()) {
                    holder.setGone(R.id.integral, false);
                    holder.setGone(R.id.integral_over, true);
                    holder.setText(R.id.integral_over, String.valueOf(item.getScoreExt()));

                } else {
                    holder.setGone(R.id.integral_over, false);
                    holder.setGone(R.id.integral, true);
                    holder.setText(R.id.integral, String.valueOf(item.getScoreExt()));
                }

                // For a logged-out user the first cell is drawn as a highlighted card with white
                // text, and the divider provider hides the divider at position 0 under the same
                // test.
                if (TextUtils.isEmpty(userBean.getUid()) && holder.getAdapterPosition() == 0) {
                    holder.itemView.setPadding(0, DisplayUtil.dip2px(mContext, 11), DisplayUtil.dip2px(mContext, 5), 0);
                    holder.itemView.setBackground(getResources().getDrawable(R.drawable.icon_unlogin_day1_1));
                    holder.setTextColor(R.id.day, getResources().getColor(R.color.white));
                    holder.setTextColor(R.id.integral, getResources().getColor(R.color.white));
                    holder.setImageResource(R.id.state, R.drawable.white_oval);
                } else {
                    // Every field set in the highlight branch is reset here, because recycled
                    // holders would otherwise keep the highlighted background and colours.
                    holder.itemView.setPadding(0, DisplayUtil.dip2px(mContext, 11), 0, 0);
                    holder.itemView.setBackground(null);
                    holder.setTextColor(R.id.day, getResources().getColor(R.color.text_black));
                    holder.setTextColor(R.id.integral, getResources().getColor(R.color.text_black));
                    if (item.isSigned()) {
                        holder.setImageResource(R.id.state, R.drawable.icon_green_check);
                    } else {
                        holder.setImageResource(R.id.state, R.drawable.grey_oval);
                    }
                }
            }
        };
        // Seven spans give one row per seven items; for example, 7 days fill a single row and an
        // eighth day wraps to a second row.
        mRvIntegralSign.setLayoutManager(new GridLayoutManager(getContext(), 7, LinearLayoutManager.VERTICAL, false));
        mRvIntegralSign.setAdapter(signAdapter);
        mRvIntegralSign.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return position == 0 && TextUtils.isEmpty(IntegralTaskFragment.this.userBean.getUid());
                    }
                }).sizeResId(R.dimen.divider).colorResId(R.color.divide_line).build());
        // With no user the uid is empty, and the query still runs so the logged-out strip and
        // teaser score can be filled.
        mPresenter.querySignInfo(userBean.getUid(), true);
    }

    @Override
    public void refreshRv(UserSignInfo userSignInfo, boolean isRefresh) {
        // Clearing the backing list and then calling addData replaces the strip's contents instead
        // of appending to the old days.
        signInfoBeans.clear();
        signAdapter.addData(userSignInfo.getSignInfo());
        if (isRefresh) {
            mTvIntegral.setText(String.valueOf(userSignInfo.getScore()));
            // The cash hint appears only once the score reaches rate/100, using integer division.
            // With rate 100 the threshold is 1 and a score of 250 shows "积分≈2.50元"; with rate 1000
            // the threshold is 10, so a score of 9 shows just "积分".
            mTvIntegralDec.setText(userSignInfo.getScore() >= UserInfoSp.getAppConfigs().getRate() / 100 ? String.format(Locale.CHINA, "积分≈%.2f元", userSignInfo.getScore() / (double) UserInfoSp.getAppConfigs().getRate()) : "积分");
            // The sign check starts once the header holds the score before it, so addScore adds
            // the sign points to that score only once.
            if (!TextUtils.isEmpty(userBean.getUid())) {
                mPresenter.sign(userBean.getUid());
            }
        }
        // Logged-out users see the first day's points as a teaser, which needs a non-empty sign
        // list because get(0) is read.
        if (TextUtils.isEmpty(userBean.getUid())) {
            mTvIntegral1.setText(String.valueOf(userSignInfo.getSignInfo().get(0).getScore()));
        }
    }

    protected void setUpTabBadge(TabLayout tabLayout) {

        // Inflated with attachToRoot false, because the tab itself adopts the view through
        // setCustomView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, tabLayout, false);
        mIvRed = view.findViewById(R.id.red);
        TextView name = view.findViewById(R.id.name);
        // The custom view replaces the tab's default text, so the label is set again here to match
        // the title given to the adapter.
        name.setText("历史完成");

        TabLayout.Tab tabWithIcon = tabLayout.getTabAt(1);
        if (tabWithIcon != null) {
            tabWithIcon.setCustomView(view);
        }
    }


    @Override
    public void popSignSuccess(final SignResult signResult) {
        // Re-queries with isRefresh false, so the strip updates without refreshRv starting another
        // sign check.
        mPresenter.querySignInfo(userBean.getUid(), false);
        // Posted on the event bus with a fresh TaskEvent to its subscribers.
        EventBusManager.postEvent(new TaskEvent());
        SignSuccessPop successPop = new SignSuccessPop(mContext, R.layout.view_sigin_success, true);
        successPop.setIntegral(String.valueOf(signResult.getAdd()));
        successPop.showAtLocation(mVpTask, Gravity.CENTER, 0, 0);
        successPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The score header rises only after the popup closes, so the count-up animation is
                // seen rather than hidden behind the popup.
                addScore(signResult.getAdd(), true);
            }
        });

        // A user who has not yet taken the login score is moved to page 1.
        if (!userBean.isHasTakeLoginScore()) {
            mVpTask.setCurrentItem(1, true);
        }
    }

    @Override
    public void addScore(int add, boolean needAnim) {
        // The current header text must be a plain integer or Integer.valueOf throws
        // NumberFormatException. For example, a header of "120" with add 10 gives 130, animated
        // from 120 to 130 over one second.
        int score = add + Integer.valueOf(mTvIntegral.getText().toString().trim());
        if (needAnim) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(Integer.valueOf(mTvIntegral.getText().toString().trim()), score);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int score = (int) animation.getAnimatedValue();
                    mTvIntegral.setText(String.valueOf(score));
                    mTvIntegralDec.setText(score >= UserInfoSp.getAppConfigs().getRate() / 100 ? String.format(Locale.CHINA, "积分≈%.2f元", score / (double) UserInfoSp.getAppConfigs().getRate()) : "积分");
                }
            });
            valueAnimator.start();
        } else {
            mTvIntegral.setText(String.valueOf(score));
            mTvIntegralDec.setText(score >= UserInfoSp.getAppConfigs().getRate() / 100 ? String.format(Locale.CHINA, "积分≈%.2f元", score / (double) UserInfoSp.getAppConfigs().getRate()) : "积分");
        }
        // The new score is stored in the snapshot and the service at once, before any animation
        // finishes.
        userBean.setScore(score);
        userInfoBiz.changeScore(score);
    }

    @Override
    public void startPopAnim(final View view, final BasePopupWindow popupWindow, final int times) {
        // The 300 ms delay gives the popup time to be laid out, so the screen positions read
        // inside the runnable are real.
        mVpTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int[] iconLocation = new int[2];
                mIv.getLocationOnScreen(iconLocation);
                // The status bar height is taken off each y value, so the dot's screen position is
                // placed in the popup content's frame.
                int height = StatusBarUtil.getStatusBarHeight(mContext);
                // An x of 0 or less for either view means it has no usable position yet, and no
                // dots are made.
                if (location[0] <= 0 || iconLocation[0] <= 0)
                    return;
                // Each of the times dots is a 71dp image that starts on the source view and flies
                // along a Bezier curve to mIv, with a control point of (100dp, 33dp).
                for (int i = 0; i < times; i++) {
                    final ImageView iv = new ImageView(mContext);
                    iv.setImageResource(R.drawable.icon_oval_point);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mContext, 71), DisplayUtil.dip2px(mContext, 71));
                    iv.setLayoutParams(layoutParams);
                    iv.setX(location[0]);
                    iv.setY(location[1] - height);
                    ((ViewGroup) (popupWindow.mView)).addView(iv);
                    BezierAnimation translateAnimation = new BezierAnimation(new PointF(location[0], location[1] - height), new PointF(iconLocation[0], iconLocation[1] - height), new PointF(DisplayUtil.dip2px(mContext, 100), DisplayUtil.dip2px(mContext, 33)));
                    final int finalI = i;
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iv.setVisibility(View.GONE);
                            // Only the last dot closes the popup, and only for GetSuccessPop;
                            // other popups stay open after the flight.
                            if (popupWindow instanceof GetSuccessPop && finalI == times - 1) {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Shrinks to 63% around the dot's centre while it travels.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 0.63f, 1.f, 0.63f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    // With true the set shares one interpolator, so the translation and scale ease
                    // together over 400 ms.
                    final AnimationSet animatorSet = new AnimationSet(true);
                    animatorSet.addAnimation(translateAnimation);
                    animatorSet.addAnimation(scaleAnimation);
                    animatorSet.setDuration(400);
                    animatorSet.setFillAfter(false);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Staggered starts of i*150 ms: with times 3 the dots start at 0, 150 and 300
                    // ms, and the last one ends at 700 ms.
                    iv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv.startAnimation(animatorSet);
                        }
                    }, i * 150);
                }
            }
        }, 300);
    }

    // 注册订阅者,确保最后的登录结果回调，更新各数据
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onLoginDoneEvent(LoginResultEvet event) {
        // Failed logins are ignored and the event passes on to other subscribers.
        if (event.isResult()) {
            userBean = event.getUserBean();
            onUserStateChange();
            // Runs with isRefresh true, so refreshRv starts the sign check for the new user.
            mPresenter.querySignInfo(userBean.getUid(),true);
            // Each task-list page is told about the login, so both tabs reload for the new user.
            for (Fragment fragment : adapter.mFragments) {
                TaskListFragment taskListFragment = (TaskListFragment) fragment;
                if (taskListFragment != null) {
                    taskListFragment.onLoginDone(event.getUserBean());
                }
            }
            // Priority 1 runs this ahead of default-priority subscribers, and cancelling stops
            // them from also handling a successful login; EventBus allows cancelEventDelivery only
            // in POSTING mode.
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Override
    public void back() {
        finishActivity();
    }

    @Override
    public void goRule() {
        WebViewActivity.show(mContext, "http://www.appsite.example/internetassistant/dist/index.html#/rule");
    }

    /**
     * Called from init and after login. The sign check for a logged-in user starts in refreshRv,
     * after the score header is written.
     */
    @Override
    public void onUserStateChange() {
        // Logged-out users see the bottom login area in place of the score block.
        if (TextUtils.isEmpty(userBean.getUid())) {
            mRlIntegralInfo.setVisibility(View.GONE);
            mRlRvBottom.setVisibility(View.VISIBLE);
        } else {
            mRlIntegralInfo.setVisibility(View.VISIBLE);
            mRlRvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRed(int visibility) {
        // The red dot is toggled only once setUpTabBadge has created it; before that the call does
        // nothing.
        Log.d("hjk", "showRed");

        if (mIvRed != null) {
            mIvRed.setVisibility(visibility);
        }
    }

    @Override
    public void noNeedSign() {
        // Shows the login-score popup only when that score is positive and not yet taken.
        if (!userBean.isHasTakeLoginScore() && userBean.getLoginScore() > 0) {
            // Posting to the view runs the popup on the main thread, whichever thread the
            // presenter calls from; the host context must implement IDataBehaviorPage for the cast
            // to hold.
            mVpTask.post(new Runnable() {
                @Override
                public void run() {
                    new LogSucPop(mContext, true, userBean.getLoginScore()).show(mVpTask, (IDataBehaviorPage) mContext);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each action has two buttons, one in the expanded header and one in the collapsed bar, so
        // both ids map to the same action.
        if (v.getId() == R.id.back || v.getId() == R.id.middle_back) {
            back();
        } else if (v.getId() == R.id.top_rule || v.getId() == R.id.rule) {
            goRule();
        } else if (v.getId() == R.id.sign) {
            // The sign button sends the user to login.
            ActivityShowManager.goLogin(mContext);
        } else if (v.getId() == R.id.go_use) {
            ActivityShowManager.goWithDraw(mContext);
        }
    }

    // 通过反射给 TabLayout 指示条中的每个标签设置左右外边距(dp)
    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    private void setTabIndicatorMargin(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the TabLayout field mTabStrip by name through reflection.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics; for example, 8dp at density 2.0
        // gives 16px, and the result is truncated to an int.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip width equally among the tabs, and the margins
            // are applied inside each share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public interface OnIntegralTaskFragmentInteractionListener {
        void onIntegralTaskFragmentInteraction();
    }
}
