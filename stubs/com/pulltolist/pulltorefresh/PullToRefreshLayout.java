// Stands in for the "PullToRefreshLayout" library (package com.pulltolist.pulltorefresh), which no
// registry serves. The layout holds one Pullable content view: pulled down at its top it shows a
// refresh header and calls onRefresh, pulled up at its end it shows a load-more footer and calls
// onLoadMore; the owner closes either with refreshCompleted() / loadmoreCompleted().
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.pullableview.Pullable;

public class PullToRefreshLayout extends RelativeLayout {

    /** Told when a pull was released far enough. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    /** The finger moves the content by its distance divided by this. */
    private static final float RATIO = 2f;

    private int state = INIT;
    private OnRefreshListener listener;
    private final TextView refreshStateView;
    private final TextView loadStateView;
    private final float refreshDist;
    private final float loadmoreDist;
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    private boolean pulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshDist = 60 * density;
        loadmoreDist = 60 * density;
        refreshStateView = makeStateView(context);
        loadStateView = makeStateView(context);
        addView(refreshStateView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
        addView(loadStateView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) loadmoreDist));
        showState(INIT);
    }

    /**
     * The header and footer are plain text views made in code, without the arrow and progress
     * icons that the library's header and footer show.
     */
    private static TextView makeStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Closes the refresh header that a pull down opened. */
    public void refreshCompleted() {
        // The header closes at once here, while the library first shows a result and then slides
        // the header shut with an animation.
        pullDownY = 0;
        showState(INIT);
        requestLayout();
    }

    /** Closes the load-more footer that a pull up opened. */
    public void loadmoreCompleted() {
        pullUpY = 0;
        showState(INIT);
        requestLayout();
    }

    public void setRefreshStateTextViewColor(int color) {
        refreshStateView.setTextColor(color);
    }

    public void setLoadStateTextViewColor(int color) {
        loadStateView.setTextColor(color);
    }

    public void setRefreshingViewBackground(Drawable background) {
        refreshStateView.setBackground(background);
    }

    public void setLoadmoreViewBackground(Drawable background) {
        loadStateView.setBackground(background);
    }

    private void showState(int newState) {
        state = newState;
        switch (state) {
            case RELEASE_TO_REFRESH:
                refreshStateView.setText("Release to refresh");
                break;
            case REFRESHING:
                refreshStateView.setText("Refreshing...");
                break;
            case RELEASE_TO_LOAD:
                loadStateView.setText("Release to load more");
                break;
            case LOADING:
                loadStateView.setText("Loading...");
                break;
            default:
                refreshStateView.setText("Pull down to refresh");
                loadStateView.setText("Pull up to load more");
                break;
        }
    }

    /** The view that is pulled: the first child that is not one of the two state views. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshStateView && child != loadStateView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = contentView();
        return content instanceof Pullable ? ((Pullable) content).canPullDown() : false;
    }

    private boolean canPullUp() {
        View content = contentView();
        return content instanceof Pullable ? ((Pullable) content).canPullUp() : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // RATIO stays 2 here, while the library raises the ratio as the pull grows, so in
                // the library a long pull gets stiffer.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    pulling = true;
                    if (state != REFRESHING) {
                        showState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    pulling = true;
                    if (state != LOADING) {
                        showState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                    }
                } else {
                    pulling = false;
                }
                if (pulling) {
                    requestLayout();
                    // the content must not scroll or click while it is pulled
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    // The header jumps straight to its open height here, while the library
                    // animates it back to that height after the release.
                    pullDownY = refreshDist;
                    showState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -loadmoreDist;
                    showState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state != REFRESHING && state != LOADING) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                pulling = false;
                requestLayout();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View content = contentView();
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        int contentTop = offset + getPaddingTop();
        int contentBottom = contentTop + (content != null ? content.getMeasuredHeight() : 0);
        if (content != null) {
            content.layout(content.getLeft(), contentTop, content.getRight(), contentBottom);
        }
        refreshStateView.layout(0, contentTop - refreshStateView.getMeasuredHeight(), width, contentTop);
        loadStateView.layout(0, contentBottom, width, contentBottom + loadStateView.getMeasuredHeight());
    }
}
