/*
 * Shows a dialog pinned to the bottom of the screen with an optional title, a text body and a
 * cancel button, all read from the fragment arguments that newInstance stores. onCreateView reads
 * those arguments and slides the content up. onStart stretches the window across the width with a
 * transparent background. Dismissing, whether from the button or from a touch on the window's root
 * view, first slides the content down and removes the fragment only when that animation ends.
 */
package com.brinozo.conmoncore.tools.bootomlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinozo.conmoncore.R;
import com.brinozo.conmoncore.tools.bootomlib.utils.AnimationUtils;

public class BottomAgreementDialog extends DialogFragment{

    private boolean isAnimation = false;
    private View mRootView;
    private String mTitle;
    private String mContent = "暂无数据";
    private String mCancel;
    private OnClickListener mListener;

    /**
     * @return BottomAgreementDialog
     */
    public static BottomAgreementDialog newInstance(String title, String mContext) {
        // A null cancel text makes initData use the cancel string resource instead.
        return newInstance(title, null, mContext);
    }

    /**
     * @param cancelText the cancel text
     * @return BottomAgreementDialog
     */
    public static BottomAgreementDialog newInstance(String title, String cancelText, String mContext) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cancel", cancelText);
        // The body text is stored under the "items" key, and initData reads it back from there.
        args.putString("items", mContext);
        BottomAgreementDialog fragment = new BottomAgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // A transparent window background leaves the layout's own background as the only one
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down that no child view consumes reaches the root view and dismisses the
                // dialog; returning true consumes every event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before content is attached, so this runs here rather
        // than in onViewCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The arguments are read before inflation so that onViewCreated can fill the views.
        initData();

        mRootView = inflater.inflate(R.layout.bottom_agreement_layout, container, false);

        AnimationUtils.slideToUp(mRootView);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView contents = (TextView) view.findViewById(R.id.content);
        // An empty or null title hides the whole title row.
        if (TextUtils.isEmpty(mTitle)) {
            view.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            title.setText(mTitle);
        }
        contents.setText(mContent);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setText(mCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void initData() {
        mTitle = getArguments().getString("title");
        mContent = getArguments().getString("items");
        mCancel = getArguments().getString("cancel");
        // An empty or null cancel text falls back to the string resource.
        if (TextUtils.isEmpty(mCancel)) {
            mCancel = getResources().getString(R.string.bottom_dialog_lib_cancel);
        }
    }

    @Override
    public void dismiss() {
        // Repeat calls are ignored while the slide-out runs, so super.dismiss runs once per
        // animation.
        if (isAnimation) {
            return;
        }

        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                // The fragment is removed only after the slide-out, so the content stays visible
                // while it moves.
                BottomAgreementDialog.super.dismiss();
            }
        });
    }

    public interface OnClickListener {
        void click(int which);
    }
}
