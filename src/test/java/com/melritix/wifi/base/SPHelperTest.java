/*
 * Checks that values written through SPHelper survive a rebuild of SPManager over the same
 * application preferences, as after a new process. restart clears SPManager's static mSPManager by
 * reflection and calls SPManager.init again, so every read after it goes through a newly built
 * manager. setUp calls restart first, so each test starts from a fresh manager.
 */
package com.melritix.wifi.base;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.melritix.wifi.base.api.bean.ApBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.SPManager;
import com.melritix.wifi.event.DurationEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
    }

    /** A new process: SPManager is built again on the application's preferences. */
    private void restart() throws Exception {
        // setAccessible lets the test write the field whatever its access; the target is null
        // because the field is static, and setting it to null drops the singleton.
        Field instance = SPManager.class.getDeclaredField("mSPManager");
        instance.setAccessible(true);
        instance.set(null, null);
        SPManager.init(app);
    }

    @Test
    public void savedValuesSurviveAFreshRead() throws Exception {
        // the app's start counted itself once
        assertEquals(1, SPHelper.getOpenAppTimes());
        // Increments the value that was read, so after restart the test expects 2.
        SPHelper.saveOpenAppTimes(SPHelper.getOpenAppTimes() + 1);
        SPHelper.savePhone("13800000000");
        SPHelper.saveHasNo(true);
        // Saves an empty WiFiAuthStatusBean; after restart, getAuthStatus is expected to return an
        // empty string.
        SPHelper.saveAuthStatusAll(new WiFiAuthStatusBean());
        // The AP fields sit nested under "ap"; after restart the test expects isHospital to be
        // true and station_id to be "1001".
        SPHelper.saveAp(new Gson().fromJson("{\"ap\":{\"ap_sn\":\"A0B1C2D3E401\",\"station_id\":\"1001\"}}", ApBean.class));
        // Task id "5", target 600, current 42, as the getter checks below confirm.
        DurationEvent event = new DurationEvent("5", 600, 42);
        SPHelper.saveDurationObjs(Arrays.asList(event));
        restart();

        assertEquals(2, SPHelper.getOpenAppTimes());
        assertEquals("13800000000", SPHelper.getPhone());
        assertTrue(SPHelper.hasNo());
        assertEquals("", SPHelper.getAuthStatus());
        ApBean ap = SPHelper.getAp();
        assertTrue(ap.isHospital());
        assertEquals("1001", ap.getStation_id());
        List<DurationEvent> events = SPHelper.getDurationObjs();
        // List equality depends on DurationEvent.equals, so current and target are also checked
        // one by one.
        assertEquals(Arrays.asList(event), events);
        assertEquals(42, events.get(0).getCurrent());
        assertEquals(600, events.get(0).getTarget());

        // leaving the hospital network clears the AP: callers then read an empty one
        SPHelper.saveAp(null);
        assertFalse(SPHelper.getAp().isHospital());
        assertEquals("", SPHelper.getAp().getAp_sn());
        // Saving null removes "ap_key" from the "HE_LIAN" preferences instead of storing a value,
        // yet getAp still returns a non-null, empty bean.
        assertFalse(app.getSharedPreferences("HE_LIAN", Context.MODE_PRIVATE).contains("ap_key"));
    }

    @Test
    public void uuidIsMadeOnceAndIsTheValueReadRawUnderUuidKey() {
        // Repeated calls must return the same non-empty value, so the UUID is created once and
        // then stored.
        String uuid = SPHelper.getUUID();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, SPHelper.getUUID());
        // WXUtil and QueryWxPubInfoManager read it this way
        assertEquals(uuid, SPManager.getInitialize().getValue("uuid_key", ""));
    }
}
