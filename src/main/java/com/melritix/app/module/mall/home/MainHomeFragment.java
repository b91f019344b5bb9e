/*
 * Supplies a fragment whose entire UI is the mall main-home layout, with no state handling or
 * logic.
 */
package com.melritix.app.module.mall.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melritix.app.module.mall.R;

public class MainHomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; container only supplies
        // layout parameters.
        return inflater.inflate(R.layout.mall_fragment_main_home, container, false);
    }
}
