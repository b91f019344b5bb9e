/*
 * Defines the paging contract for the withdrawal record list. The presenter fetches one page per
 * request. The view then receives a replacing first page, an appended page or a failure, along
 * with the server's total count.
 */
package com.melritix.wifi.integraltask.ui.record;

import com.melritix.wifi.base.BaseContract;
import com.melritix.wifi.integraltask.bean.RecordBean;

import java.util.List;

public interface IntegralRecordContract {
    interface View extends BaseContract.View<Presenter> {

        void refreshRecord(List<RecordBean> recordBeans, int total);

        void completeLoadMore(List<RecordBean> recordBeans, int total);

        /**
         * The refresh or load-more did not arrive; the page index stays.
         */
        void queryRecordFail();
    }

    interface Presenter extends BaseContract.Presenter {

        void queryRecord(int page, int flag);
    }
}
