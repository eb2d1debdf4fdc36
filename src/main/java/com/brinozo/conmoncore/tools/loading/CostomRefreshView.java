/*
 * Pull-to-refresh header for the tkrefreshlayout library, built in code as a centred arrow and a
 * hint text. The layout calls onPullingDown while dragging, onPullReleasing after letting go,
 * startAnim while refreshing and onFinish at the end. A short release and onFinish both return to
 * the first state through reset.
 */
package com.brinozo.conmoncore.tools.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Pull-to-refresh header: an arrow and a hint that reads 下拉刷新 while pulling, 释放刷新 once
 * pulled past the header height (the arrow turns up), and 正在刷新 while refreshing.
 */
public class CostomRefreshView extends LinearLayout implements IHeaderView {

    private final ImageView mArrow;
    private final TextView mText;

    public CostomRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mArrow = new ImageView(context);
        mText = new TextView(context);
        // 20 raw pixels of left padding keep the hint apart from the arrow.
        mText.setPadding(20, 0, 0, 0);
        addView(mArrow);
        addView(mText);
        reset();
    }

    public void setArrowResource(int resId) {
        mArrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of 1 or more counts as pulled past the header height; e.g. 0.8 keeps 下拉刷新,
        // while 1.2 shows 释放刷新 with the arrow turned 180°.
        boolean release = fraction >= 1f;
        mText.setText(release ? "释放刷新" : "下拉刷新");
        mArrow.setRotation(release ? 180 : 0);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // A release short of the threshold restores the first text and arrow; at or beyond it, the
        // release text stays until startAnim replaces it.
        if (fraction < 1f) {
            reset();
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mText.setText("正在刷新");
        mArrow.setVisibility(GONE);
    }

    @Override
    public void onFinish() {
        reset();
    }

    @Override
    public void reset() {
        mText.setText("下拉刷新");
        mArrow.setRotation(0);
        mArrow.setVisibility(VISIBLE);
    }
}
