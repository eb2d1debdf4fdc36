// Stand-in for TwinklingRefreshLayout (not served): pull down to refresh, pull up or scroll to the end to load more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final float mHeadHeight, mMaxHeadHeight, mBottomHeight;
    private final int mTouchSlop;
    private final FrameLayout mHeadLayout, mBottomLayout;
    private IHeaderView mHeader;
    private IBottomView mBottom;
    private RefreshListenerAdapter mListener;
    private RecyclerView mHooked;
    private boolean mEnableRefresh = true, mEnableLoadmore = true, mRefreshing, mLoading;
    private float mDownY;
    private int mPull;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Heights are fixed at 60, 120 and 60 dp here; the library reads its tr_ attributes (head
        // height, maximum head height, bottom height and the enable flags) from the layout, which
        // this constructor ignores.
        float density = getResources().getDisplayMetrics().density;
        mHeadHeight = 60 * density;
        mMaxHeadHeight = 120 * density;
        mBottomHeight = 60 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadLayout = new FrameLayout(context);
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxHeadHeight, Gravity.TOP));
        mBottomLayout = new FrameLayout(context);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mBottomHeight, Gravity.BOTTOM));
        offset(0);
    }

    public void setHeaderView(IHeaderView header) {
        mHeader = header;
        mHeadLayout.removeAllViews();
        mHeadLayout.addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.BOTTOM));
    }

    public void setBottomView(IBottomView bottom) {
        mBottom = bottom;
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(bottom.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    // This stand-in has no over-scroll bounce to switch.
    public void setEnableOverScroll(boolean enable) {
    }

    /** What a pull-down past the header height does; ignored while refresh is disabled or running. */
    public void startRefresh() {
        if (!mEnableRefresh || mRefreshing) return;
        mRefreshing = true;
        offset(mHeadHeight);
        if (mHeader != null) mHeader.startAnim(mMaxHeadHeight, mHeadHeight);
        if (mListener != null) mListener.onRefresh(this);
    }

    /** What a pull-up (or a scroll) at the list's end does; ignored while load-more is disabled or running. */
    public void startLoadMore() {
        if (!mEnableLoadmore || mLoading) return;
        mLoading = true;
        offset(-mBottomHeight);
        if (mBottom != null) mBottom.startAnim(mBottomHeight, mBottomHeight);
        if (mListener != null) mListener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (!mRefreshing) return;
        mRefreshing = false;
        offset(0);
        if (mHeader != null) {
            mHeader.onFinish();
            mHeader.reset();
        }
    }

    public void finishLoadmore() {
        if (!mLoading) return;
        mLoading = false;
        offset(0);
        if (mBottom != null) {
            mBottom.onFinish();
            mBottom.reset();
        }
    }

    /**
     * Moves content, header and footer at once with no animation, where the library animates these
     * changes.
     */
    private void offset(float y) {
        View content = content();
        if (content != null) content.setTranslationY(y);
        mHeadLayout.setTranslationY(y - mMaxHeadHeight);
        mBottomLayout.setTranslationY(mBottomHeight + y);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadLayout && child != mBottomLayout) return child;
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RecyclerView recycler = findRecycler(this);
        if (recycler != null && recycler != mHooked) {
            mHooked = recycler;
            // Loads more as soon as a downward scroll reaches the list end, with no switch; the
            // library does this only when its auto load-more setting is on, which is off by
            // default.
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) startLoadMore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0 && !mRefreshing && !mLoading) {
                    RecyclerView recycler = findRecycler(this);
                    View target = recycler != null ? recycler : content();
                    if (target == null) return false;
                    if (dy > mTouchSlop && mEnableRefresh && !target.canScrollVertically(-1)) mPull = 1;
                    else if (dy < -mTouchSlop && mEnableLoadmore && !target.canScrollVertically(1)) mPull = -1;
                }
                if (mPull == 1) {
                    float h = Math.max(0, Math.min(dy / 2, mMaxHeadHeight));
                    offset(h);
                    if (mHeader != null) mHeader.onPullingDown(h / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                } else if (mPull == -1) {
                    float h = Math.max(0, Math.min(-dy / 2, mBottomHeight));
                    offset(-h);
                    if (mBottom != null) mBottom.onPullingUp(h / mBottomHeight, mBottomHeight, mBottomHeight);
                }
                return mPull != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull == 1) {
                    if (dy / 2 >= mHeadHeight) {
                        startRefresh();
                    } else {
                        if (mHeader != null) mHeader.onPullReleasing(Math.max(0, dy / 2) / mHeadHeight, mMaxHeadHeight, mHeadHeight);
                        offset(0);
                        if (mHeader != null) mHeader.reset();
                    }
                } else if (mPull == -1) {
                    startLoadMore();
                }
                mPull = 0;
                return false;
            default:
                return false;
        }
    }
}
