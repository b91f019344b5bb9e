/*
 * Hosts EditAddressFragment in a plain frame layout. Both the title-bar back button and the system
 * back button call fragment.onQuit(), so the fragment decides when to leave. The optional address
 * id travels in an Intent bundle under "type_bundle" and "id_key" and reaches the fragment as its
 * arguments.
 */
package com.melritix.app.module.mall.address.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.manager.FragmentToActivityManager;
import com.melritix.wifi.base.BaseActivity;

public class EditAddressActivity extends BaseActivity {

    private EditAddressFragment fragment;

    public static void show(Context context, String id) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id_key", id);
        intent.putExtra("type_bundle", bundle);
        context.startActivity(intent);
    }

    public static void show(Context context) {
        // Passes a null id; the bundle still holds the "id_key" entry, but with a null value.
        show(context, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_common_framelayout;
    }

    @Override
    protected void init() {
        fragment = new EditAddressFragment();
        // Reads the bundle under the same key that show() wrote it to.
        Bundle bundle = getIntent().getBundleExtra("type_bundle");
        fragment.setArguments(bundle);
        FragmentToActivityManager.add(this, R.id.common_frame_layout, fragment);
        getDefaultTitleBar().setmTvTitle(R.string.mall_edit_address).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onQuit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        fragment.onQuit();
    }
}
