/*
 * Draws a vertical level ladder. Each level gets a dot with a tick, the dots are evenly spaced
 * down the view, and a grey track runs behind them with the reached part in the reach colour. Each
 * level's label sits to the right of its dot. Colours, text sizes and dot radius come from styled
 * attributes in the constructor. setLevels then supplies the current level and the labels, sizes
 * the view's width to the widest label row, and requests layout and a redraw. onDraw lays
 * everything out from the view height with level 1 at the bottom, and the current level's label
 * uses the reach colour and size.
 */
package com.brinozo.conmoncore.tools.ProgressLevelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brinozo.conmoncore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLevelView extends View {
    private Paint mPaint;
    private int mCurrentLevel;
    private int mAllLevel;
    private List<String> mTextArrays;
    /**
     * Dot radius; the default 7 is in dp and is converted in the constructor unless the radius
     * attribute is set.
     */
    private float mRadius = 7f;

    /**
     * Gap between the dots and the labels; always 33dp, since no attribute overrides it.
     */
    private float mTextLeftMargin = 33f;
    private float mReachTextSize = 16;
    private float mUnReachTextSize = 12;
    private int mReachColor;
    private int mUnReachColor;
    private int mReachTextColor;
    private int mUnReachTextColor;
    private float mTopBottomPadding;
    private float mLineWidth;

    public ProgressLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressLevelView, defStyleAttr, 0);
        mReachColor = ta.getColor(R.styleable.ProgressLevelView_reachColor, Color.RED);
        mUnReachColor = ta.getColor(R.styleable.ProgressLevelView_unReachColor, Color.GRAY);
        mReachTextColor = ta.getColor(R.styleable.ProgressLevelView_reachTextColor, Color.RED);
        mUnReachTextColor = ta.getColor(R.styleable.ProgressLevelView_unReachTextColor, Color.DKGRAY);
        mReachTextSize = ta.getDimension(R.styleable.ProgressLevelView_reachTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mReachTextSize, getResources().getDisplayMetrics()));
        mUnReachTextSize = ta.getDimension(R.styleable.ProgressLevelView_unReachTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mUnReachTextSize, getResources().getDisplayMetrics()));
        mRadius = ta.getDimension(R.styleable.ProgressLevelView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mRadius, getResources().getDisplayMetrics()));
        mTextLeftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTextLeftMargin, getResources().getDisplayMetrics());

        // 获取完Typedarray后，释放资源
        ta.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //求开始和结尾到边距
        Paint paint = new Paint();
        paint.setTextSize(mReachTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half the font height at the reach text size keeps the top and bottom labels inside the
        // view, since a label is taller than a dot.
        mTopBottomPadding = (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public ProgressLevelView(Context context) {
        this(context, null);
    }

    public ProgressLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param current 用户当前到等级
     * @param list    用户数据
     */
    public void setLevels(int current, List<String> list) {
        // current is 1-based: level n matches list index n-1, and values below 1 make onDraw draw
        // nothing.
        mCurrentLevel = current;
        mTextArrays = list;
        mAllLevel = mTextArrays.size();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The list must not be empty, or Collections.max throws. Layout params must already exist,
        // as they do when the view is inflated from XML, because the width is written straight
        // into them.
        List<Integer> mMaxLenthList = new ArrayList<>();
        for (int i = 0; i < mTextArrays.size(); i++) {
            // The current level's label is measured at the reach size, matching how onDraw draws
            // it, so each row width is dot diameter plus margin plus label width.
            paint.setTextSize(i + 1 == mCurrentLevel ? mReachTextSize : mUnReachTextSize);
            float width = paint.measureText(mTextArrays.get(i));
            //控件宽度 大小
            float paddingSize = mTextLeftMargin + mRadius * 2;
            int viewWith = (int) (paddingSize + width);
            mMaxLenthList.add(viewWith);
        }
        //取最大值作为控件宽度
        getLayoutParams().width = Collections.max(mMaxLenthList);
        //调用更新布局
        requestLayout();
        //刷新draw()同步调用界面重绘
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mTextArrays) {
            return;
        }
        // Needs at least one reached level and at least two levels, because per divides by
        // mAllLevel - 1.
        if (mCurrentLevel < 1 || mAllLevel < 2) {
            return;
        }

        // The track is a third of the radius wide; the tick stroke below is half of that.
        mLineWidth = mRadius / 3;
        //求per　两端图标中心的距离
        float middleHeight = getHeight() - 2 * mTopBottomPadding - 2 * mRadius * mAllLevel;
        // per is the gap between neighbouring dots: the height minus both paddings and all dot
        // diameters, split over N-1 gaps. With height 300, padding 10, radius 7 and 3 levels this
        // gives 300 - 20 - 42 = 238, so per is 119 and the centres sit at y 17, 150 and 283.
        float per = middleHeight * 1.0f / (mAllLevel - 1);

        // The grey track is drawn first so that the reached segment painted next covers it.
        mPaint.setColor(mUnReachColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawLine(mRadius, mTopBottomPadding, mRadius, getHeight() - 2 * mTopBottomPadding, mPaint);

        mPaint.setColor(mReachColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        // The reached segment's upper end lies one radius below the centre of the current level's
        // dot, counting dots from the bottom.
        canvas.drawLine(mRadius, getHeight() - mTopBottomPadding - ((2 * mRadius * (mCurrentLevel-1))+(mCurrentLevel-1)*per), mRadius, getHeight() - 2 * mTopBottomPadding, mPaint);

        //画所有等级的圆点和勾
        for (int i = 0; i < mAllLevel; i++) {
            // Counts from the top: the centre of dot i is padding, then 2i+1 radii, then i gaps.
            // The reached loop below counts from the bottom, and with per as derived both give the
            // same positions, so reached dots cover grey ones.
            float cirY = mTopBottomPadding + (2 * i + 1) * mRadius + i * per;
            canvas.save();
            // Rotating by -40 degrees about the dot centre turns the L-shaped path into a tick and
            // leaves the circle unchanged. save and restore keep the rotation from reaching later
            // drawing.
            canvas.rotate(-40, mRadius, cirY);
            // Colour, width and style are reset on each pass because the previous tick left the
            // shared paint white and stroked.
            mPaint.setColor(mUnReachColor);
            mPaint.setStrokeWidth(mLineWidth);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mRadius, cirY, mRadius, mPaint);

            Path path = new Path();
            path.moveTo(0.7f * mRadius, cirY - 0.5f * mRadius);
            path.lineTo(0.7f * mRadius, cirY + 0.2f * mRadius);
            path.lineTo(1.7f * mRadius, cirY + 0.2f * mRadius);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mLineWidth / 2);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
            canvas.restore();
        }

        // Fills the lowest mCurrentLevel dots, so levels 1 up to the current one show as reached.
        for (int i = 0; i < mCurrentLevel; i++) {
            float cirY = mTopBottomPadding + getHeight() - 2 * mTopBottomPadding - ((2 * i + 1) * mRadius + i * per);
            canvas.save();
            canvas.rotate(-40, mRadius, cirY);

            mPaint.setColor(mReachColor);
            mPaint.setStrokeWidth(mLineWidth);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mRadius, cirY, mRadius, mPaint);

            Path path = new Path();
            path.moveTo(0.7f * mRadius, cirY - 0.5f * mRadius);
            path.lineTo(0.7f * mRadius, cirY + 0.2f * mRadius);
            path.lineTo(1.7f * mRadius, cirY + 0.2f * mRadius);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mLineWidth / 2);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
            canvas.restore();
        }

        //画text
        for (int i = 0; i < mAllLevel; i++) {
            float cirY = mTopBottomPadding + getHeight() - 2 * mTopBottomPadding - ((2 * i + 1) * mRadius + i * per);

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mUnReachTextColor);
            mPaint.setTextSize(mUnReachTextSize);
            // Only the current level's label gets the reach colour and size; every other label,
            // below or above it, uses the unreached style.
            if (i == (mCurrentLevel - 1)) {
                mPaint.setColor(mReachTextColor);
                mPaint.setTextSize(mReachTextSize);
            }
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            // Centres the font box on the dot. With radius 7, top -20 and bottom 5, baseline =
            // cirY - 7 + (14 - 25)/2 + 20 = cirY + 7.5, which puts the box from cirY - 12.5 to
            // cirY + 12.5.
            float baseline = (mRadius * 2 - (fontMetrics.bottom - fontMetrics.top)) * 1.0f / 2 - fontMetrics.top + cirY - mRadius;
            canvas.drawText(mTextArrays.get(i), mRadius * 2 + mTextLeftMargin, baseline, mPaint);
        }
    }
}
