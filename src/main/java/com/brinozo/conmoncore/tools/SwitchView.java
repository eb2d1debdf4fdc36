/*
 * Draws an on/off switch sized 48×28 dp by default. Clicks flip mOpened and setOpened redraws. The
 * knob position and track colour come from mOpened.
 */
package com.brinozo.conmoncore.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track with a white knob, green and knob right when opened. A click
 * toggles it.
 */
public class SwitchView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts false, so a new switch is off until setOpened(true).
     */
    private boolean mOpened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!mOpened);
            }
        });
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        // Redraws without notifying anyone; callers read isOpened.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 the default is 96×56 px, and an exact spec from the layout
        // overrides it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The radius is half the height, so the track ends are semicircles.
        float r = h / 2;
        mPaint.setColor(mOpened ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob sits r from the left or right edge, with radius r - 2 leaving a 2-pixel rim of
        // track around it.
        canvas.drawCircle(mOpened ? getWidth() - r : r, r, r - 2, mPaint);
    }
}
