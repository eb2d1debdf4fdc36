package com.brinozo.conmoncore.tools.multiple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinozo.conmoncore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Container whose XML children are the content. The show methods put a status view (loading,
 * empty, error, no network) in place of the content; showContent brings the content back. The
 * retry listener is set on the error and no-network views.
 */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private int mViewStatus = STATUS_CONTENT;
    private View mStatusView;
    private final List<View> mHiddenViews = new ArrayList<>();
    private OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public int getViewStatus() {
        return mViewStatus;
    }

    public void showLoading() {
        showStatus(STATUS_LOADING, "加载中...");
    }

    public void showEmpty() {
        showStatus(STATUS_EMPTY, "暂无数据");
    }

    public void showEmpty(int layoutRes, ViewGroup.LayoutParams params) {
        switchTo(STATUS_EMPTY, LayoutInflater.from(getContext()).inflate(layoutRes, this, false), params);
    }

    public void showError() {
        showStatus(STATUS_ERROR, "加载失败，点击重试");
    }

    public void showNoNetwork() {
        showStatus(STATUS_NO_NETWORK, "网络未连接，点击重试");
    }

    public void showContent() {
        switchTo(STATUS_CONTENT, null, null);
    }

    private void showStatus(int status, String text) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.conmon_status_view, this, false);
        view.findViewById(R.id.conmon_status_progress).setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        ((TextView) view.findViewById(R.id.conmon_status_text)).setText(text);
        if (status == STATUS_ERROR || status == STATUS_NO_NETWORK) {
            view.setOnClickListener(mOnRetryClickListener);
        }
        switchTo(status, view, view.getLayoutParams());
    }

    /**
     * Replaces the current status view by the new one (none for the content). Only the content
     * children that were visible are hidden, and only those are shown again.
     */
    private void switchTo(int status, View statusView, ViewGroup.LayoutParams params) {
        if (mStatusView != null) {
            removeView(mStatusView);
        }
        for (View view : mHiddenViews) {
            view.setVisibility(VISIBLE);
        }
        mHiddenViews.clear();
        mViewStatus = status;
        mStatusView = statusView;
        if (statusView == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenViews.add(child);
            }
        }
        addView(statusView, params);
    }
}
