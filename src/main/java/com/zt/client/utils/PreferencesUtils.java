/*
 * Keeps values in one private preferences file and reads with null or a caller default when a key
 * is absent. Writes use apply, so reads see a value at once while the disk write happens in the
 * background. putComplexObject and getComplexObject pair up: one Java-serializes an object and
 * keeps it as Base64 text under a key. The other decodes that text and deserializes it, and
 * returns null when nothing is stored or the text is unreadable.
 */
package com.zt.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings in one SharedPreferences file: the session id ("sid"), the push client id
 * ("cid"), flags, and whole Serializable objects (the logged-in user under "user"), stored as
 * Base64 text of their Java serialization.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "zt_client";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** 会话id，未登录时为null */
    public static String getSID(Context context) {
        return getString(context, "sid");
    }

    /** 推送的client id */
    public static String getCID(Context context) {
        return getString(context, "cid");
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Stores a Serializable object under key; null removes it.
     */
    public static void putComplexObject(Context context, String key, Object object) {
        if (object == null) {
            getPreferences(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A non-Serializable object throws NotSerializableException, an IOException. It is
            // logged and nothing is stored, so any earlier value stays in place.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // Base64.DEFAULT inserts line breaks; decoding with the same flag accepts them.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored under key, or null when there is none.
     */
    public static Object getComplexObject(Context context, String key) {
        String text = getString(context, key);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                // The result is a plain Object; the caller has to cast it to the stored type.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
