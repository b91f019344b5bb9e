/*
 * Hosts the address picker: show() puts an optional address id under "id_key" in a bundle sent as
 * "type_bundle", and init() gives that bundle to a new AddressListFragment in the shared frame
 * layout and sets the title.
 */
package com.melritix.app.module.mall.address.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.manager.FragmentToActivityManager;
import com.melritix.wifi.base.BaseActivity;

/**
 * des: 地址列表
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Opens the list with no preselected address, since the id stored under "id_key" is null.
     */
    public static void show(Context mContext) {
        show(mContext, null);
    }

    public static void show(Context mContext, String id) {
        Intent intent = new Intent(mContext, AddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id_key", id);
        intent.putExtra("type_bundle", bundle);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_common_framelayout;
    }

    @Override
    protected void init() {
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = getIntent().getBundleExtra("type_bundle");
        fragment.setArguments(bundle);
        FragmentToActivityManager.add(this,R.id.common_frame_layout, fragment);
        getDefaultTitleBar().setmTvTitle(R.string.mall_select_address);
    }
}
