/*
 * Sets up a title-less dialog that spans the full width at the bottom of the screen with the
 * keyboard raised. On send it passes the trimmed text to the registered listener and then
 * dismisses. The listener is optional and can be set after construction. Empty text keeps the
 * dialog open with a toast.
 */
package com.selralin.tanyanmerchants.module.activity.basemap;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.selralin.tanyanmerchants.R;

/**
 * 底部输入框弹窗：输入内容后点发送，把文字交给 ChickListioner 并关闭。
 */
public class SlideFromBottomInputPopup2 extends Dialog {
    private ChickListioner mListener;

    public SlideFromBottomInputPopup2(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_slide_from_bottom_input);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The dialog is full width and only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The soft keyboard opens together with the dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText edit = (EditText) findViewById(R.id.popup_input_edit);
        findViewById(R.id.popup_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty.
                String text = edit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), "请输入回复内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a listener the text is dropped, but the dialog still closes.
                if (mListener != null) mListener.ChickPos(text);
                dismiss();
            }
        });
    }

    public void showPopupWindow() {
        show();
    }

    public void setOnChickListiner(ChickListioner listener) {
        mListener = listener;
    }

    public interface ChickListioner {
        void ChickPos(String str);
    }
}
