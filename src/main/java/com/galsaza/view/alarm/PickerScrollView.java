/*
 * Owns its own copy of the entries, so a caller's later changes to the list it passed to setData
 * do not show. A drag adds to moveLen, and each half spacing passed turns into a one-step change
 * of selected, so moveLen stays near ±half a spacing while onDraw places entries around selected,
 * shifted by moveLen. The listener hears nothing during a drag, only on release, cancel or
 * setSelected. Call setData before setSelected, since setSelected ignores an index outside the
 * current entries.
 */
package com.galsaza.view.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsaza.view.alarm.bean.ItemPicker;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * A wheel of texts (hours, minutes, AM/PM): the selected one sits in the middle in the large
 * size, its neighbours above and below get smaller and fainter. Dragging turns the wheel; on
 * release it snaps to the nearest entry and the listener hears the selection.
 */
public class PickerScrollView extends View {

    /** Distance between two entries, in multiples of the small text size. */
    private static final float MARGIN_ALPHA = 2.8f;

    /**
     * Filled only by setData. The entries are copied in, so clearing or changing the caller's list
     * later does not change the wheel.
     */
    private final List<ItemPicker> data = new ArrayList<>();
    /**
     * Index into data, kept in 0..size-1 while data is not empty, and 0 when it is.
     */
    private int selected = 0;
    /**
     * Size, in pixels, of the entry drawn at the centre. An entry half the view's height away is
     * drawn in mMinTextSize.
     */
    private float mMaxTextSize = 40;
    private float mMinTextSize = 20;
    private int textColor = ThemeColors.sectionColor; // the page's text colour, as the alarm page sets it
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float lastDownY;
    /**
     * Drag distance in pixels not yet turned into a selection step; positive means dragged
     * downward. It goes back to 0 on release, which makes the wheel snap.
     */
    private float moveLen = 0;
    private OnSelectListener listener;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ItemPicker> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Keeps the old index when it still fits, otherwise clamps it. For example, selected 30
        // with a new 12-entry list gives 11. The listener is not told.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        invalidate();
    }

    /** Selects the entry at index (ignored when out of range) and tells the listener. */
    public void setSelected(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        selected = index;
        // Drops any pending drag so the new entry is drawn exactly at the centre.
        moveLen = 0;
        invalidate();
        notifySelected();
    }

    public void setmMaxTextSize(float size) {
        this.mMaxTextSize = size;
        invalidate();
    }

    public void setmMinTextSize(float size) {
        this.mMinTextSize = size;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    private void notifySelected() {
        if (listener != null && selected >= 0 && selected < data.size()) {
            listener.onSelect(data.get(selected), selected);
        }
    }

    private float spacing() {
        // With the default sizes, 2.8 × 20 = 56 pixels between entries.
        return MARGIN_ALPHA * mMinTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Used only to skip drawing while the view has no height, for example before layout.
        float maxRange = getHeight() / 4f;
        if (maxRange <= 0) {
            return;
        }
        // For example, height 300 and spacing 56 give 150 / 56 = 2, plus 1 makes 3, so entries
        // −3..3 around the selection are drawn. That covers half the height in each direction,
        // plus one more for the drag offset.
        int visible = (int) (getHeight() / 2f / spacing()) + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float offset = i * spacing() + moveLen;
            // Falls linearly from 1 at the centre to 0 at half the height. For example, height 300
            // and offset 75 give 0.5, which means size 30 and alpha 255 × 0.65 = 165.
            float scale = Math.max(0f, 1f - Math.abs(offset) / (getHeight() / 2f));
            paint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
            int alpha = (int) (255 * (0.3f + 0.7f * scale));
            // The fade is multiplied by the colour's own alpha, so a translucent textColor stays
            // translucent.
            paint.setColor(Color.argb(alpha * Color.alpha(textColor) / 255,
                    Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracts the midpoint of the font's top and bottom so the text is centred
            // vertically on cy + offset, not sitting on it.
            float baseline = cy + offset - (fm.bottom / 2f + fm.top / 2f);
            canvas.drawText(data.get(index).getShowContent(), cx, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the parent when the wheel cannot turn.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                // Stops a scrolling parent from taking the drag away part way through.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastDownY is moved each time, so only the movement since the last event is
                // added.
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // Each full spacing dragged moves the selection by one entry.
                while (moveLen > spacing() / 2 && selected > 0) {
                    selected--;
                    moveLen -= spacing();
                }
                while (moveLen < -spacing() / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += spacing();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the selected entry and reports it once per gesture, also when it has
                // not changed.
                moveLen = 0;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                notifySelected();
                return true;
            default:
                // Keeps consuming the other actions so the gesture stays with this view.
                return true;
        }
    }

    public interface OnSelectListener {
        void onSelect(ItemPicker pickers, int index);
    }
}
