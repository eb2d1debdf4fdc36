// Stand-in for Android-PickerView's TimePickerBuilder (not served): keeps what the date picker needs; the styling calls are accepted and ignored.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener selectListener;
    public OnTimeSelectChangeListener changeListener;
    public int layoutRes;
    public CustomListener customListener;
    public Calendar date, startDate, endDate;
    public ViewGroup decorView;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    // Only year, month and day are ever shown, as a DatePicker.
    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    /**
     * Labels, colours, sizes, background and outside-tap cancelling set by this and the calls
     * below are all ignored here, whereas the library applies them to its wheel picker.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder setBackgroundId(int id) {
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
