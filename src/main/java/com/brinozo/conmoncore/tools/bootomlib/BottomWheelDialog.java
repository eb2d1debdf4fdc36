package com.brinozo.conmoncore.tools.bootomlib;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinozo.conmoncore.R;

import java.util.Locale;

/**
 * Bottom sheet with a title, one or two wheels over the same values, cancel and confirm. Confirm
 * hands the picked value(s) to onPicked and closes the sheet.
 */
abstract class BottomWheelDialog extends BottomSlideDialog {

    /**
     * @param second the second wheel's start index, or -1 for a single wheel
     */
    static <T extends BottomWheelDialog> T create(T fragment, String title, String[] values, int first, int second) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("values", values);
        args.putInt("first", first);
        args.putInt("second", second);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * count values from, from + step, ... each formatted with format, e.g. (1, 3, 1, "%d人")
     * gives 1人, 2人, 3人.
     */
    static String[] range(int from, int count, int step, String format) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, format, from + i * step);
        }
        return values;
    }

    /**
     * @param second null for a single wheel
     */
    abstract void onPicked(String first, String second);

    @Override
    int layoutId() {
        return R.layout.bottom_wheel_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        final String[] values = args.getStringArray("values");
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        final NumberPicker first = wheel(view, R.id.wheel_first, values, args.getInt("first"));
        final NumberPicker second = wheel(view, R.id.wheel_second, values, args.getInt("second"));
        second.setVisibility(args.getInt("second") < 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicked(values[first.getValue()], second.getVisibility() == View.GONE ? null : values[second.getValue()]);
                dismiss();
            }
        });
    }

    /**
     * An index outside the values is clamped to the nearest end.
     */
    private static NumberPicker wheel(View root, int id, String[] values, int index) {
        NumberPicker picker = (NumberPicker) root.findViewById(id);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        picker.setDisplayedValues(values);
        picker.setMaxValue(values.length - 1);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
        return picker;
    }
}
