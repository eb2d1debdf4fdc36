/*
 * A dialog pinned to the bottom of the screen that lists the given names. Tapping a row passes the
 * click to the listener and then dismisses the dialog, while the cancel view only dismisses it.
 * The constructor only stores the listener and the list; onCreate builds the window and the
 * adapter from them, so both must be set before the dialog is first shown.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selralin.tanyanmerchants.R;

import java.util.List;

/**
 * 底部选择列表对话框：点选一项后回调并关闭，“取消”直接关闭。
 */
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        /**
         * Receives the ListView's raw click arguments, where position indexes the names list given
         * to the constructor.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final SelectDialogListener mListener;
    private final List<String> mNames;

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mListener = listener;
        mNames = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_dialog);
        // Gravity and size are set after setContentView. The window then spans the full width at
        // the bottom and is only as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = (ListView) findViewById(R.id.select_dialog_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select_dialog, mNames));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The listener runs before dismiss, so it is called while the dialog is still showing;
            // a null listener would throw here on the first tap.
            mListener.onItemClick(parent, view, position, id);
            dismiss();
        });
        findViewById(R.id.select_dialog_cancel).setOnClickListener(v -> dismiss());
    }
}
