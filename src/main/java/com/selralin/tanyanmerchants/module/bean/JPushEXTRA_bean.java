/*
 * Maps one extras entry of a push message into a single String.
 */
package com.selralin.tanyanmerchants.module.bean;

import com.google.gson.annotations.SerializedName;

public class JPushEXTRA_bean {


    /**
     * message extras key
     */
    @SerializedName("message extras key")
    private String _$MessageExtrasKey305;

    public String get_$MessageExtrasKey305() {
        return _$MessageExtrasKey305;
    }

    public void set_$MessageExtrasKey305(String _$MessageExtrasKey305) {
        this._$MessageExtrasKey305 = _$MessageExtrasKey305;
    }
}
