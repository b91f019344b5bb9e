/*
 * Carries out the withdrawal screen's server and WeChat work for its view: binding calls go to
 * WXUtil, while withdraw and queryScoreInfo send asynchronous MallService requests and report back
 * through the view. The constructor registers itself with the view, so the view can call start
 * right after creating it. A loaded score result updates the view's grid first, then the WeChat
 * binding state built from stored user data, and last the shared user score; a successful
 * withdrawal leads the view to query again.
 */
package com.melritix.app.module.mall.withdraw;

import android.content.Context;
import android.widget.Toast;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.ScoreInfoBean;
import com.melritix.app.module.mall.api.bean.WithdrawScoreRequest;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.utils.WXUtil;

import retrofit2.Response;

public class ScoreWithdrawPresenter implements ScoreWithdrawContract.IPresenter {
    private final Context mContext;
    private final ScoreWithdrawContract.IView mView;

    public ScoreWithdrawPresenter(Context context, ScoreWithdrawContract.IView view) {
        mContext = context;
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void bindWx() {
        WXUtil.bindWx(mContext, WXUtil.BIND_WX_OPERATE_BIND_STATE);
    }

    @Override
    public void changeBindWx() {
        WXUtil.bindWx(mContext, WXUtil.BIND_WX_OPERATE_CHANGE_STATE);
    }

    @Override
    public void withdraw(WithdrawScoreRequest bean) {
        // Failure shows only a toast; success goes to the view, which reloads the score info.
        ApiManager.getInitialize(MallService.class).withdrawScore(bean).enqueue(new CustomCallback<BaseMallBean>(mContext) {
            @Override
            public void onSuccess(Response<BaseMallBean> response) {
                mView.onWithdrawSuccess();
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(mContext, mContext.getString(R.string.mall_score_withdraw_apply_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The bound state is rebuilt from the nickname and avatar stored by UserManager, not fetched;
     * when unbound, the view receives null info.
     */
    public void setWxStatus(boolean isBind) {
        if (isBind) {
            BindResultInfo bindResultInfo = new BindResultInfo(true);
            bindResultInfo.setNickname(UserManager.getWxNickName());
            bindResultInfo.setHeadimgurl(UserManager.getWxAvatar());
            mView.onQueryWxInfo(bindResultInfo, isBind);
        } else {
            mView.onQueryWxInfo(null, isBind);
        }
    }

    @Override
    public void start() {
        queryScoreInfo();
    }

    @Override
    public void queryScoreInfo() {
        ApiManager.getInitialize(MallService.class).queryScoreInfo(UserManager.getUserId())
                .enqueue(new CustomCallback<BaseMallBean<ScoreInfoBean>>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<ScoreInfoBean>> response) {
                        // Only non-null content changes anything; on failure the callback does
                        // nothing and the screen keeps its earlier state.
                        BaseMallBean<ScoreInfoBean> body = response.body();
                        ScoreInfoBean scoreInfoBean = body.getBizContent();
                        if (scoreInfoBean != null) {
                            mView.onQueryScoreInfo(scoreInfoBean);
                            // The shared user bean's score is set to the fresh total so the new
                            // value is held beyond this screen.
                            setWxStatus(scoreInfoBean.isBindWx());
                            ((UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName()))
                                    .getUserBean().setScore(scoreInfoBean.getTotalScore());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
    }
}
