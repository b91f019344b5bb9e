/*
 * Declares the view and presenter sides of the paged points-detail list, where a fetched page
 * reaches the view either as a refresh or as an append.
 */
package com.melritix.wifi.integraltask.ui.detail;

import com.melritix.wifi.base.BaseContract;
import com.melritix.wifi.integraltask.bean.IntegralDetail;

import java.util.List;

public interface IntegralDetailContract {

    interface View extends BaseContract.View<Presenter> {

        void refreshRecord(List<IntegralDetail> integralDetails, int total);

        void completeLoadMore(List<IntegralDetail> integralDetails, int total);

        /**
         * The refresh or load-more did not arrive; the page index stays.
         */
        void queryIntegralDetailFail();
    }

    interface Presenter extends BaseContract.Presenter {
        /**
         * Type 1 loads page index as a refresh; type 2 loads the page after index.
         */
        void queryIntegralDetail(String uid, int index, int type);
    }
}
