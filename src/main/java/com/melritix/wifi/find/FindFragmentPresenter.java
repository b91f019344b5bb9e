/*
 * Fetches news pages and ads for the find screen and hands the results to the view. The
 * constructor registers itself with the view. queryNews requests twenty items for a page on an io
 * thread and delivers the list on the main thread. queryAd picks an ad slot from the index,
 * fetches ads, wraps the first one as a type-1 News item and asks the view to insert it. start and
 * stop do nothing.
 */
package com.melritix.wifi.find;

import android.content.Context;
import android.support.annotation.NonNull;

import applicationlike.Router;

import ixriLio.AdBussiness;

import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseBean2;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.find.api.FindApi;
import com.melritix.wifi.find.bean.News;
import com.melritix.wifi.utils.RxSchedulers;

import java.util.List;

import retrofit2.Response;

public class FindFragmentPresenter extends BasePresenter implements FindFragmentContract.Presenter {
    private FindFragmentContract.View mView;
    private Context mContext;

    public FindFragmentPresenter(@NonNull Context context, @NonNull FindFragmentContract.View view) {
        mView = view;
        mContext = context;
        mView.setPresenter(this);
    }

    @Override
    public void queryNews(int page) {
        // The page number is sent as a string, and the page size is fixed at "20".
        ApiManager.getInitialize(FindApi.class)
                .requestNew(String.valueOf(page), "20")
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean2<List<News>>>() {
                    @Override
                    public void onSuccess(BaseBean2<List<News>> response) {
                        mView.refreshRvNews(response.getResult());
                    }
                }));
    }

    @Override
    public void queryAd(int index) {
        String adUnit;
        // Index 0 and any unlisted value fall to the default slot. With the fragment's calls 0, 1
        // and 2, the slots used are the default, 1 and 2, and case 3 is not reached from there.
        switch (index) {
            case 1:
                adUnit = "YOUR_AD_SLOT_ID_1";
                break;
            case 2:
                adUnit = "YOUR_AD_SLOT_ID_2";
                break;
            case 3:
                adUnit = "YOUR_AD_SLOT_ID_3";
                break;
            default:
                adUnit = "YOUR_AD_SLOT_ID_1";
                break;
        }
        AdBussiness adBussiness = (AdBussiness) Router.getInstance().getService(AdBussiness.class.getSimpleName());
        adBussiness.getAd(mContext, adUnit, "1",
                new CustomCallback<BaseAdBean<AdBean>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseAdBean<AdBean>> response) {
                        List<AdBean> ads = response.body().getAds();
                        if (ads != null && ads.size() > 0) {
                            // Only the first returned ad is used, and an empty or null list
                            // inserts nothing.
                            AdBean adBean = ads.get(0);
                            News news = new News();
                            news.setType(1);
                            news.setImg_url(adBean.getAdm());
                            news.setH5_url(adBean.getUrl());
                            news.setThclkurl(adBean.getThclkurl());
                            // The row is (index + 1) * 5 - 1: index 0 gives 4, index 1 gives 9 and
                            // index 2 gives 14, so ads land on every fifth row.
                            mView.insertAd((index + 1) * 5 - 1, news);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
