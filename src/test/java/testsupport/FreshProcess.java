/*
 * Robolectric lifecycle plugin that runs before each test's Application is created. It first waits
 * up to five seconds for the previous test's OkHttp calls, found by reflection through Api.mApi,
 * its Retrofit and the dispatcher. It then resets a fixed list of static fields by class and field
 * name. A renamed class or field makes setup fail with IllegalStateException instead of being
 * skipped.
 */
package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each Robolectric test starts the app as a new process would: Robolectric keeps one class loader for all tests,
 * so the process-wide state the app holds (its preferences file, the default EventBus with the earlier tests'
 * subscribers, the user and configs kept in memory, the dialog queue, the last page, the WeChat start time) is
 * dropped before each test's Application is created.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        awaitCallsOfTheLastProcess();
        // Each field is set to null, except startWxTime, a long, which is set to 0.
        clear("com.melritix.wifi.base.manager.SPManager", "mSPManager");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.melritix.wifi.bean.UserInfoSp", "appConfigs");
        clear("com.melritix.wifi.bean.UserInfoSp", "operationAdBean");
        clear("com.melritix.wifi.bean.UserInfoSp", "userBean");
        clear("com.melritix.wifi.manager.QueueManager", "mQueueManager");
        clear("com.melritix.wifi.data.DataHelper", "mLastDataPageBean");
        clear("com.melritix.wifi.utils.WXUtil", "startWxTime");
    }

    /** The last test's requests still running would touch the state dropped here, so they end first. */
    private static void awaitCallsOfTheLastProcess() {
        try {
            // A null mApi means no API was built in this class loader yet, so there is nothing to
            // wait for.
            Object api = field("com.melritix.app.toolkit.api.Api", "mApi").get(null);
            Object retrofit = api == null ? null : field(api.getClass().getName(), "mRetrofit").get(api);
            if (retrofit == null) {
                return;
            }
            // All by name: Retrofit's callFactory(), then the client's dispatcher() and
            // runningCallsCount(); a call factory without these methods ends in
            // IllegalStateException.
            Object client = retrofit.getClass().getMethod("callFactory").invoke(retrofit);
            Object dispatcher = client.getClass().getMethod("dispatcher").invoke(client);
            // Polls every 20 ms; after 5000 ms it goes on even if calls are still running, without
            // an error.
            long end = System.currentTimeMillis() + 5000;
            while ((int) dispatcher.getClass().getMethod("runningCallsCount").invoke(dispatcher) > 0
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and stops waiting, so the fields are cleared anyway.
            Thread.currentThread().interrupt();
        }
    }

    private static Field field(String type, String name) throws ReflectiveOperationException {
        // Loads through the thread's context class loader with initialization, so the class's
        // static initializer has already run and cannot overwrite the value set afterwards.
        Field f = Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(String type, String field) {
        try {
            Field f = field(type, field);
            // Only a long field gets a zero; any other field gets null.
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
