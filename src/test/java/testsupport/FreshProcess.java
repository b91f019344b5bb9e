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
        clear("com.melritix.wifi.base.manager.SPManager", "mSPManager");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.melritix.wifi.bean.UserInfoSp", "appConfigs");
        clear("com.melritix.wifi.bean.UserInfoSp", "operationAdBean");
        clear("com.melritix.wifi.bean.UserInfoSp", "userBean");
        clear("com.melritix.wifi.manager.QueueManager", "mQueueManager");
        clear("com.melritix.wifi.data.DataHelper", "mLastDataPageBean");
        clear("com.melritix.wifi.utils.WXUtil", "startWxTime");
    }

    private static void clear(String type, String field) {
        try {
            Field f = Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
