package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Tencent's MMKV, whose native library cannot load on the JVM: the members this
 * module calls, keeping the values in SharedPreferences.
 */
public class MMKV {
    private static MMKV defaultMMKV;
    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns nothing, whereas MMKV's initialize returns its root directory.
     */
    public static void initialize(Context context) {
        defaultMMKV = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /**
     * Gives null before initialize, whereas MMKV throws IllegalStateException.
     */
    public static MMKV defaultMMKV() {
        return defaultMMKV;
    }

    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
