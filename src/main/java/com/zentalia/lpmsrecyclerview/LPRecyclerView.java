package com.zentalia.lpmsrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;

/**
 * A RecyclerView that asks for more items when it is scrolled to its end and for a refresh when
 * it is pulled down at its top. The owner answers with refreshComplete(...) when its data came,
 * and setNoMore(true) when there is nothing more to load. While loading, or when there is no
 * more, a hint line is drawn below the last item.
 */
public class LPRecyclerView extends RecyclerView {

    /** Scroll events of the list, for owners that react to them (for example to hide a keyboard). */
    public interface LScrollListener {
        default void onScrollUp() {
        }

        default void onScrollDown() {
        }

        default void onScrolled(int dx, int dy) {
        }

        default void onScrollStateChanged(int state) {
        }
    }

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private LScrollListener lScrollListener;
    private String loadingHint = "Loading...";
    private String noMoreHint = "";
    /** Drawn at the top of the list while a refresh runs (setArrowImageView). */
    private Drawable arrow;

    private float downY = -1;
    private final int refreshDistance;
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int hintHeight;

    public LPRecyclerView(Context context) {
        this(context, null);
    }

    public LPRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = (int) (64 * density);
        hintHeight = (int) (48 * density);
        hintPaint.setTextSize(14 * density);
        hintPaint.setColor(0xff888888);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        addItemDecoration(new FooterHint());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (lScrollListener != null) {
                    lScrollListener.onScrollStateChanged(newState);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (lScrollListener != null) {
                    lScrollListener.onScrolled(dx, dy);
                    if (dy > 0) {
                        lScrollListener.onScrollUp();
                    } else if (dy < 0) {
                        lScrollListener.onScrollDown();
                    }
                }
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        invalidateItemDecorations();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        lScrollListener = listener;
    }

    /** The library this stands in for picked a spinner by number; the hint line here has none. */
    public void setRefreshProgressStyle(int style) {
    }

    /** See setRefreshProgressStyle. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Texts of the hint line: while loading and when there is no more (failures show no line here). */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        invalidateItemDecorations();
    }

    /** The image shown at the top of the list while a pull refresh runs; 0 shows none. */
    public void setArrowImageView(int drawableRes) {
        arrow = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        invalidateItemDecorations();
    }

    /** Starts a refresh as if the list had been pulled down. */
    public void refresh() {
        if (refreshing || onRefreshListener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        scrollToPosition(0);
        invalidateItemDecorations();
        onRefreshListener.onRefresh();
    }

    /** The owner's data came: the refresh or load that was running is over. */
    public void refreshComplete(int itemCount) {
        refreshing = false;
        loadingMore = false;
        invalidateItemDecorations();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        invalidateItemDecorations();
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadingMore || refreshing || noMore || onLoadMoreListener == null) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        View last = getChildAt(getChildCount() - 1);
        if (last == null || getChildAdapterPosition(last) != adapter.getItemCount() - 1) {
            return;
        }
        loadingMore = true;
        invalidateItemDecorations();
        onLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && onRefreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && !canScrollVertically(-1)) {
                        downY = e.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY >= 0 && e.getY() - downY > refreshDistance && !canScrollVertically(-1)) {
                        downY = -1;
                        refresh();
                    }
                    downY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private String currentHint() {
        if (!loadMoreEnabled) {
            return null;
        }
        if (loadingMore) {
            return loadingHint;
        }
        if (noMore && noMoreHint != null && !noMoreHint.isEmpty()) {
            return noMoreHint;
        }
        return null;
    }

    /** Room below the last item, and the hint text in it. */
    private class FooterHint extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            Adapter<?> adapter = parent.getAdapter();
            if (adapter != null && currentHint() != null
                    && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                outRect.bottom = hintHeight;
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            if (refreshing && arrow != null) {
                int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : hintHeight / 2;
                int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : hintHeight / 2;
                int left = (parent.getWidth() - w) / 2;
                int top = (hintHeight - h) / 2;
                arrow.setBounds(left, top, left + w, top + h);
                arrow.draw(c);
            }
            String hint = currentHint();
            Adapter<?> adapter = parent.getAdapter();
            if (hint == null || adapter == null || parent.getChildCount() == 0) {
                return;
            }
            View last = parent.getChildAt(parent.getChildCount() - 1);
            if (parent.getChildAdapterPosition(last) != adapter.getItemCount() - 1) {
                return;
            }
            float y = last.getBottom() + hintHeight / 2f - (hintPaint.descent() + hintPaint.ascent()) / 2;
            c.drawText(hint, parent.getWidth() / 2f, y, hintPaint);
        }
    }
}
