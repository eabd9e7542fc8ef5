// Stands in for the "BubbleView" library (package com.cpiz.android.bubbleview), which no registry
// serves: a popup that shows a bubble next to an anchor view, its arrow pointing at the anchor.
// h(ms) = setCancelOnLater(ms), k(anchor, pos, marginH, marginV) = showArrowTo(...).
package com.cpiz.android.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private final BubbleTextView bubbleView;
    private long cancelOnLater;
    private final Runnable dismissRunnable = this::dismiss;

    /**
     * Only a BubbleTextView is taken as the bubble in this stub, whereas the library accepts any
     * of its bubble views through a shared bubble type.
     */
    public BubblePopupWindow(View contentView, BubbleTextView bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /** Closes the popup this many ms after it shows; 0 keeps it open. */
    public void h(long delayMillis) {
        cancelOnLater = delayMillis;
    }

    /** Shows the bubble at pos relative to anchor, moved by the margins (px). */
    public void k(View anchor, RelativePos pos, int marginH, int marginV) {
        View content = getContentView();
        // The arrow only gets its side here, and BubbleTextView draws it at the middle of that
        // side. An aligned or offset bubble may then not point at the anchor, while the library
        // can aim the arrow at the anchor.
        bubbleView.setArrowDirection(arrowFor(pos));
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int x;
        switch (pos.getHorizontalRelate()) {
            case RelativePos.TO_LEFT_OF:
                x = left - width - marginH;
                break;
            case RelativePos.TO_RIGHT_OF:
                x = left + anchor.getWidth() + marginH;
                break;
            case RelativePos.ALIGN_LEFT:
                x = left + marginH;
                break;
            case RelativePos.ALIGN_RIGHT:
                x = left + anchor.getWidth() - width - marginH;
                break;
            default:
                x = left + (anchor.getWidth() - width) / 2 + marginH;
                break;
        }
        int y;
        switch (pos.getVerticalRelate()) {
            case RelativePos.ABOVE:
                y = top - height - marginV;
                break;
            case RelativePos.BELOW:
                y = top + anchor.getHeight() + marginV;
                break;
            case RelativePos.ALIGN_TOP:
                y = top + marginV;
                break;
            case RelativePos.ALIGN_BOTTOM:
                y = top + anchor.getHeight() - height - marginV;
                break;
            default:
                y = top + (anchor.getHeight() - height) / 2 + marginV;
                break;
        }
        if (isShowing()) {
            update(x, y, width, height);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
        content.removeCallbacks(dismissRunnable);
        if (cancelOnLater > 0) {
            content.postDelayed(dismissRunnable, cancelOnLater);
        }
    }

    private static BubbleTextView.ArrowDirection arrowFor(RelativePos pos) {
        switch (pos.getVerticalRelate()) {
            case RelativePos.BELOW:
                return BubbleTextView.ArrowDirection.Up;
            case RelativePos.ABOVE:
                return BubbleTextView.ArrowDirection.Down;
            default:
                break;
        }
        switch (pos.getHorizontalRelate()) {
            case RelativePos.TO_RIGHT_OF:
                return BubbleTextView.ArrowDirection.Left;
            case RelativePos.TO_LEFT_OF:
                return BubbleTextView.ArrowDirection.Right;
            default:
                return BubbleTextView.ArrowDirection.None;
        }
    }
}
