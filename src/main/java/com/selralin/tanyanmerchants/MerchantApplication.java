package com.selralin.tanyanmerchants;

import android.app.Application;

import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qw.soul.permission.SoulPermission;

/**
 * Sets up what the screens expect to be ready: Hawk, the HTTP client and the services the code calls.
 */
public class MerchantApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Hawk.init(this).build();
        OkHttpUtils.getInstance();
        SoulPermission.init(this);
    }
}
