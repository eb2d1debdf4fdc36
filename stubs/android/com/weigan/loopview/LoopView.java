// Stand-in for LoopView (not served): a looping text wheel; drag scrolls it, a tap above or below the centre steps one item.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws five wrapped rows as flat text and sets the selection straight from the finger's offset or
 * a tap, with no fling, settling animation or selection listener such as the library's wheel has.
 */
public class LoopView extends View {
    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<String> items = new ArrayList<>();
    private int selected, downSelected;
    private float downY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 36 * density;
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) selected = position;
        invalidate();
    }

    private int wrap(int index) {
        int n = items.size();
        return n == 0 ? 0 : ((index % n) + n) % n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float centre = getHeight() / 2f;
        for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            float baseline = centre + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(wrap(selected + i)), getWidth() / 2f, baseline, paint);
        }
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centre - itemHeight / 2, getWidth(), centre - itemHeight / 2, paint);
        canvas.drawLine(0, centre + itemHeight / 2, getWidth(), centre + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The selection jumps by whole rows while dragging and stays where the finger
                // stops, with no momentum after release.
                selected = wrap(downSelected - Math.round(dy / itemHeight));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dy) < itemHeight / 4) {
                    float fromCentre = event.getY() - getHeight() / 2f;
                    if (Math.abs(fromCentre) > itemHeight / 2) selected = wrap(selected + (fromCentre > 0 ? 1 : -1));
                    invalidate();
                }
                break;
        }
        return true;
    }
}
