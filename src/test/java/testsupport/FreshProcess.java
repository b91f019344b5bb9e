package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each Robolectric test starts the app as a new process would: Robolectric keeps one class loader for all tests,
 * so the process-wide singletons the app holds (its preferences file, the default EventBus with the earlier tests'
 * subscribers, the configs kept in memory) are dropped before each test's Application is created.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        clear("com.melritix.wifi.base.manager.SPManager", "mSPManager");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.melritix.wifi.bean.UserInfoSp", "appConfigs");
        clear("com.melritix.wifi.bean.UserInfoSp", "operationAdBean");
    }

    private static void clear(String type, String field) {
        try {
            Field f = Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
