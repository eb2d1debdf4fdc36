/*
 * Draws plain String text justified: every wrapped line except the last is spread to the full
 * content width by widening the gaps between characters. It reuses the layout the TextView has
 * already computed. Text that is not a String, such as styled spans, is drawn by TextView as
 * usual. An attribute also lets a text of a single line be justified.
 */
package com.brinozo.conmoncore.tools.bootomlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import com.brinozo.conmoncore.R;

public class AlignTextView extends AppCompatTextView {
    /**
     * 是否只有一行时就启动效果
     */
    private boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        alignOnlyOneLine = array.getBoolean(R.styleable.AlignTextView_alignOnlyOneLine, false);
        array.recycle();
        // Pushes the inflated text colour into the paint, which onDraw uses directly.
        setTextColor(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // onDraw draws with getPaint() and bypasses TextView's own colour handling, so the paint
        // has to follow every colour change.
        getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (!(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String str = ((String) text);
        Layout layout = getLayout();
        float y = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Baselines come from the layout and are shifted by the top padding, because the
            // layout is measured inside the padding.
            y = layout.getLineBaseline(i) + getPaddingTop();
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            // 如果设置了只有一行才向两端扩展
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                // Without this branch the only line would count as the last one and be drawn
                // unjustified.
                drawScaledText(canvas, str.substring(start, end), y, StaticLayout.getDesiredWidth(str, start, end, getPaint()));
                continue;
            }
            // 如果是最后一行把剩余的文字显示出来，不需要向两端扩展
            if (i == layout.getLineCount() - 1) {
                // The last line is drawn, unstretched, from its start to the end of the string.
                canvas.drawText(str.substring(start), getPaddingLeft(), y, getPaint());
                break;
            }
            drawScaledText(canvas, str.substring(start, end), y, StaticLayout.getDesiredWidth(str, start, end, getPaint()));
        }
    }

    private void drawScaledText(Canvas canvas, String substring, float y, float lineWidth) {
        if (substring.length() < 1) {
            return;
        }
        float x = getPaddingLeft();
        // A line ending in a newline closes a paragraph and is left unstretched. A one-character
        // line is too, because cl would be zero in the gap division.
        boolean lastLineIsEnter = substring.charAt(substring.length() - 1) == '\n';
        int cl = substring.length() - 1;
        if (lastLineIsEnter || cl == 0) {
            canvas.drawText(substring, x, y, getPaint());
        } else {
            // d is the spare width split over the cl gaps between characters. For a width of 300,
            // padding of 10 on each side and a 5-character line measuring 200, cl is 4 and d =
            // (300 - 200 - 20) / 4 = 20.
            float d = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / cl;
            for (int i = 0; i < substring.length(); i++) {
                String c = String.valueOf(substring.charAt(i));
                // Each character moves x on by its own width plus d.
                float cw = StaticLayout.getDesiredWidth(c, getPaint());
                canvas.drawText(c, x, y, getPaint());
                x += cw + d;
            }
        }
    }
}
