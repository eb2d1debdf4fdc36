/*
 * Binds the list sheet. The title and items come from the arguments, so they survive recreation.
 * Each item is a 48 dp row added in code, and the cancel button closes the sheet without calling
 * the listener.
 */
package com.brinozo.conmoncore.tools.bootomlib;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinozo.conmoncore.R;

/**
 * Bottom list of choices under an optional title, with a cancel button. Tapping a choice reports
 * its position to the listener, if one is set, and closes the sheet.
 */
public class BottomItemIntervalDialog extends BottomSlideDialog {

    /**
     * Optional; item taps still close the sheet when it is null.
     */
    private OnClickListener mListener;

    /**
     * items must not be null, since onViewCreated reads its length.
     */
    public static BottomItemIntervalDialog newInstance(String title, String[] items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);
        BottomItemIntervalDialog fragment = new BottomItemIntervalDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    int layoutId() {
        return R.layout.bottom_item_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getArguments().getString("title");
        // A null or empty title hides the whole title layout, not just the text.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        LinearLayout items = (LinearLayout) view.findViewById(R.id.items);
        String[] texts = getArguments().getStringArray("items");
        // 48 dp per row, e.g. 144 px at density 3.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.length; i++) {
            // A final copy, so each listener reports its own row, not the loop's last i.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the index into the items array, e.g. 0 for the first row.
                        mListener.click(position);
                    }
                    // Runs BottomSlideDialog's slide-down before the sheet actually closes.
                    dismiss();
                }
            });
            items.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        // Cancel only closes the sheet; the listener is not called.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnClickListener {
        void click(int position);
    }
}
