/*
 * Result screen with two actions: view the order's detail, or close. The detail action reads the
 * order id from the arguments set by ExchangeResultActivity. It opens the detail screen, records a
 * statistics click and finishes the host activity; when the id is empty, nothing happens. Close
 * only finishes the activity.
 */
package com.melritix.app.module.mall.exchange.result;

import android.text.TextUtils;
import android.view.View;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.exchange.detail.ExchangeDetailActivity;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

public class ExchangeResultFragment extends BaseFragment implements IDataBehaviorPage {

    @Override
    public int getLayoutId() {
        return R.layout.mall_fragment_exchange_result;
    }

    @Override
    protected void init() {
        mView.findViewById(R.id.tv_look_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = getArguments().getString("id_key");
                if (!TextUtils.isEmpty(id)) {
                    ExchangeDetailActivity.show(getContext(), id);
                    statisticDetail();
                    // Because the activity is finished after the detail screen starts, going back
                    // from the detail screen does not return to this result screen.
                    getActivity().finish();
                }
            }
        });
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public DataPageBean getDataPage() {
        // "goodsresult" identifies this screen to DataHelper. The click event name below is the
        // same one the list uses for its item clicks.
        return new DataPageBean("goodsresult");
    }

    private void statisticDetail() {
        try {
            // Exceptions are printed and swallowed, so the activity is still finished after the
            // detail screen opens.
            DataHelper helper = DataHelper.newInstance(this);
            helper.clickData(getActivity(), "goodsrecdetials_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
