/*
 * Sets up an EditText in its constructor as a one-line plain text field whose keyboard action is
 * search. The other two constructors chain into the three-argument one, so each path gets these
 * settings.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The one-line box where a search is typed; the keyboard shows a search key.
 */
public class SearchView extends EditText {

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the theme's usual edit-text look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        // Listeners receive the search key as IME_ACTION_SEARCH in onEditorAction.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
