// Stand-in for RxCache 2 (not served): using(providers) returns a proxy of the providers
// interface. Each method takes the loader Observable (first Observable argument) and returns it
// with every value saved as JSON in a file named after the method and its other arguments; when
// the loader fails, the saved value is served instead if useExpiredDataIfLoaderNotAvailable(true).
package io.rx_cache2.internal;

import io.reactivex.Observable;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public final class RxCache {
    private RxCache() {
    }

    public static final class Builder {
        private boolean mUseExpired;
        private File mDir;
        private GsonSpeaker mJson;

        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpired) {
            mUseExpired = useExpired;
            return this;
        }

        public Builder persistence(File cacheDirectory, GsonSpeaker jolyglot) {
            mDir = cacheDirectory;
            mJson = jolyglot;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> T using(Class<T> providers) {
            return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    Observable<Object> loader = null;
                    StringBuilder key = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof Observable && loader == null) loader = (Observable<Object>) arg;
                        else key.append('_').append(arg);
                    }
                    if (loader == null) throw new IllegalArgumentException(method + " takes no loader Observable");
                    return cached(loader, new File(mDir, Integer.toHexString(key.toString().hashCode())),
                            ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
                }
            });
        }

        /**
         * Every subscription runs the loader, and the saved file is read only after the loader
         * fails; RxCache itself answers from an unexpired cache entry without calling the loader
         * and honours lifetimes and eviction, none of which this stub does.
         */
        private Observable<Object> cached(Observable<Object> loader, final File file, final Type type) {
            Observable<Object> saving = loader.doOnNext(value -> write(file, mJson.toJson(value)));
            if (!mUseExpired) return saving;
            return saving.onErrorResumeNext((Throwable error) -> {
                Object saved = file.exists() ? mJson.fromJson(read(file), type) : null;
                return saved == null ? Observable.error(error) : Observable.just(saved);
            });
        }

        private static void write(File file, String json) throws IOException {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(json.getBytes("UTF-8"));
            }
        }

        private static String read(File file) throws IOException {
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int n = 0, r;
                while (n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0) n += r;
            }
            return new String(bytes, "UTF-8");
        }
    }
}
