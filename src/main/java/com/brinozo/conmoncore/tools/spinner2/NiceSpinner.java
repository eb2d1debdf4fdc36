package com.brinozo.conmoncore.tools.spinner2;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Text that opens a drop-down list of its data when clicked. Picking an entry shows it, makes it
 * the selected index and reports it to the item-selected listener.
 */
public class NiceSpinner extends AppCompatTextView {

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Replaces the entries and selects the first one.
     */
    public void attachDataSource(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        mSelectedIndex = 0;
        setTextInternal(mItems.isEmpty() ? "" : mItems.get(0));
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Changes only the shown text, not the selected index.
     */
    public void setTextInternal(String text) {
        setText(text);
    }

    private void showDropDown() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedIndex = position;
                setTextInternal(mItems.get(position));
                popup.dismiss();
                if (mListener != null) {
                    mListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
