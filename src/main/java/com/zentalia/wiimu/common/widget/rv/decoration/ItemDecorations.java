package com.zentalia.wiimu.common.widget.rv.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a list.
 */
public final class ItemDecorations {

    private ItemDecorations() {
    }

    /**
     * Equal gaps of spacingPx between the columns of a grid of spanCount columns and between its
     * rows; none at the outer edges.
     */
    public static RecyclerView.ItemDecoration gridSpacing(Context context, int spanCount, int spacingPx) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
                    return;
                }
                int column = position % spanCount;
                outRect.left = column * spacingPx / spanCount;
                outRect.right = spacingPx - (column + 1) * spacingPx / spanCount;
                outRect.top = position >= spanCount ? spacingPx : 0;
            }
        };
    }
}
