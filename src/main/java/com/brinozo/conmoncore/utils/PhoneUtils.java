package com.brinozo.conmoncore.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtils {

    /**
     * Masks the middle of an 11-digit mobile: 13800000000 gives 138****0000. Other values come
     * back unchanged.
     */
    public static String getPhoneCode(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Dials the number directly; the caller holds CALL_PHONE.
     */
    @SuppressLint("MissingPermission")
    public static void call(String phone) {
        start(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens the SMS app addressed to phone (may be empty) with the body filled in.
     */
    public static void sendSms(String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        start(intent);
    }

    private static void start(Intent intent) {
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
