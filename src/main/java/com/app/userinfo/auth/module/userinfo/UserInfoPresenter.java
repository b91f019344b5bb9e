/*
 * Turns view requests into network calls and a WX auth request. updateUserInfo posts the profile
 * fields and, on success, tells the view to quit. queryArea fetches province data and hands it to
 * initAreaInfo. bindWX sends an authorization request through an IWXAPI client. The constructor
 * registers itself with the view, so the view holds its presenter as soon as this object exists.
 */
package com.app.userinfo.auth.module.userinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.userinfo.auth.api.UserInfoService;
import com.app.userinfo.auth.api.bean.Area;
import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.utils.RxSchedulers;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends BasePresenter implements UserInfoContract.Presenter {

    private UserInfoContract.View mView;
    private Context mContext;

    /**
     * Calling setPresenter here wires the view to this presenter at construction, before the
     * fragment's init needs mPresenter.
     */
    public UserInfoPresenter(@NonNull Context context, @NonNull UserInfoContract.View view) {
        this.mView = view;
        mContext = context;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Builds the request body from the working copy; headImgUrl is left out of the map when it is
     * empty, while every other field is always sent.
     */
    @Override
    public void updateUserInfo(UserBean userBean) {
        Map<String,Object> maps = new HashMap<>();
        maps.put("sex",userBean.getSex());
        maps.put("birthday",userBean.getBirthday());
        maps.put("city",userBean.getCity());
        maps.put("province",userBean.getProvince());
        maps.put("nickname",userBean.getNickname());
        if(!TextUtils.isEmpty(userBean.getHeadImgUrl())) {
            maps.put("headImgUrl", userBean.getHeadImgUrl());
        }
        maps.put("uid",userBean.getUid());
        maps.put("completed",userBean.isFinish());
        // Only the success path is handled here; if the call fails, quit is not called and the
        // edit screen stays open.
        ApiManager.getInitialize(UserInfoService.class)
                .updateUserInfo(maps)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver( mContext, new SimpleCallBack<BaseBean<UserBean>>(){

                    @Override
                    public void onSuccess(BaseBean<UserBean> userBeanBaseBean) throws Exception {

                        mView.quit();
                    }
                }));
    }

    /**
     * Creates and registers a new IWXAPI client with Constants.APP_ID on each call. The state
     * string from the view ("0" for a first bind, "2" for a rebind) is sent with the request.
     */
    @Override
    public void bindWX(String state) {
        final String  APP_ID = Constants.APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // The "snsapi_userinfo" scope asks for the user's profile, not just an identifier.
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * The result list goes straight to the view, which builds its area picker from it.
     */
    @Override
    public void queryArea() {
        ApiManager.getInitialize(UserInfoService.class)
                .queryArea()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver(mContext,new SimpleCallBack<BaseBean<List<Area>>>() {
                    @Override
                    public void onSuccess( BaseBean<List<Area>> listBaseBean) throws Exception {

                        mView.initAreaInfo(listBaseBean.getBizContent());
                    }
                }));

    }
}
