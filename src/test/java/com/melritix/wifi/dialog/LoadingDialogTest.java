/*
 * Drives LoadingDialog through its three states and its delayed dismiss, on a Robolectric
 * activity. setStatus switches between the spinning ring and a status icon and sets the text. The
 * count of running ValueAnimators shows the ring's animation starting and stopping. A delayed
 * dismiss is checked against the main looper's last scheduled task time, and the looper is then
 * advanced to run it.
 */
package com.melritix.wifi.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.wifi.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsCheckingPassAndFailThenDismissesAfterTheDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        View ring = dialog.findViewById(R.id.progress_bar);
        ImageView icon = dialog.findViewById(R.id.iv_status);
        TextView text = dialog.findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(activity.getString(R.string.dialog_loading), text.getText().toString());
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount()); // the ring turns while checking

        // Leaving CHECKING stops the ring's animator, hides the ring, and shows the pass icon with
        // the given text.
        dialog.setStatus(LoadingDialog.CHECK_PASS, "检测通过");
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
        assertEquals(View.GONE, ring.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.user_info_icon_pass, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("检测通过", text.getText().toString());

        // A null text keeps the previous text; only the icon changes to the fail drawable.
        dialog.setStatus(LoadingDialog.CHECK_FAIL, null);
        assertEquals(R.drawable.user_info_icon_fail, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("检测通过", text.getText().toString());

        // Read just before the call; uptimeMillis does not move until the test advances the
        // looper, so the scheduled time must equal this plus 2000.
        long dismissAt = SystemClock.uptimeMillis() + 2000;
        dialog.setDelayDismiss(2000).dismiss();
        // dismiss only schedules the close; the dialog keeps showing until the looper reaches the
        // scheduled time.
        assertTrue(dialog.isShowing());
        assertEquals(dismissAt, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());

        dialog.setStatus(LoadingDialog.CHECKING, null).show(); // shown again, then closed while checking
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
        // The looper is idled before the checks, so a dismiss posted with no delay runs; closing
        // while checking must also stop the ring's animator.
        dialog.setDelayDismiss(0).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }
}
