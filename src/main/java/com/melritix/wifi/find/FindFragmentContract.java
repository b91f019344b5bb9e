/*
 * MVP contract for the find screen: the view shows pages of news and places ad items, and the
 * presenter fetches news pages and ads.
 */
package com.melritix.wifi.find;

import com.melritix.wifi.base.BaseContract;
import com.melritix.wifi.find.bean.News;

import java.util.List;

public interface FindFragmentContract {
    interface View extends BaseContract.View<Presenter> {
        void refreshRvNews(List<News> datas);

        void insertAd(int pos, News ad);
    }

    interface Presenter extends BaseContract.Presenter {
        void queryNews(int page);

        void queryAd(int index);
    }
}
