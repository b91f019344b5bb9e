/*
 * Shows a title-less dialog that lists the given strings, one row per array element in array
 * order. Tapping a row hands its position and text to the listener, then closes the dialog.
 */
package com.melritix.wifi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.R;

import java.util.Arrays;

/**
 * 设置不变号码弹框
 */
public class FixedDialog extends Dialog {
    public interface OnClickListener {
        void onclick(int index, String text);
    }

    public FixedDialog(Context context, final String[] datas, final FixedDialog.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(context).inflate(R.layout.number_unchangeable_dialog, null);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Arrays.asList wraps the array itself, so an adapter position is also a valid index into
        // datas.
        BaseQuickAdapter mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_number_unchangeable_dialog, Arrays.asList(datas)) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv, item);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The listener runs before dismiss. It gets both the index and the same string that
            // the row displays.
            listener.onclick(position, datas[position]);
            this.dismiss();
        });
        recyclerView.setAdapter(mAdapter);
        setContentView(inflate);
    }
}
