// Stand-in for SoulPermission (not served): opens this app's system settings page. init(Application) must run first (the app's Application does it).
package com.qw.soul.permission;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private Application application;

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public void goPermissionSettings() {
        application.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
