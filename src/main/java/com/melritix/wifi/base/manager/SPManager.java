/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run with a
 * Context before the first getInitialize, because the constructor reads mContext and would throw a
 * NullPointerException on null. putValue stores String, Boolean, Integer, Float and Long natively
 * and any other object as a Base64 string of its Java serialization. getValue returns whatever raw
 * value is stored, and readObject turns a serialized entry back into an object. Every write uses
 * commit, which blocks until the data is on disk.
 */
package com.melritix.wifi.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 用文件来存取数据
 */
public class SPManager {

    private static final String SP_KEY = "HE_LIAN";

    private static SPManager mSPManager;

    private static Context mContext;

    private SharedPreferences mSharedPreferences;

    public static void init(Context context) {
        mContext = context;
    }


    /**
     * Reads the static context, so it depends on init having run first.
     */
    private SPManager() {
        mSharedPreferences = mContext.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    }


    public static SPManager getInitialize() {
        // Created on the first call only; a later init call does not change the preferences file
        // already opened.
        if (mSPManager == null) {
            mSPManager = new SPManager();
        }
        return mSPManager;
    }


    /**
     * 保存任何数据
     *
     * @param key   key
     * @param value value
     * @return 成功与否
     */
    public boolean putValue(String key, Object value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A null value removes the key and returns false even though the removal was committed.
        if (value == null) {
            //当value为空的情况下，remove掉该值
            editor.remove(key).commit();
            return false;
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            //noinspection ConstantConditions
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Integer) {
            //noinspection ConstantConditions
            editor.putInt(key, (int) value);
        } else if (value instanceof Float) {
            //noinspection ConstantConditions
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            //noinspection ConstantConditions
            editor.putLong(key, (long) value);
        } else if (value instanceof Object) {
            // saveObject writes through its own separate editor and tells whether it stored the object
            return saveObject(key, value);
        }
        // Returns commit's result, true only when the write reached storage.
        return editor.commit();
    }


    /**
     * 获取value
     *
     * @param key      key
     * @param <T>      有效类型
     * @param defValue 不存在时的初始值
     * @return 返回值
     */
    public <T> T getValue(String key, @NonNull T defValue) {
        // The stored value is returned as is and cast unchecked. A type mismatch, e.g. an Integer
        // read with defValue "", fails with a ClassCastException only where the caller uses the
        // result. An object saved through saveObject comes back as its Base64 string.
        Map<String, ?> map = mSharedPreferences.getAll();
        Object object = map.get(key);
        // A missing key, including one removed by putValue(key, null), yields defValue.
        if (object == null) {
            return defValue;
        }
        //noinspection unchecked
        return (T) object;
    }

    /**
     * 保存对象
     *
     * @param object 要序列化保存的对象
     * @return 成功与否
     */
    private boolean saveObject(String fileName, final Object object) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        boolean saved = false;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The object must be Serializable; otherwise the exception is caught and false is
            // returned.
            oos.writeObject(object);
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // Uses a new editor with its own commit, so the caller's editor in putValue is never
            // committed for objects.
            saved = mSharedPreferences.edit().putString(fileName, objectVal).commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    /**
     * 获取对象
     *
     * @param fileName key
     * @return object
     */
    public Object readObject(String fileName, Object defValue) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        String objectVal = null;
        Object object = null;
        try {
            // A missing key gives an empty string, which decodes to no bytes, so object stays null
            // and defValue is returned.
            objectVal = mSharedPreferences.getString(fileName, "");
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            if (buffer != null && buffer.length > 0) {
                bais = new ByteArrayInputStream(buffer);
                ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } else {
                object = null;
            }
        } catch (Exception e) {
            // A decode or deserialization failure is reported as a Umeng analytics event carrying
            // the key and stored text, and defValue is then returned.
            MobclickAgent.onEvent(mContext, "ReadObject:", fileName + " : " + objectVal);
            e.printStackTrace();
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return object != null ? object : defValue;
    }

}
