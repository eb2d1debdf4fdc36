// Stand-in for jzxiang TimePickerDialog (not served): a dialog with a DatePicker; OK reports the chosen day in milliseconds.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private String title;
    private OnDateSetListener callBack;
    private long minMillseconds;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
        if (minMillseconds > 0) picker.setMinDate(minMillseconds);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(picker)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar day = Calendar.getInstance();
                    day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (callBack != null) callBack.onDateSet(this, day.getTimeInMillis());
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        // Only the year-month-day picker exists here.
        public Builder setType(Type type) {
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            dialog.callBack = callBack;
            return this;
        }

        // The DatePicker's years do not wrap around.
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
