/*
 * A vertical, centred layout that inflates base_network_error into itself and lets its owner
 * attach a click handler to the reload view.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melritix.wifi.base.R;

/**
 * "Network error" message with a reload button.
 */
public class NetworkErrorLayout extends LinearLayout {

    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.base_network_error, this);
    }

    public void setReloadClickListener(View.OnClickListener listener) {
        // The layout must contain a view with id reload; otherwise findViewById returns null and
        // this call throws.
        findViewById(R.id.reload).setOnClickListener(listener);
    }
}
