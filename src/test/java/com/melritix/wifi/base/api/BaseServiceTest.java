/*
 * Tests the network layer against the local Backend. ApiManager builds the BaseService and
 * MallService clients, and the tests check how BaseObserver and the two CustomCallback classes
 * split replies into success and failure by the body's code and by HTTP status. Every callback
 * appends to one shared results list in arrival order, so assertions index it by position and must
 * first wait for its size. A third test runs JsonpInterceptor on its own OkHttpClient.
 */
package com.melritix.wifi.base.api;

import android.app.Application;

import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.OperationAdBean;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;
import com.melritix.wifi.base.api.interceptor.JsonpInterceptor;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.utils.RxSchedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

    private Backend backend;
    private Application app;
    /**
     * Holds beans, throwables and the strings "success", "fail ..." and "complete". Each position
     * is fixed by call order because each request waits for its answer, except the last two, which
     * run together.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Requests one application's single image through Rx, composed with RxSchedulers.io_main();
     * BaseObserver routes the reply to onSuccess or onFailure, and each adds exactly one entry.
     */
    private void singleImage(String application) {
        ApiManager.getInitialize(BaseService.class)
                .getSingleImage(Collections.singletonMap("application", application))
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver<>(app, new SimpleCallBack<BaseBean<OperationAdBean>>() {
                    @Override
                    public void onSuccess(BaseBean<OperationAdBean> bean) {
                        results.add(bean.getBizContent());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        results.add(throwable);
                    }
                }));
    }

    @Test
    public void baseObserverDeliversCodeZeroAsSuccessAndOtherCodesAsFailure() {
        // "homead" has an image on the backend; the test expects sw "1" and an image URL ending in
        // its png.
        singleImage("homead");
        Wait.until(() -> results.size() == 1);
        OperationAdBean ad = (OperationAdBean) results.get(0);
        assertEquals("1", ad.getSw());
        assertTrue(ad.getImageUrl().endsWith("/img/operation_homead.png"));

        // For an application with no image, the test expects an Exception in onFailure and the
        // server's message shown as a toast.
        singleImage("nothing");
        Wait.until(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof Exception);
        assertEquals("no image for application nothing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customCallbackDeliversCodeZeroAsSuccessAndOtherCodesAsFailure() {
        // The callback gets the whole retrofit Response; the image list is the body's bizContent.
        ApiManager.getInitialize(BaseService.class).queryConfigImgUrl()
                .enqueue(new CustomCallback<BaseBean<List<WxAuthConfigImgBean>>>(app) {
                    @Override
                    public void onSuccess(Response<BaseBean<List<WxAuthConfigImgBean>>> response) {
                        results.add(response.body().getBizContent());
                    }

                    @Override
                    public void onFail(String msg) {
                        results.add("fail " + msg);
                    }
                });
        Wait.until(() -> results.size() == 1);
        List<?> images = (List<?>) results.get(0);
        assertEquals("auth", ((WxAuthConfigImgBean) images.get(0)).getApplication());

        // Kept in a variable so getCode can be read after the callback has run.
        CustomCallback<BaseBean> audit = new CustomCallback<BaseBean>(app) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                results.add("success");
            }

            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }
        };
        // Passes an absolute URL and an AP serial the backend does not know; the test expects
        // onFail with "unknown AP" and a non-zero getCode.
        ApiManager.getInitialize(BaseService.class)
                .audit("http://api.release.example/wifi_user/audit", "NOSUCHSN", "02:00:00:00:00:00", "13800000000")
                .enqueue(audit);
        Wait.until(() -> results.size() == 2);
        assertEquals("fail unknown AP", results.get(1));
        assertNotEquals(0, audit.getCode());

        // a server error: onFail, then onComplete once
        backend.reply("/app/getThreeImageUrl", 500, "busy");
        // onComplete is overridden here, so the test can check that it follows onFail exactly
        // once.
        ApiManager.getInitialize(BaseService.class).queryConfigImgUrl()
                .enqueue(new CustomCallback<BaseBean<List<WxAuthConfigImgBean>>>(app) {
                    @Override
                    public void onSuccess(Response<BaseBean<List<WxAuthConfigImgBean>>> response) {
                        results.add("success");
                    }

                    @Override
                    public void onFail(String msg) {
                        results.add("fail " + msg);
                    }

                    @Override
                    public void onComplete() {
                        results.add("complete");
                    }
                });
        // the mall's callback likewise
        backend.reply("/order/list", 500, "busy");
        // Uses the mall module's own CustomCallback class, which is checked for the same
        // fail-then-complete behavior on a 500 reply.
        ApiManager.getInitialize(MallService.class).queryExchangeList(1, 10, "u1")
                .enqueue(new com.melritix.app.module.api.CustomCallback<BaseMallBean<List<MallOrderBean>>>(app) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<List<MallOrderBean>>> response) {
                        results.add("success");
                    }

                    @Override
                    public void onFail(String msg) {
                        results.add("fail " + msg);
                    }

                    @Override
                    public void onComplete() {
                        results.add("complete");
                    }
                });
        // Both failing requests are in flight together, so the test waits for at least six
        // entries. The idle then gives any extra late callback time to land, which would lengthen
        // the list and break the equality. The expected "fail " entries show that a 500 reply
        // reaches onFail with an empty message.
        Wait.until(() -> results.size() >= 6);
        Wait.idle(100);
        assertEquals(Arrays.asList("fail ", "complete", "fail ", "complete"), results.subList(2, results.size()));
    }

    @Test
    public void jsonpInterceptorUnwrapsACallbackAndLeavesPlainJson() throws Exception {
        // Only JsonpInterceptor is added, so the body returned is exactly what the interceptor
        // made of the Backend's reply.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new JsonpInterceptor()).build();
        // A JSONP reply: the callback name, parentheses, semicolon and trailing newline should be
        // stripped, leaving only the inner JSON.
        backend.reply("/ap_jsonp.html", 200, "cb({\"ap\":{\"ap_sn\":\"A1\"}});\n");
        assertEquals("{\"ap\":{\"ap_sn\":\"A1\"}}", body(client, "http://appapi.example/ap_jsonp.html"));
        // Plain JSON with parentheses inside a value must come back unchanged, byte for byte.
        backend.reply("/ap.html", 200, "{\"ap\":{\"station_name\":\"示例医院(东院)\"}}");
        assertEquals("{\"ap\":{\"station_name\":\"示例医院(东院)\"}}", body(client, "http://appapi.example/ap.html"));
    }

    /**
     * try-with-resources closes the response after string() has read the whole body, which frees
     * the connection.
     */
    private static String body(OkHttpClient client, String url) throws Exception {
        try (okhttp3.Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
