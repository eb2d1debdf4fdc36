// Stand-in for Android-PickerView's TimePickerView (not served): shows a spinner DatePicker in the decor view (inside the custom layout when given).
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final Calendar date;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        date = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
    }

    // The picker lives inside the app's own popup, which handles the back key.
    public void setKeyBackCancelable(boolean cancelable) {
    }

    public void show(View v, boolean withAnim) {
        ViewGroup host = options.decorView;
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, options.decorView, false);
            if (options.customListener != null) options.customListener.customLayout(custom);
            options.decorView.addView(custom);
            if (custom instanceof ViewGroup) host = (ViewGroup) custom;
        }
        DatePicker picker = new DatePicker(options.context, null, 0, android.R.style.Widget_DatePicker);
        if (options.startDate != null) picker.setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) picker.setMaxDate(options.endDate.getTimeInMillis());
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), (view, year, month, day) -> {
            date.set(year, month, day);
            if (options.changeListener != null) options.changeListener.onTimeSelectChanged(date.getTime());
        });
        host.addView(picker);
    }

    public void returnData() {
        // Hands null as the view, where the library passes the view given to show; this stub also
        // ignores show's withAnim.
        options.selectListener.onTimeSelect(date.getTime(), null);
    }
}
