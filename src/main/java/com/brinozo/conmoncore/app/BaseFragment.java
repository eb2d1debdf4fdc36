/*
 * Gives fragments a fixed order: onAttach keeps the context, onCreateView inflates
 * getContentLayoutId and passes the root to initWidget, and onViewCreated then calls initData. One
 * lazily made ProgressDialog, owned by the host activity's window, is dismissed with the view.
 */
package com.brinozo.conmoncore.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Base of the tab and page fragments: inflate, initWidget, initData.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected RxPermissions rxPermissions;
    private ProgressDialog mProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and never cleared, so showToastC's null check only covers calls made
        // before the first attach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new helper is made each time the view is recreated.
        rxPermissions = new RxPermissions(this);
        // The default id 0 names no layout, so a subclass must return a real one.
        View root = inflater.inflate(getContentLayoutId(), container, false);
        initWidget(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so widgets bound in initWidget are ready.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Dismisses when the view goes, since the dialog belongs to the activity and would
        // otherwise stay on screen.
        dismisProgress();
        super.onDestroyView();
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }

    public void showToastC(String msg) {
        if (mContext != null) Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        // Returns without showing when detached or when the host is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.setMessage(msg);
        mProgress.show();
    }

    public void dismisProgress() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }
}
