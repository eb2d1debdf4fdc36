/*
 * Draws a round check box itself: onMeasure asks for a 22 dp square, and onDraw paints a ring or a
 * filled circle with a tick, all sized from the radius. Clicks and outside callers both go through
 * setChecked, which alone changes the state, so a redraw and a listener call follow each real
 * change.
 */
package com.brinozo.conmoncore.tools.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box: a grey ring when unchecked, a filled circle with a white tick when checked. A
 * click toggles it; every change of state goes to the listener.
 */
public class SmoothCheckBox extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same state again returns early, so it causes neither a redraw nor a listener
        // call.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp in pixels, e.g. 22 × 3.0 density gives 66 px; resolveSize keeps it unless the
        // parent demands an exact size or allows less.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is a sixth of the radius, and the circle is drawn that much smaller, so a 66
        // px view gives r 33, stroke 5.5 and a circle radius of 27.5.
        float stroke = r / 6;
        mPaint.setStrokeWidth(stroke);
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setColor(mChecked ? 0xFFE8452C : 0xFFCCCCCC);
        canvas.drawCircle(r, r, r - stroke, mPaint);
        if (mChecked) {
            mTick.reset();
            // The tick points are fractions of r, so the tick scales with the view; it keeps the
            // stroke width set above.
            mTick.moveTo(r * 0.55f, r);
            mTick.lineTo(r * 0.9f, r * 1.35f);
            mTick.lineTo(r * 1.45f, r * 0.7f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mTick, mPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
