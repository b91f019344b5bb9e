// Stand-in for utilcode's PermissionUtils (utilcode 1.x is not served for the support library).
// Granted permissions go to onGranted at once; the others are requested from the top activity
// through a headless support Fragment (added with the next main-loop turn), and the answer goes to
// the callback (denied forever = denied and no rationale to show any more).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    private final List<String> mPermissions;
    private OnRationaleListener mRationale;
    private FullCallback mCallback;

    private PermissionUtils(String... permissions) {
        // Names are kept exactly as given, duplicates included, while the library expands
        // permission groups and drops names the manifest does not declare.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mRationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String p : mPermissions) if (!isGranted(p)) missing.add(p);
        if (missing.isEmpty()) {
            if (mCallback != null) mCallback.onGranted(mPermissions);
            return;
        }
        final Activity activity = Utils.topActivity();
        // With no FragmentActivity on top, nothing is asked and every missing permission is
        // reported denied, none of them forever. The library starts its own activity to ask, so it
        // needs no top activity.
        if (!(activity instanceof FragmentActivity)) { // nothing to ask from: report them denied
            finish(activity, missing.toArray(new String[0]), new int[missing.size()], true);
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        boolean explain = false;
        for (String p : asked) explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        if (explain && mRationale != null) {
            mRationale.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) ask((FragmentActivity) activity, asked);
                    else finish(activity, asked, new int[asked.length], true);
                }
            });
        } else {
            ask((FragmentActivity) activity, asked);
        }
    }

    private void ask(FragmentActivity activity, String[] asked) {
        Req req = new Req();
        req.owner = this;
        req.asked = asked;
        // added on the next main-loop turn (the caller may be inside a fragment transaction); it asks in onCreate
        activity.getSupportFragmentManager().beginTransaction().add(req, "PermissionUtils").commitAllowingStateLoss();
    }

    /** Sorts the answer; results hold PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    void finish(Activity activity, String[] asked, int[] results, boolean noAnswer) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), forever = new ArrayList<>();
        for (String p : mPermissions) if (!Arrays.asList(asked).contains(p)) granted.add(p);
        for (int i = 0; i < asked.length; i++) {
            if (!noAnswer && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else {
                denied.add(asked[i]);
                if (!noAnswer && !ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i])) forever.add(asked[i]);
            }
        }
        if (mCallback == null) return;
        if (denied.isEmpty()) mCallback.onGranted(granted);
        else mCallback.onDenied(forever, denied);
    }

    /** Headless fragment that receives the activity's permission answer. */
    public static class Req extends Fragment {
        PermissionUtils owner;
        String[] asked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) remove(); // restored after a recreation: the request is gone
            else requestPermissions(asked, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Activity activity = getActivity();
            remove();
            if (owner == null) return;
            if (grantResults.length == 0) owner.finish(activity, asked, new int[asked.length], true); // interrupted
            else owner.finish(activity, permissions, grantResults, false);
        }

        private void remove() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
