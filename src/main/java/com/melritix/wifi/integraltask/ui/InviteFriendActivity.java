/*
 * Shows the user's invited friends in a paged list with pull-to-refresh and load-more, and lets
 * the user claim an invite award from a friend's row. getFriend fetches pages of 20 and either
 * replaces infoList (type 1, refresh) or appends to it (load more), while currentPage tracks the
 * last page loaded. The adapter renders infoList directly, so each change is followed by
 * notifyDataSetChanged. A successful claim sets change, shows the awarded points and reloads page
 * 1, and change goes back to the caller as an intent extra when the screen is closed.
 */
package com.melritix.wifi.integraltask.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseListActivity;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.integraltask.CommUtils;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.bean.InviteFriendInfo;
import com.melritix.wifi.utils.RxSchedulers;
import com.lianlian.app.imageloader.loader.ImageLoader;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InviteFriendActivity extends BaseListActivity<InviteFriendInfo> implements IDataBehaviorPage {
    /**
     * The adapter built in getAdapter holds this same list, so it must be changed in place with
     * clear and addAll rather than replaced.
     */
    private List<InviteFriendInfo> infoList = new ArrayList<>();
    /**
     * Last page loaded, starting at 1. It is reset on refresh and advanced only after a load-more
     * succeeds, so a failed load-more asks for the same next page again.
     */
    private int currentPage = 1;
    /**
     * Turns true after any successful award claim and stays true; the caller receives it as the
     * change extra along with RESULT_OK.
     */
    private boolean change;

    /**
     * The result is set before super.onBackPressed(), because the caller only receives a result
     * that is in place when the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("change", change);
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void initData() {
        getDefaultTitleBar()
                .setmTvTitle(R.string.my_friend)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("change", change);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        // Loads page 1 as a refresh, so the list starts from an empty state.
        getFriend(1, 1);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.divider)
                .colorResId(R.color.divide_line)
                .build());
    }

    @Override
    public BaseQuickAdapter<InviteFriendInfo, BaseViewHolder> getAdapter() {
        return new BaseQuickAdapter<InviteFriendInfo, BaseViewHolder>(R.layout.item_invite_friend_info, infoList) {
            @Override
            protected void convert(BaseViewHolder helper, final InviteFriendInfo item) {
                helper.setText(R.id.name, item.getNikeName());
                ImageLoader.with(mContext)
                        .url(item.getImgUrl())
                        .placeHolder(R.drawable.icon_default_head)
                        .rectRoundCorner(5)
                        .into(helper.getView(R.id.avator));
                // Rows are recycled, so each branch resets the background and the click listener;
                // otherwise a reused row could keep another friend's claim button.
                TextView textView = helper.getView(R.id.process);
                // Only codes 0 to 5 are handled. Any other code leaves the label's visibility,
                // text and listener as the recycled row had them.
                switch (item.getProcess()) {
                    case 0:
                        // With false, setGone hides the label (GONE); the other branches pass true
                        // to show it.
                        helper.setGone(R.id.process, false);
                        textView.setBackground(null);
                        textView.setOnClickListener(null);
                        break;
                    // Only code 1 turns the label into a clickable claim button.
                    case 1:
                        helper.setGone(R.id.process, true);
                        helper.setText(R.id.process, item.getProcessDec());
                        // getProcessDecColor gives a resource id, which is resolved to the actual
                        // color here.
                        helper.setTextColor(R.id.process, getResources().getColor(item.getProcessDecColor()));
                        textView.setBackgroundResource(R.drawable.invite_friend_process_bg);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A failure while reporting the click is caught so it cannot stop
                                // the claim request below.
                                try {
                                    DataHelper.newInstance(mContext).clickData(mContext, "friends_bonus_click");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                takeScore(item.getFid());
                            }
                        });
                        break;
                    case 2:// "未登录";
                    case 3:// "未认证上网";
                    case 4:// "未加速上网";
                    case 5:// "邀请失败";
                        helper.setGone(R.id.process, true);
                        helper.setText(R.id.process, item.getProcessDec());
                        helper.setTextColor(R.id.process, getResources().getColor(item.getProcessDecColor()));
                        textView.setBackground(null);
                        textView.setOnClickListener(null);
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        getFriend(1, 1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after currentPage; currentPage moves forward only in the success
        // callback.
        getFriend(2, currentPage + 1);
    }

    /**
     * Sends uid and the friend's fid in the body. On success it marks change, shows the awarded
     * points from the response and reloads page 1, so the claimed row shows its new state.
     */
    private void takeScore(String fid) {
        Map map = new HashMap();
        map.put("uid", UserInfoSp.read().getUid());
        map.put("fid", fid);
        ApiManager.getInitialize(IntegralApi.class)
                .takeInviteAward(map)
                .compose(RxSchedulers.<BaseBean<Integer>>io_main())
                .subscribe(new BaseObserver(this, new SimpleCallBack<BaseBean<Integer>>() {
                    @Override
                    public void onSuccess(BaseBean<Integer> bean) throws Exception {
                        change = true;
                        // Example: a payload of 10 produces a toast starting with "+10" followed
                        // by the points text.
                        CommUtils.showCustomToast(InviteFriendActivity.this, String.format(Locale.CHINA, "+%d 积分", bean.getBizContent()));
                        getFriend(1, 1);
                    }
                }));
    }

    /**
     * type 1 means refresh (replace the list) and any other value means load more (append). pageNo
     * and a fixed page size of 20 go in the request body.
     */
    private void getFriend(final int type, final int pageNo) {
        Map map = new HashMap();
        map.put("uid", UserInfoSp.read().getUid());
        map.put("pageNo", pageNo);
        map.put("pageSize", 20);
        ApiManager.getInitialize(IntegralApi.class)
                .getFriendList(map)
                .compose(RxSchedulers.<BaseBean<List<InviteFriendInfo>>>io_main())
                .subscribe(new BaseObserver(this, new SimpleCallBack<BaseBean<List<InviteFriendInfo>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<InviteFriendInfo>> bean) throws Exception {
                        if (type == 1) {
                            currentPage = 1;
                            // The list is cleared only on success, so a failed refresh keeps the
                            // rows already shown.
                            infoList.clear();
                            mSfRefresh.finishRefresh();
                            // This is an equality test. If page 1 already holds every item, for
                            // example 12 of a total of 12, load-more is switched off; with 20 of a
                            // total of 35 it stays on.
                            if (bean.getBizContent().size() == bean.getTotal()) {
                                mSfRefresh.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            }

                        } else {
                            currentPage++;
                            // Adds the new page to the rows already shown. For example, 20 shown
                            // plus 15 new with a total of 35 reaches the total, so load-more
                            // stops, while 20 plus 20 of a total of 60 calls finishLoadMore and
                            // allows another page.
                            if (bean.getBizContent().size() + infoList.size() >= bean.getTotal()) {
                                mSfRefresh.setNoMoreData(true);
                            } else {
                                mSfRefresh.finishLoadMore();
                            }
                        }
                        infoList.addAll(bean.getBizContent());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Both indicators are stopped because the failed request may have come
                        // from either a refresh or a load-more.
                        super.onFailure(e);
                        mSfRefresh.finishRefresh();
                        mSfRefresh.finishLoadMore();
                    }
                }));
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("friends");
    }

    @Override
    public String getEmptyDec() {
        return "暂无好友";
    }
}
