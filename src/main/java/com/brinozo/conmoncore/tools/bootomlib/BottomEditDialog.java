/*
 * Shows a centred dialog with an optional title, three check boxes, a text field, and cancel and
 * confirm buttons. The title, cancel text and items come from arguments stored by newInstance.
 * Checking a box unchecks the other two, writes that box's preset text into the field, and reports
 * it to the check listener with the box index 0 to 2. Confirm hands the field's text to the click
 * listener without closing the dialog, while cancel closes it through dismiss, which slides the
 * content down before removing the fragment.
 */
package com.brinozo.conmoncore.tools.bootomlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.conmoncore.R;
import com.brinozo.conmoncore.tools.bootomlib.utils.AnimationUtils;
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class BottomEditDialog extends DialogFragment {

    private boolean isAnimation = false;
    private View mRootView;
    private String mTitle;
    private String mCancel;
    private String[] items;
    private SmoothCheckBox checkBox1;
    private SmoothCheckBox checkBox2;
    private SmoothCheckBox checkBox3;
    private OnClickListener mListener;
    /**
     * Holds the three boxes in order, so a position in this list matches the index passed to the
     * check listener.
     */
    private List<SmoothCheckBox> mList = new ArrayList<>();
    private OnCheckedSelectedListener mCheckListener;

    /**
     * @return BottomEditDialog
     */
    public static BottomEditDialog newInstance(String title, String[] items) {
        // A null cancel text makes initData fall back to the cancel string resource.
        return newInstance(title, null, items);
    }

    /**
     * @param cancelText the cancel text
     * @return BottomEditDialog
     */
    public static BottomEditDialog newInstance(String title, String cancelText, String[] items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cancel", cancelText);
        // The items array is stored in the arguments, and initData reads it back into items.
        args.putStringArray("items", items);
        BottomEditDialog fragment = new BottomEditDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Sets check listener.
     *
     * @param listener the listener
     */
    public void setCheckListener(OnCheckedSelectedListener listener) {
        mCheckListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is centred and stretched across the width; the transparent background below
        // leaves only the layout's own background visible.
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false); //返回键不关闭对话框
        // Touches outside are ignored as well, so the dialog closes only through dismiss.
        getDialog().setCanceledOnTouchOutside(false);

        // The arguments are read before inflation so that onViewCreated can fill the title and the
        // cancel button.
        initData();

        mRootView = inflater.inflate(R.layout.bottom_edit_layout, container, false);

        AnimationUtils.slideToUp(mRootView);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title);
        checkBox1 = (SmoothCheckBox) view.findViewById(R.id.edit_check1);
        checkBox2 = (SmoothCheckBox) view.findViewById(R.id.edit_check2);
        checkBox3 = (SmoothCheckBox) view.findViewById(R.id.edit_check3);
        // This add order fixes the indices that softCheck uses.
        mList.add(checkBox1);
        mList.add(checkBox2);
        mList.add(checkBox3);
        if (TextUtils.isEmpty(mTitle)) {
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            title.setText(mTitle);
        }
        final EditText editText = (EditText) view.findViewById(R.id.edit_content);
        Button cancel = (Button) view.findViewById(R.id.edit_cancel);
        cancel.setText(mCancel);
        Button confim = (Button) view.findViewById(R.id.edit_confim);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // setListener must be called before confirm is tapped, because mListener is called
                // without a null check. The dialog stays open, so the listener decides whether to
                // dismiss.
                mListener.click(content);
            }
        });
        checkBox1.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Clears the other two boxes when checked so at most one stays checked. This runs
                // on both check and uncheck, so unchecking also rewrites the text.
                if (isChecked && checkBox2.isChecked()) {
                    // If SmoothCheckBox.setChecked notifies its listener, unchecking box 2 here
                    // first runs box 2's listener with false, which writes its own text and
                    // reports index 1. The lines below then overwrite the field with this box's
                    // text, so the field ends with the text of the box just checked.
                    checkBox2.setChecked(false);
                }
                if (isChecked && checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                }
                editText.setText("");
                // The preset text replaces whatever the user typed.
                editText.setText("没有位置了");
                if (mCheckListener != null) {
                    // Reports the field text, the new state and index 0. On uncheck, the box's
                    // text is still written and is reported with false.
                    mCheckListener.click(editText.getText().toString(), isChecked, 0);
                }
            }
        });
        checkBox2.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked && checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                }
                if (isChecked && checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                }
                editText.setText("");
                editText.setText("没有包间了");
                if (mCheckListener != null) {
                    // Same pattern as the first box, reporting index 1.
                    mCheckListener.click(editText.getText().toString(), isChecked, 1);
                }
            }
        });
        checkBox3.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked && checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                }
                if (isChecked && checkBox2.isChecked()) {
                    checkBox2.setChecked(false);
                }
                editText.setText("");
                editText.setText("其他");
                if (mCheckListener != null) {
                    // Same pattern, reporting index 2.
                    mCheckListener.click(editText.getText().toString(), isChecked, 2);
                }
            }
        });

    }

    /**
     * Checks box k and unchecks every other box that is checked; k follows the mList order, with 0
     * for the first box. A k outside 0 to 2 just unchecks all three.
     */
    private void softCheck(int k) {
        for (int i = 0; i < mList.size(); i++) {
            if (k == i) {
                mList.get(i).setChecked(true);
            } else {
                if (mList.get(i).isChecked()) {
                    mList.get(i).setChecked(false);
                }
            }
        }
    }

    private void initData() {
        mTitle = getArguments().getString("title");
        items = getArguments().getStringArray("items");
        mCancel = getArguments().getString("cancel");
        // An empty or null cancel text falls back to the string resource.
        if (TextUtils.isEmpty(mCancel)) {
            mCancel = getResources().getString(R.string.bottom_dialog_lib_cancel);
        }
    }

    @Override
    public void dismiss() {
        // Repeat calls during the slide-out are ignored, so the fragment is dismissed once.
        if (isAnimation) {
            return;
        }

        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                BottomEditDialog.super.dismiss();
            }
        });
    }

    public interface OnClickListener {
        void click(String content);
    }

    /**
     * Receives the preset text, whether the box was checked or unchecked, and its index 0 to 2.
     */
    public interface OnCheckedSelectedListener {
        void click(String content, boolean check, int i);
    }
}
