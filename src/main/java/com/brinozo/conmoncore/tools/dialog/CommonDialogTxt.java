package com.brinozo.conmoncore.tools.dialog;

import android.app.Activity;

/**
 * CommonDialog for an explanatory text: the message is left-aligned.
 */
public class CommonDialogTxt {

    public static class Builder extends CommonDialog.Builder {
        public Builder(Activity activity) {
            super(activity);
            alignMessageStart();
        }
    }
}
