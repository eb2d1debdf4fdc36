package com.selralin.tanyanmerchants.module.I;

import android.content.Context;

/** Told which list position was picked. */
public interface SelectPostionListioner {
    void selectChange(int position, Context context);
}
