package com.melritix.wifi.base.api;

import android.app.Application;

import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.OperationAdBean;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;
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
import java.util.Collections;
import java.util.List;

import backend.Backend;
import retrofit2.Response;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

    private Backend backend;
    private Application app;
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
        singleImage("homead");
        Wait.until(() -> results.size() == 1);
        OperationAdBean ad = (OperationAdBean) results.get(0);
        assertEquals("1", ad.getSw());
        assertTrue(ad.getImageUrl().endsWith("/img/operation_homead.png"));

        singleImage("nothing");
        Wait.until(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof Exception);
        assertEquals("no image for application nothing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customCallbackDeliversCodeZeroAsSuccessAndOtherCodesAsFailure() {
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
        ApiManager.getInitialize(BaseService.class)
                .audit("http://api.release.example/wifi_user/audit", "NOSUCHSN", "02:00:00:00:00:00", "13800000000")
                .enqueue(audit);
        Wait.until(() -> results.size() == 2);
        assertEquals("fail unknown AP", results.get(1));
        assertNotEquals(0, audit.getCode());
    }
}
