// Stand-in for Baidu mobile stat's StatService (stats service; the served jar fails verification on JDK 17).
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

public class StatService {
    public static String getTestDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
