/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps
 * one scrolling content view (from XML). Pulling down at the top of the content past the header's
 * height and letting go starts a refresh (onRefresh); pulling up at its end past the footer's
 * height starts a load-more (onLoadMore), unless load-more is off or the layout is in the
 * "no more data" state. The header/footer stay out until finishRefresh / finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** Pulled views follow the finger at this fraction of its travel. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableFooterTranslationContent = true;
    private boolean enableScrollContentWhenLoaded = true;
    private int reboundDuration = 300;

    /** Current pull: above 0 the header is out by that many pixels, below 0 the footer is. */
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float dragStartY;
    /** 1 while the header is dragged, -1 while the footer is, 0 otherwise. */
    private int dragging;

    private final ViewTreeObserver.OnScrollChangedListener autoLoadMore = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (enableAutoLoadMore && dragging == 0 && canLoadMore() && content != null
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    /**
     * XML attributes go to the base view only, while SmartRefreshLayout also reads its settings
     * (such as srlEnableLoadMore or srlDragRate) from them, so here only the setters change
     * behaviour.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moveSpinner(spinner);
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(noMoreData);
        moveSpinner(spinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        this.loadMoreListener = listener;
    }

    /**
     * false: pulling up never shows the footer nor loads more.
     */
    public void setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
    }

    /**
     * true (the default): scrolling the content to its end starts a load-more without a pull.
     */
    public void setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
    }

    /**
     * The stand-in has no over-scroll bounce at all; every caller asks for none (false).
     */
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    /**
     * true (the default): the content moves up with the footer; false: the footer slides over it.
     */
    public void setEnableFooterTranslationContent(boolean enabled) {
        this.enableFooterTranslationContent = enabled;
        moveSpinner(spinner);
    }

    /**
     * true (the default): after a successful load-more the content scrolls by the footer's
     * height, so the first new rows show where the footer was.
     */
    public void setEnableScrollContentWhenLoaded(boolean enabled) {
        this.enableScrollContentWhenLoaded = enabled;
    }

    /**
     * How long the header/footer take to slide back, in milliseconds.
     */
    public void setReboundDuration(int duration) {
        this.reboundDuration = duration;
    }

    /**
     * The stand-in's footer shows "no more data" each time the end of the content is pulled in
     * that state, which is what every caller asks for (true).
     */
    public void setEnableFooterFollowWhenLoadFinished(boolean enabled) {
    }

    /**
     * Starts a refresh as if the header had been pulled and let go: onRefresh is called now.
     */
    public void autoRefresh() {
        if (state == RefreshState.None && refreshListener != null) {
            startRefresh();
        }
    }

    /**
     * Ends a running refresh; the header tells success or failure while it slides back.
     */
    public void finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing) {
            return;
        }
        state = RefreshState.None;
        if (header != null) {
            header.onStateChanged(success ? RefreshState.RefreshFinish : RefreshState.RefreshFailed);
        }
        // The header slides back at once, whereas SmartRefreshLayout first waits for the delay its
        // header returns from onFinish, so a finished message stays visible.
        animateSpinner(0);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * Ends a running load-more; the footer tells success or failure while it slides back.
     */
    public void finishLoadMore(boolean success) {
        if (state != RefreshState.Loading) {
            return;
        }
        state = RefreshState.None;
        if (footer != null) {
            footer.onStateChanged(success ? RefreshState.LoadFinish : RefreshState.LoadFailed);
        }
        final int pulled = -spinner;
        if (success && enableScrollContentWhenLoaded && pulled > 0 && getContent() != null) {
            // After the new rows are laid out, the footer's space is given to the content by
            // scrolling it, so what the user sees does not jump.
            post(() -> {
                View content = getContent();
                if (state == RefreshState.None && dragging == 0 && spinner == -pulled
                        && content != null && content.canScrollVertically(1)) {
                    moveSpinner(0);
                    content.scrollBy(0, pulled);
                    notifyState(RefreshState.None);
                } else if (state == RefreshState.None) {
                    animateSpinner(0);
                }
            });
        } else {
            // As in finishRefresh, the footer slides back without the pause that
            // SmartRefreshLayout takes from the footer's onFinish.
            animateSpinner(0);
        }
    }

    /**
     * Ends a running load-more and enters the "no more data" state.
     */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
    }

    @Override
    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        notifyState(RefreshState.Refreshing);
        animateSpinner(headerHeight());
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = RefreshState.Loading;
        notifyState(RefreshState.Loading);
        animateSpinner(-footerHeight());
        loadMoreListener.onLoadMore(this);
    }

    private boolean canLoadMore() {
        return state == RefreshState.None && enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    private void notifyState(RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case Refreshing:
                if (header != null) {
                    header.onStateChanged(newState);
                }
                break;
            case PullUpToLoad:
            case ReleaseToLoad:
            case Loading:
                if (footer != null) {
                    footer.onStateChanged(newState);
                }
                break;
            default:
                if (header != null) {
                    header.onStateChanged(newState);
                }
                if (footer != null) {
                    footer.onStateChanged(newState);
                }
                break;
        }
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pulls start only from touches seen here and in onTouchEvent. Unlike SmartRefreshLayout,
        // this stub is no nested scrolling parent, so scrolls handed up by a nested scrolling
        // child never move the header or footer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev);
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDragIfPulled(ev);
                }
                if (dragging != 0) {
                    // The pull follows the finger at a fixed half rate without limit, while
                    // SmartRefreshLayout damps it beyond the header or footer height, up to a
                    // maximum.
                    int offset = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                    offset = dragging > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    moveSpinner(offset);
                    if (dragging > 0) {
                        notifyState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else if (!noMoreData) {
                        notifyState(-offset >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (state != RefreshState.None || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        View content = getContent();
        if (dy > 0 && (content == null || !content.canScrollVertically(-1))) {
            dragging = 1;
        } else if (dy < 0 && enableLoadMore && (content == null || !content.canScrollVertically(1))) {
            dragging = -1;
        }
        if (dragging != 0) {
            if (animator != null) {
                animator.cancel();
            }
            dragStartY = ev.getY() - spinner / DRAG_RATE;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void release() {
        if (spinner > 0 && spinner >= headerHeight() && refreshListener != null) {
            startRefresh();
        } else if (spinner < 0 && -spinner >= footerHeight() && canLoadMore()) {
            startLoadMore();
        } else {
            animateSpinner(0);
        }
    }

    private void animateSpinner(final int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (spinner == target) {
            if (target == 0 && state == RefreshState.None) {
                notifyState(RefreshState.None);
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(reboundDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && target == 0 && state == RefreshState.None) {
                    notifyState(RefreshState.None);
                }
            }
        });
        animator.start();
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (header != null) {
            header.getView().setTranslationY(value);
        }
        if (footer != null) {
            footer.getView().setTranslationY(value);
        }
        View content = getContent();
        if (content != null) {
            content.setTranslationY(value < 0 && !enableFooterTranslationContent ? 0 : value);
        }
    }

    private int headerHeight() {
        int height = header == null ? 0 : header.getView().getMeasuredHeight();
        // With no header set, the pull still works against 60dp but shows nothing, whereas
        // SmartRefreshLayout adds a default header when none is given.
        return height > 0 ? height : dp(60);
    }

    private int footerHeight() {
        int height = footer == null ? 0 : footer.getView().getMeasuredHeight();
        return height > 0 ? height : dp(50);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The wrapped view: the first child that is neither header nor footer.
     */
    private View getContent() {
        // Any view from XML counts as content here, even one meant as header or footer, and later
        // children are laid out but never pulled; SmartRefreshLayout instead recognises header and
        // footer children in XML and takes at most three children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isIndicator(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean isIndicator(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    // ---- window ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadMore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadMore);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isIndicator(child)) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        height = Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (header != null && child == header.getView()) {
                child.layout(0, -child.getMeasuredHeight(), width, 0);
            } else if (footer != null && child == footer.getView()) {
                child.layout(0, height, width, height + child.getMeasuredHeight());
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get plain MarginLayoutParams, so SmartRefreshLayout's own child attributes such
        // as layout_srlSpinnerStyle or layout_srlBackgroundColor are ignored here, while its own
        // LayoutParams class reads them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
