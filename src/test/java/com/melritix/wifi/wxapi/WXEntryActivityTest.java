/*
 * Robolectric tests that play WeChat SDK responses into WXEntryActivity through the SDK's own send
 * path. They collect the BindResultInfo and ShareEvent posts in events, in arrival order. Sign-in
 * answers are checked against the bound user stored in UserInfoSp, and share answers against the
 * ShareEvent post. setUp and tearDown start and stop a Backend and register this test on
 * EventBusManager around each test.
 */
package com.melritix.wifi.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.ShareEvent;
import com.melritix.wifi.bean.UserInfoSp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import testsupport.Login;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Backend backend;
    private Application app;
    /**
     * Holds both event types in one list, so tests can check count and order together.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        EventBusManager.register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onBind(BindResultInfo info) {
        events.add(info);
    }

    @Subscribe
    public void onShare(ShareEvent event) {
        events.add(event);
    }

    /** WeChat's answer, sent through the SDK's own channel to this app's WXEntryActivity, which then handles it. */
    private void answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send returns true once it has asked to start an activity; Robolectric records that
        // intent without launching it, so it is taken from the shadow next.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the manifest does not expose WXEntryActivity for the SDK's intent.
        assertNotNull(intent.resolveActivity(app.getPackageManager()));
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // The entry activity is expected to handle the response during setup and finish itself.
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle, so each answer leaves no live activity behind for the
        // next one.
        controller.pause().stop().destroy();
    }

    /**
     * Always uses state "bind", the state whose OK answers these tests expect to produce a
     * BindResultInfo.
     */
    private static SendAuth.Resp signIn(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "bind";
        return resp;
    }

    @Test
    public void signInAnswerBindsTheWeChatUserAndARefusedCodeReportsFalse() throws Exception {
        // A logged-in user must exist before the bind answer, since the bound nickname and head
        // image are checked against UserInfoSp.
        Login.as(backend, "13800000009");
        answer(signIn(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        Wait.until(() -> events.size() == 1);
        BindResultInfo bound = (BindResultInfo) events.get(0);
        assertTrue(bound.isResult());
        assertFalse(bound.getNickname().isEmpty());
        assertEquals(bound.getNickname(), UserInfoSp.read().getNickname());
        assertEquals(bound.getHeadimgurl(), UserInfoSp.read().getHeadImgUrl());

        // Sends wx-code-1 a second time; the test expects this reused code to be refused, giving a
        // BindResultInfo with false.
        answer(signIn(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        Wait.until(() -> events.size() == 2);
        assertFalse(((BindResultInfo) events.get(1)).isResult());
    }

    @Test
    public void shareAnswerPostsShareEventAndACancelledSignInNothing() {
        // A cancelled sign-in must post nothing, so the single event must be the ShareEvent from
        // the OK share answer.
        answer(signIn(BaseResp.ErrCode.ERR_USER_CANCEL, "wx-code-2"));
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        answer(share);
        // A fixed wait rather than until, because the check is that nothing more arrives; 200 ms
        // gives background work time to post.
        Wait.idle(200);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof ShareEvent);
    }
}
