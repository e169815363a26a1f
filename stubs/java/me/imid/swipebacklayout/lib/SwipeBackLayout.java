/*
 * Lets a drag that starts near an enabled edge pull the window's content along and, on release,
 * either finish the host activity or slide the content back. Both touch callbacks feed track(): a
 * down picks the edge, moves past the touch slop mostly along that edge's direction start the drag
 * and shift the first child, and an up or cancel hands off to settle(). Unlike the library, it
 * draws no edge shadow or scrim and tracks touches itself rather than through a drag helper.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): wraps an activity's whole window
 * content; a drag that starts within the edge size of an enabled edge moves the content with the
 * finger, and letting go past a third of the way (or with a fling that way) slides it out and
 * finishes the activity. Otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    /**
     * The library finishes past 0.3 of the way by default and lets callers change that threshold;
     * here it is fixed at one third, with no setter.
     */
    private static final float FINISH_FRACTION = 1f / 3;
    private static final int SETTLE_DURATION = 250;

    private int edgeFlags = EDGE_LEFT;
    private boolean enableGesture = true;
    private int edgeSize;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /** The edge the current touch started at (0: none). */
    private int touchedEdge;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        edgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
    }

    /**
     * Which edges (EDGE_* flags, or-ed) a swipe may start from.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * false: no swipe finishes the activity.
     */
    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * How far from an edge, in pixels, a swipe may start.
     */
    public void setEdgeSize(int size) {
        this.edgeSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return false;
        }
        track(ev);
        return touchedEdge != 0;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                touchedEdge = edgeAt(downX, downY);
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedEdge == 0) {
                    break;
                }
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging) {
                    dragging = (touchedEdge == EDGE_LEFT && dx > touchSlop && dx > Math.abs(dy))
                            || (touchedEdge == EDGE_RIGHT && -dx > touchSlop && -dx > Math.abs(dy))
                            || (touchedEdge == EDGE_BOTTOM && -dy > touchSlop && -dy > Math.abs(dx));
                    if (dragging && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    View content = getContent();
                    if (content != null) {
                        content.animate().cancel();
                        if (touchedEdge == EDGE_LEFT) {
                            content.setTranslationX(Math.max(0, Math.min(getWidth(), dx)));
                        } else if (touchedEdge == EDGE_RIGHT) {
                            content.setTranslationX(Math.max(-getWidth(), Math.min(0, dx)));
                        } else {
                            content.setTranslationY(Math.max(-getHeight(), Math.min(0, dy)));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean canceled = ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                    }
                    settle(!canceled);
                }
                dragging = false;
                touchedEdge = 0;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    private int edgeAt(float x, float y) {
        if ((edgeFlags & EDGE_LEFT) != 0 && x <= edgeSize) {
            return EDGE_LEFT;
        }
        if ((edgeFlags & EDGE_RIGHT) != 0 && x >= getWidth() - edgeSize) {
            return EDGE_RIGHT;
        }
        if ((edgeFlags & EDGE_BOTTOM) != 0 && y >= getHeight() - edgeSize) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    /**
     * Slides the content out and finishes the activity if the swipe went far or fast enough that
     * way, otherwise slides it back.
     */
    private void settle(boolean mayFinish) {
        View content = getContent();
        if (content == null) {
            return;
        }
        float vx = velocityTracker == null ? 0 : velocityTracker.getXVelocity();
        float vy = velocityTracker == null ? 0 : velocityTracker.getYVelocity();
        boolean finish;
        float target;
        if (touchedEdge == EDGE_LEFT) {
            finish = content.getTranslationX() > getWidth() * FINISH_FRACTION || vx > minFlingVelocity;
            target = getWidth();
        } else if (touchedEdge == EDGE_RIGHT) {
            finish = -content.getTranslationX() > getWidth() * FINISH_FRACTION || -vx > minFlingVelocity;
            target = -getWidth();
        } else {
            finish = -content.getTranslationY() > getHeight() * FINISH_FRACTION || -vy > minFlingVelocity;
            target = -getHeight();
        }
        finish &= mayFinish;
        if (!finish) {
            content.animate().translationX(0).translationY(0).setDuration(SETTLE_DURATION).start();
            return;
        }
        final Activity activity = findActivity();
        if (touchedEdge == EDGE_BOTTOM) {
            content.animate().translationY(target);
        } else {
            content.animate().translationX(target);
        }
        content.animate().setDuration(SETTLE_DURATION).withEndAction(() -> {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }).start();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
