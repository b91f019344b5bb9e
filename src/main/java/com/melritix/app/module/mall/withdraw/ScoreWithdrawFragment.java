/*
 * Runs the score-to-cash withdrawal screen, showing the user's score, the exchange rate and a
 * three-column grid of cash amounts, and letting the user bind WeChat and request a withdrawal. On
 * init it creates the presenter, which registers itself back, then loads score info; the result
 * fills the grid with the first amount selected and, through the presenter, sets the WeChat
 * binding state. The bind button's selected state doubles as the bound flag that gates withdrawal,
 * and a withdrawal goes ahead after a confirm dialog only when the amount times the rate fits in
 * the total score.
 */
package com.melritix.app.module.mall.withdraw;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.module.divider.GridItemDecoration;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.select.selector.utils.Lists;
import com.melritix.app.module.mall.api.bean.ScoreInfoBean;
import com.melritix.app.module.mall.api.bean.WithDrawAmountBean;
import com.melritix.app.module.mall.api.bean.WithdrawScoreRequest;
import com.melritix.app.module.manager.UserManager;
import com.melritix.app.toolkit.utils.NetWorkUtil;
import com.melritix.wifi.base.BaseEventFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreWithdrawFragment extends BaseEventFragment implements ScoreWithdrawContract.IView, View.OnClickListener, IDataBehaviorPage {
    private TextView mTvWithdraw;
    private TextView mTvBindWx;
    private TextView mTvScoreCount;
    private TextView mTvWxUsername;
    private ImageView mIvWxAvatar;
    private TextView mTvScoreRate;
    /**
     * Grid of selectable cash amounts, laid out in three columns with a fixed divider.
     */
    private RecyclerView mGridView;
    private ScoreWithDrawGridAdapter mGridAdapter;
    private static final boolean WX_BINDED = true;
    private static final boolean WX_UNBIND = false;
    private ScoreWithdrawContract.IPresenter mPresenter;
    /**
     * Last WeChat info passed to setWxInfoView; may be null, and its nickname is shown in the
     * confirm dialog.
     */
    private BindResultInfo mWeixinInfo;
    /**
     * Set only when score info loads; until then isScoreEnough fails, and it supplies the rate and
     * total for checks and dialogs.
     */
    private ScoreInfoBean mScoreInfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_score_withdraw;
    }

    @Override
    protected void init() {
        // Order matters: initData needs the views found here, and initListener needs the adapter
        // created in initData.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvWithdraw = mView.findViewById(R.id.tv_withdraw);
        mTvBindWx = mView.findViewById(R.id.tv_bind_wx);
        mTvScoreCount = mView.findViewById(R.id.tv_score_count);
        mTvWxUsername = mView.findViewById(R.id.tv_wx_username);
        mIvWxAvatar = mView.findViewById(R.id.iv_wx_avatar);
        mTvScoreRate = mView.findViewById(R.id.tv_score_rate);
        mGridView = mView.findViewById(R.id.grid_view);
    }

    private void initData() {
        // The presenter constructor calls setPresenter on this fragment, so mPresenter is set by
        // the time start runs below; the instance is kept only through that field.
        new ScoreWithdrawPresenter(getActivity(), this);
        mGridAdapter = new ScoreWithDrawGridAdapter(R.layout.mall_item_score_withdraw_view);
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int divider = getResources().getDimensionPixelSize(R.dimen.mall_score_withdraw_grid_divider);
        mGridView.addItemDecoration(new GridItemDecoration(divider, 3));
        mGridView.setAdapter(mGridAdapter);
        // Starts the score query; the grid stays empty until its callback arrives.
        mPresenter.start();
    }

    private void initListener() {
        mTvBindWx.setOnClickListener(this);
        mTvWithdraw.setOnClickListener(this);
        mGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item is cleared except the tapped one, then the whole
                // grid is redrawn so both the old and the new selection repaint.
                List<WithDrawAmountBean> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    WithDrawAmountBean bean = data.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bind_wx) {
            // The button's selected state is the bound flag set by setWxInfoView: when bound, a
            // change-account dialog appears; otherwise binding starts directly.
            if (mTvBindWx.isSelected()) {
                changeBindWx();
            } else {
                mPresenter.bindWx();
            }
            // Reported after the action starts, with the bound state as it is at that moment,
            // before any dialog or bind flow finishes.
            statisticsClick("bindweixin_click", mTvBindWx.isSelected());
        } else if (id == R.id.tv_withdraw) {
            // Withdrawal needs a bound account first and then enough score; each failed check
            // shows its own dialog instead.
            if (mTvBindWx.isSelected()) {
                if (isScoreEnough()) {
                    alertConfirmWithdraw();
                } else {
                    alertScoreUnenough();
                }
            } else {
                alertBindWx();
            }
            statisticsClick("cash_click", mTvBindWx.isSelected());
        }
    }

    private void alertBindWx() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mall_score_withdraw_unbind_wx_prompt)
                .setMessage(R.string.mall_score_withdraw_unbind_wx_prompt_detail)
                .setNegativeButton(R.string.mall_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.mall_score_withdraw_bind_wx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.bindWx();
                    }
                })
                .show();
    }

    /**
     * Asks before switching accounts; tapping outside cannot dismiss the dialog, and confirming
     * starts the presenter's bind flow.
     */
    private void changeBindWx() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mall_exchange_bind_2)
                .setMessage(R.string.mall_exchange_bind_content)
                .setPositiveButton(R.string.mall_score_withdraw_change_wx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.bindWx();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void withDraw() {
        // With no connection nothing is sent and no message is shown.
        boolean connected = NetworkUtils.isConnected();
        if (!connected) {
            return;
        }
        String ip = NetworkUtils.getIPAddress(true);
        // An empty IP falls back to the loopback address so the request always carries one.
        if (TextUtils.isEmpty(ip)) {
            ip = "127.0.0.1";
        }
        WithdrawScoreRequest bean = new WithdrawScoreRequest();
        bean.setCash(getWithdrawMoney());
        bean.setIp(ip);
        // Network type is sent as wifi, else 4g, else 3g for any other connection.
        if (NetWorkUtil.isWifi(getActivity())) {
            bean.setNetworkEnvironment("wifi");
        } else {
            if (NetworkUtils.is4G()) {
                bean.setNetworkEnvironment("4g");
            } else {
                bean.setNetworkEnvironment("3g");
            }
        }
        bean.setUid(UserManager.getUserId());
        bean.setStationId("");
        mPresenter.withdraw(bean);
    }

    @Override
    public void onWithdrawSuccess() {
        // After a successful request the score info is loaded again, so the total and the amount
        // grid come fresh from the server.
        Toast.makeText(getActivity(), getString(R.string.mall_score_withdraw_applying), Toast.LENGTH_SHORT).show();
        mPresenter.queryScoreInfo();
    }

    @Override
    public void onQueryWxInfo(BindResultInfo weixinInfo, boolean wxBind) {
        setWxInfoView(weixinInfo, wxBind);
    }

    @Override
    public void onQueryScoreInfo(ScoreInfoBean bean) {
        // A null result is ignored, and the previous grid and totals stay.
        if (bean != null) {
            List<Integer> cashList = bean.getCashList();
            List<WithDrawAmountBean> withDrawAmountBeans = new ArrayList<>();
            // Example: a cash list of 10, 20, 50 gives three cells with 10 selected, and only the
            // 10 cell can carry the response's first-cash flag; an empty list leaves the grid
            // empty, so getWithdrawMoney returns 0.
            if (Lists.notEmpty(cashList)) {
                for (int i = 0; i < cashList.size(); i++) {
                    WithDrawAmountBean amountBean = new WithDrawAmountBean(cashList.get(i));
                    amountBean.setSelected(i == 0);
                    amountBean.setFirstCash(i == 0 ? bean.isIsFirstCash() : false);
                    withDrawAmountBeans.add(amountBean);
                }
            }
            mGridAdapter.setNewData(withDrawAmountBeans);
            mTvScoreCount.setText(String.valueOf(bean.getTotalScore()));
            mTvScoreRate.setText(getString(R.string.mall_score_withdraw_rate, bean.getRate()));
            // Stored after the views update; isScoreEnough and the confirm dialog read the rate
            // and total from it.
            mScoreInfoBean = bean;
            statisticsWxBindStatus(bean.isBindWx());
        }
    }

    @Override
    public void setPresenter(ScoreWithdrawContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinInfo(BindResultInfo weixinInfo) {
        // Delivered on the main thread from the event bus; an event counts as bound only when it
        // is non-null and its result flag is true, and a null event resets the view to the unbound
        // prompt.
        boolean isBind = weixinInfo != null && weixinInfo.isResult();
        setWxInfoView(weixinInfo, isBind);
    }

    /**
     * Example: amount 10 at rate 100 needs 1000 points, so a total of 999 fails and 1000 passes;
     * missing score info or no selection (amount 0) also fails.
     */
    private boolean isScoreEnough() {
        int withdrawMoney = getWithdrawMoney();
        return mScoreInfoBean != null
                && withdrawMoney > 0
                && withdrawMoney * mScoreInfoBean.getRate() <= mScoreInfoBean.getTotalScore();
    }

    /**
     * Returns the amount of the first selected cell, or 0 when none is selected or the grid is
     * empty.
     */
    private int getWithdrawMoney() {
        List<WithDrawAmountBean> data = mGridAdapter.getData();
        for (WithDrawAmountBean bean : data) {
            if (bean.isSelected()) {
                return bean.getAmount();
            }
        }
        return 0;
    }

    private void alertScoreUnenough() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mall_score_withdraw_unenough_prompt)
                .setMessage(R.string.mall_score_withdraw_unenough_prompt_detail)
                .setPositiveButton(R.string.mall_alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void alertConfirmWithdraw() {
        // Reached only after isScoreEnough passed, so mScoreInfoBean is non-null here; the message
        // shows the points cost (rate times amount), the cash amount and the nickname, or an empty
        // name when no WeChat info is held.
        int amount = getWithdrawMoney();
        int rate = mScoreInfoBean.getRate();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mall_score_withdraw_confirm)
                .setMessage(getString(R.string.mall_score_withdraw_confirm_prompt,
                        rate * amount, amount, mWeixinInfo != null ? mWeixinInfo.getNickname() : ""))
                .setNegativeButton(R.string.mall_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.mall_alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        withDraw();
                    }
                })
                .show();
    }

    /**
     * Keeps the info, then sets the label, the button text and the button's selected state that
     * other methods read as the bound flag. When bound but the nickname is empty, the username
     * label keeps its earlier text, and the avatar is always set to the same local icon.
     */
    private void setWxInfoView(BindResultInfo weixinInfo, boolean wxBind) {
        mWeixinInfo = weixinInfo;
        if (wxBind) {
            if (weixinInfo != null && !TextUtils.isEmpty(weixinInfo.getNickname())) {
                mTvWxUsername.setText(weixinInfo.getNickname());
            }
            mTvBindWx.setText(R.string.mall_score_withdraw_change_wx);
            mTvBindWx.setSelected(true);
        } else {
            mTvWxUsername.setText(R.string.mall_score_withdraw_bind_prompt);
            mTvBindWx.setText(R.string.mall_score_withdraw_bind_wx);
            mTvBindWx.setSelected(false);
        }
        mIvWxAvatar.setImageResource(R.drawable.mall_icon_wx_circle);
    }

    @Override
    public DataPageBean getDataPage() {
        // Names this page for the data-behavior statistics.
        return new DataPageBean("exchange");
    }

    public void statisticsWxBindStatus(boolean isBind) {
        // Records the bind status as 1 or 0, and only when a data behavior object is available.
        if (isDataBehaviorNotnull()) {
            getDataBehavior().setWeichat_status(isBind ? "1" : "0");
        }
    }

    public void statisticsClick(String keyName, boolean isBind) {
        // Any exception from the statistics helper is printed and swallowed, so reporting cannot
        // disturb the click handling that already ran.
        try {
            DataHelper dataHelper = DataHelper.newInstance(this);
            if (dataHelper != null && dataHelper.getDataBehavior() != null) {
                dataHelper.clickData(getActivity(), keyName);
                dataHelper.getDataBehavior().setWeichat_status(isBind ? "1" : "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
