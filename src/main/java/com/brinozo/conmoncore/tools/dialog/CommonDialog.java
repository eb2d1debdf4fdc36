/*
 * Wraps a title-less Dialog built from the conmon_dialog_common layout. The Builder's constructor
 * inflates it and finds the text views. The setters change that same live dialog and return the
 * Builder for chaining. show applies cancelability and displays it.
 */
package com.brinozo.conmoncore.tools.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinozo.conmoncore.R;

/**
 * Confirm dialog with a title, a message and two buttons. Each button runs its listener (none is
 * fine) and then closes the dialog.
 */
public class CommonDialog {

    public static class Builder {
        private final Dialog mDialog;
        private final TextView mTitle;
        private final TextView mMessage;

        public Builder(Activity activity) {
            mDialog = new Dialog(activity);
            // The no-title feature must be requested before setContentView; the platform rejects
            // the request once content is set.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.conmon_dialog_common);
            // A transparent window background leaves only the layout's own drawing visible,
            // without the default dialog background.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mTitle = (TextView) mDialog.findViewById(R.id.conmon_dialog_title);
            mMessage = (TextView) mDialog.findViewById(R.id.conmon_dialog_message);
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage.setText(resId);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            return button(R.id.conmon_dialog_positive, text, listener);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            return button(R.id.conmon_dialog_negative, text, listener);
        }

        /**
         * Shows the dialog. cancelable false keeps it open on the back key.
         */
        public Dialog show(boolean cancelable) {
            // With cancelable false, touching outside doesn't close the dialog either, whatever
            // setCanceledOnTouchOutside set earlier.
            mDialog.setCancelable(cancelable);
            mDialog.show();
            return mDialog;
        }

        /**
         * Left-aligns the message, for long text.
         */
        Builder alignMessageStart() {
            mMessage.setGravity(Gravity.START);
            return this;
        }

        /**
         * Shared by both button setters; each call replaces that button's earlier click handler.
         */
        private Builder button(int id, String text, final View.OnClickListener listener) {
            TextView button = (TextView) mDialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the button then only closes the dialog.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    // Dismiss runs after the listener, so the listener can still read the dialog's
                    // views before it closes.
                    mDialog.dismiss();
                }
            });
            return this;
        }
    }
}
