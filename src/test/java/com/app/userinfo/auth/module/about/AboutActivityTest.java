/*
 * Walks the About screen under Robolectric. It checks the title and version text, then clicks each
 * row and follows the intent that row starts. The rate and privacy rows must open the web view on
 * the pages address with a per-row suffix. The company row must open a page whose picture finishes
 * loading. The feedback row must open FeedbackActivity, whose phone icon starts a dial intent.
 * Each screen the test builds is paused, stopped and destroyed before the test ends.
 */
package com.app.userinfo.auth.module.about;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.module.CompanyIntroduceActivity;
import com.app.userinfo.auth.module.FeedbackActivity;
import com.blankj.utilcode.util.AppUtils;
import com.melritix.wifi.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static final String PAGES = "http://www.app-site.example/internetassistant/dist/index.html#/";

    /**
     * Takes the intent the click started and checks that the manifest declares a handler for it.
     * getNextStartedActivity removes the intent from the queue, so each click's intent must be
     * read before the next click.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void aboutShowsTheVersionAndOpensRatePrivacyCompanyAndFeedback() {
        // host only supplies a context for the explicit intent that opens AboutActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<AboutActivity> controller =
                Robolectric.buildActivity(AboutActivity.class, new Intent(host, AboutActivity.class)).setup();
        AboutActivity about = controller.get();
        assertEquals(about.getString(R.string.user_info_about), ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals(about.getString(R.string.user_info_about_app_version, AppUtils.getAppVersionName()),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        assertEquals(PAGES + "score", click(about, R.id.tv_star).getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals(PAGES + "Agreement", click(about, R.id.tv_privacy).getStringExtra(WebViewActivity.EXTRA_URL));

        ActivityController<CompanyIntroduceActivity> company =
                Robolectric.buildActivity(CompanyIntroduceActivity.class, click(about, R.id.tv_company)).setup();
        ImageView picture = company.get().findViewById(R.id.iv_introduce_pic);
        // The picture loads asynchronously, so the test polls until a drawable is set before
        // tearing the page down.
        Wait.until(() -> picture.getDrawable() != null);
        company.pause().stop().destroy();

        Intent feedbackIntent = click(about, R.id.tv_feedback);
        // Resolving through the package manager proves the intent names FeedbackActivity itself,
        // not merely some handler.
        assertEquals(FeedbackActivity.class.getName(),
                about.getPackageManager().resolveActivity(feedbackIntent, 0).activityInfo.name);
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup();
        feedback.get().findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(feedback.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        feedback.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
