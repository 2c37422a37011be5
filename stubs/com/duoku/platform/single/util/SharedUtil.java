// Stand-in for the game platform SDK's settings store, over SharedPreferences.
package com.duoku.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    public static final String PREFS = "dk_shared";
    private final SharedPreferences prefs;

    private SharedUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedUtil getInstance(Context context) {
        return new SharedUtil(context);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
