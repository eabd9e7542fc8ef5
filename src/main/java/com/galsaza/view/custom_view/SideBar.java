/*
 * Lays out the 27 entries of LETTERS in equal rows over the view's height and maps a touch's y to
 * a row. dispatchTouchEvent handles every event itself. On up or cancel it clears the choice and
 * hides the text view; otherwise it reports a row only when it differs from choose, so a drag
 * calls the listener once per new letter. choose is shared with onDraw, which shows the chosen
 * letter white and bold.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a long list (A-Z and #). Touching or dragging over it picks a
 * letter: the listener hears it and the text view set by setTextView shows it big while the
 * finger is down.
 */
public class SideBar extends View {

    /**
     * Row i shows LETTERS[i]: the 26 letters, then #.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnLetterChangedListener listener;
    private TextView textDialog;
    private int textColor = Color.GRAY;
    /**
     * −1 means no letter is held; it also lets the first touch on any row report.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setSideTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        // Row height; for example, a 540 px tall bar gives 20 px rows.
        float single = height / (float) LETTERS.length;
        // 80% of the row height, capped at 80% of the width so a narrow bar does not clip the
        // letters.
        paint.setTextSize(Math.min(single * 0.8f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : textColor);
            paint.setFakeBoldText(i == choose);
            // The baseline sits at the bottom edge of row i.
            canvas.drawText(LETTERS[i], width / 2f, single * i + single, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Row from y: at height 540, y = 100 gives 100 / 540 × 27 = 5, the letter F. Indexes
        // outside 0 to 26, from a drag well past either end, are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Up and cancel only reset the choice and the text view; they do not call the
            // listener.
            return true;
        }
        // Only a change of row reports, so moving within one letter's row does not repeat the
        // callback.
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Every event is consumed here without calling super, so the view's own onTouchEvent and
        // click listeners are never reached.
        return true;
    }

    /**
     * Hears the picked letter. Callers implement one of the two forms; both are called.
     */
    public interface OnLetterChangedListener {
        /**
         * The empty defaults let an implementer override just one form.
         */
        default void onLetterChanged(String letter) {
        }

        default void onTouchingLetterChanged(String letter) {
        }
    }
}
