// Stands in for the "Android-PullToRefresh" library as the app ships it (package
// com.pulltorefresh.library), which no registry serves. It wraps one refreshable view: pulled at
// the start or end that its Mode allows, it shows a loading header or footer and calls the
// listener; the owner closes it with onRefreshComplete().
package com.pulltorefresh.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pulltorefresh.library.ILoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the refreshable view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a pull from either end was released far enough. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told onPullDownToRefresh() after a pull from the start, onPullUpToRefresh() from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger moves the header or footer by its distance divided by this. */
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int refreshDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean justScrolling;
    private boolean layoutBuilt;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullFromStart;
    private float initialY;
    private float lastY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = makeLoadingView(context);
        footerView = makeLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        layoutBuilt = true;
    }

    /** The header, the refreshable view and the footer are in place. */
    protected final boolean isLayoutBuilt() {
        return layoutBuilt;
    }

    private static TextView makeLoadingView(Context context) {
        // The header and footer are a single centred text, without the arrow image, progress
        // spinner and last-updated label that the library's loading layout shows.
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setVisibility(GONE);
        return view;
    }

    /** Makes the view that this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The wrapped view is scrolled to its start. */
    protected abstract boolean isReadyForPullStart();

    /** The wrapped view is scrolled to its end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** While true the view only scrolls: no pull starts, whatever the mode. */
    public void setJustScrolling(boolean justScrolling) {
        this.justScrolling = justScrolling;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh that the last pull started: the header and footer close. */
    public final void onRefreshComplete() {
        // The header and footer shrink to nothing at once here, while the library scrolls them
        // back out of view with an animation.
        refreshing = false;
        showPull(headerView, 0, null);
        showPull(footerView, 0, null);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Restyles the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final java.util.List<TextView> views = new java.util.ArrayList<>();
        if (includeStart) {
            views.add(headerView);
        }
        if (includeEnd) {
            views.add(footerView);
        }
        return new ILoadingLayout() {
            @Override
            public void setLoadingTextColor(ColorStateList color) {
                for (TextView view : views) {
                    view.setTextColor(color);
                }
            }

            @Override
            public void setLoadingTextSize(float size) {
                for (TextView view : views) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
            }
        };
    }

    private boolean pullEnabled() {
        // No touch is handled while a refresh runs, so the wrapped view keeps scrolling, while the
        // library by default swallows moves during a refresh.
        return !justScrolling && !refreshing && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    /**
     * A pull resizes the header or footer, which takes room from the refreshable view in this
     * LinearLayout, while the library scrolls the whole layout to bring a header into view from
     * beyond its edge.
     */
    private void showPull(TextView view, int height, String text) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
        view.setVisibility(height > 0 ? VISIBLE : GONE);
        if (text != null) {
            view.setText(text);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - lastY;
                if (Math.abs(diff) > touchSlop) {
                    if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullFromStart = true;
                    } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullFromStart = false;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                return mode.permitsPullFromStart() && isReadyForPullStart()
                        || mode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                int distance = (int) (Math.abs(lastY - initialY) / FRICTION);
                String text = distance >= refreshDistance ? "Release to refresh" : "Pull to refresh";
                showPull(pullFromStart ? headerView : footerView, distance, text);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                int pulled = (int) (Math.abs(lastY - initialY) / FRICTION);
                if (pulled >= refreshDistance) {
                    startRefresh(pullFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The listener is called as soon as the pull is released here, while the library calls it only
     * once the header has scrolled into place.
     */
    private void startRefresh(boolean fromStart) {
        refreshing = true;
        showPull(fromStart ? headerView : footerView, refreshDistance, "Loading...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
