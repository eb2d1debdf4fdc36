package com.brinozo.conmoncore.tools.text;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Text with fill-in blanks. Each blank (an AnswerRange of the text) is drawn underlined in the link
 * colour; tapping it calls the child listener with its index. fillAnswer puts an answer in a blank
 * and moves the later ranges with it.
 */
public class FillBlankView extends AppCompatTextView {

    private String mText = "";
    private List<AnswerRange> mRanges;
    private OnChickChildListiner mListener;

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setData(String text, List<AnswerRange> ranges) {
        mText = text;
        mRanges = ranges;
        render();
    }

    /**
     * Replaces the text of blank index by answer.
     */
    public void fillAnswer(String answer, int index) {
        AnswerRange range = mRanges.get(index);
        int oldEnd = range.end;
        int delta = answer.length() - (range.end - range.start);
        mText = mText.substring(0, range.start) + answer + mText.substring(oldEnd);
        range.end += delta;
        for (AnswerRange other : mRanges) {
            if (other != range && other.start >= oldEnd) {
                other.start += delta;
                other.end += delta;
            }
        }
        render();
    }

    public void setOnChickChildListiner(OnChickChildListiner listener) {
        mListener = listener;
    }

    private void render() {
        SpannableString text = new SpannableString(mText);
        for (int i = 0; i < mRanges.size(); i++) {
            final int index = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mListener != null) {
                        mListener.look(index);
                    }
                }
            }, mRanges.get(i).start, mRanges.get(i).end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public interface OnChickChildListiner {
        void look(int blankIndex);
    }
}
