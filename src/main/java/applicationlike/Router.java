/*
 * Keeps two registries: a singleton map of service objects keyed by string, and a static map of
 * components built by reflection from a class path. registerComponent creates a component and runs
 * its onCreate, where UserInfoApplicationLike adds its service through getInstance().addService;
 * unregisterComponent runs onStop, which removes it again. Callers fetch a service with getService
 * and cast the returned Object themselves.
 */
package applicationlike;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * app模块注册器
 */
public class Router {


    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * Router.
     */
    private static volatile Router instance;
    private HashMap<String, Object> services;
    /**
     * Keyed by class path; an entry is added only after that component's onCreate returns without
     * throwing.
     */
    private static HashMap<String, IApplicationLike> components = new HashMap<>();

    private Router() {
        this.services = new HashMap();
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }

        return instance;
    }

    public synchronized void addService(String key, Object service) {
        // A null key or null service is ignored, and an existing key is overwritten.
        if (key != null && service != null) {
            this.services.put(key, service);
        }

    }

    public synchronized Object getService(String key) {
        return key == null ? null : this.services.get(key);
    }

    public synchronized void removeService(String key) {
        if (key != null) {
            this.services.remove(key);
        }
    }

    public static void registerComponent(@Nullable String classPath) {
        if (!TextUtils.isEmpty(classPath)) {
            // A class path that is already registered is skipped, so onCreate runs once per path.
            if (!components.keySet().contains(classPath)) {
                try {
                    // The class needs a public no-arg constructor and must implement
                    // IApplicationLike; otherwise the exception is printed and nothing is
                    // recorded, so a later call tries again.
                    IApplicationLike applicationLike = (IApplicationLike) Class.forName(classPath).newInstance();
                    applicationLike.onCreate();
                    components.put(classPath, applicationLike);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void unregisterComponent(@Nullable String classPath) {
        if (!TextUtils.isEmpty(classPath)) {
            if (components.keySet().contains(classPath)) {
                IApplicationLike applicationLike = components.get(classPath);
                applicationLike.onStop();
                components.remove(classPath);
            } else {
                // For a path that was never registered, a fresh instance is made just to run its
                // onStop, so cleanup such as removing a service still happens.
                try {
                    IApplicationLike applicationLike = (IApplicationLike) Class.forName(classPath).newInstance();
                    applicationLike.onStop();
                    components.remove(classPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
