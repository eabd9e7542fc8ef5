/*
 * Keeps the end compound drawable in step with focus and text, and treats a tap on it as "clear".
 * The constructor loads and sizes the icon, then both the focus listener and the text watcher call
 * updateClearIcon, which sets or removes the end slot while keeping the other three slots.
 * onTouchEvent acts on the icon only while the end slot holds a drawable.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.vifa.home.R;

/**
 * A text box with a clear button at its end: the button shows while the box holds text and has
 * focus, and a tap on it empties the box.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Loaded once in the constructor; stays null when ContextCompat finds no drawable, and then
     * the end slot never shows anything.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_search_del_f);
        if (clearDrawable != null) {
            // setCompoundDrawables, unlike the WithIntrinsicBounds form, needs the bounds already
            // set; onTouchEvent also reads the icon width from these bounds.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // A view holds one focus listener, so setting another from outside would stop the icon
        // from following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the first state; with no focus yet, the icon starts hidden.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Slots 0 to 3 are left, top, right and bottom; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which hides the icon; returning true keeps
            // the lift from moving the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
