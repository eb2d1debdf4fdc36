package com.brinozo.conmoncore.storge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String profile values kept in the app's SharedPreferences. init must run first (Utils.init does
 * it).
 */
public final class LattePreference {

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("latte_profile", Context.MODE_PRIVATE);
    }

    public static void setCustomAppProfile(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or "" when the key was never set
     */
    public static String getCustomAppProfile(String key) {
        return sPreferences.getString(key, "");
    }
}
