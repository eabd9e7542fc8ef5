/*
 * A search input view that reports the current keyword to searchListener after every text change
 * and on the done, send, next and search editor actions, and shows the delete icon only while the
 * keyword is not empty. setKeyHint can switch it to click-to-search mode, hiding the real input
 * behind a label that runs a click listener. Setters return the bar so calls can be chained.
 * Background and right-button styling from XML attributes are applied once in init.
 */
package com.zentalia.wiimu.common.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.zentalia.wiimu.common.StyleableIds
import com.zentalia.wiimu.common.databinding.CommonLayoutSearchBarBinding
import com.zentalia.wiimu.common.notEmptyObject
import com.zentalia.wiimu.common.utils.KeyboardUtils
import com.zentalia.wiimu.common.utils.setGoneIf
import com.zentalia.wiimu.common.utils.setVisibleIf

class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1, defStyleRes: Int = -1) :
    XCustomView<CommonLayoutSearchBarBinding>(context, attrs, defStyleAttr, defStyleRes),
    TextWatcher,
    TextView.OnEditorActionListener
{
    interface SearchListener {
        fun onSearch(keyword: String)
    }

    // With no listener, searches are still run and the delete icon still updates, but nothing is
    // reported.
    var searchListener: SearchListener? = null

    fun setRightButton(buttonName: String?, listener: OnClickListener?): SearchBar {
        with(viewBinding) {
            rightButton.setOnClickListener(listener)
            rightButton.text = buttonName
            // The button shows when it has text or a listener, so a listener alone shows it with
            // no text.
            rightButton.setVisibleIf(buttonName.notEmptyObject() || listener != null)
        }
        return this
    }

    var keyword: String
        get() = viewBinding.keyword.text.toString()
        set(value) {
            // Setting the text goes through the text watcher, so the listener is called just as
            // for typed input.
            viewBinding.keyword.setText(value)
        }

    private fun doSearch(s: Editable?) {
        // A null Editable counts as an empty keyword, which hides the delete icon.
        val keyword_ = s?.toString() ?: ""
        searchListener?.onSearch(keyword_)
        setDeleteVisible(keyword_.notEmptyObject())
    }

    override fun onInitListener(viewBinding: CommonLayoutSearchBarBinding) {
        super.onInitListener(viewBinding)
        viewBinding.deleteIv.setOnClickListener {
            // Clearing the text fires afterTextChanged, so the listener gets an empty keyword
            // before the keyboard is shown again.
            viewBinding.keyword.setText("")
            showSoftInput()
        }
        viewBinding.keyword.setOnEditorActionListener(this)
        viewBinding.keyword.addTextChangedListener(this)
    }

    override fun onInitView(viewBinding: CommonLayoutSearchBarBinding) {
        super.onInitView(viewBinding)
    }

    private fun setDeleteVisible(visible: Boolean) {
        viewBinding.deleteIv.setVisibleIf(visible)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(keyword: Editable) {
        doSearch(keyword)
    }

    fun hideLogo(): SearchBar {
        viewBinding.logoIv.visibility = View.GONE
        return this
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        when (actionId) {
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_SEND,
            EditorInfo.IME_ACTION_NEXT,
            EditorInfo.IME_ACTION_SEARCH -> {
                // The listener is called here even though the last edit already reported the same
                // text; the keyboard is then hidden.
                doSearch(viewBinding.keyword.editableText)
                KeyboardUtils.hideSoftInput(viewBinding.keyword)
                handled = true
            }
        }
        // Other action ids return false so the editor's default handling still runs.
        return handled
    }

    fun requestFocusOfInput(): SearchBar {
        viewBinding.keyword.requestFocus()
        return this
    }

    fun setBackListener(listener: OnClickListener?): SearchBar {
        with(viewBinding) {
            back.setVisibleIf(listener != null)
            back.setOnClickListener(listener)
        }
        return this
    }

    fun setBarBackgroundResource(resId: Int): SearchBar {
        // -1 is the default that init passes when the attribute is absent, and it leaves the
        // current background in place.
        if (resId != -1) {
            viewBinding.searchContainer.setBackgroundResource(resId)
        }
        return this
    }

    @JvmOverloads
    fun setKeyHint(hint: String?, listener: OnClickListener? = null) : SearchBar {
        // With a listener the real input is gone and the hint goes on the label; without one the
        // hint is set on the editable input.
        val isClickToSearch = listener != null
        viewBinding.keyword.setGoneIf(isClickToSearch)
        viewBinding.fakeKeyword.setVisibleIf(isClickToSearch)
        if (isClickToSearch) {
            viewBinding.searchContainer.setOnClickListener(listener)
            viewBinding.fakeKeyword.text = hint
        } else {
            viewBinding.keyword.hint = hint
        }
        return this
    }

    fun setRightButtonBackgroundResource(resId: Int): SearchBar {
        if (resId != -1) {
            viewBinding.rightButton.setBackgroundResource(resId)
        }
        return this
    }

    fun setRightButtonListener(listener: OnClickListener?): SearchBar {
        // Keeps the button's current text, so visibility is decided again from that text and the
        // new listener.
        return setRightButton(viewBinding.rightButton.text.toString(), listener)
    }

    fun showSoftInput() {
        requestFocusOfInput()
        KeyboardUtils.showSoftInput(viewBinding.keyword)
    }

    init {
        // Without attributes no styling is read; with them, a missing button text and the null
        // listener leave the right button hidden.
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(this, StyleableIds.SearchBar, defStyleAttr, defStyleRes)
            setBarBackgroundResource(typedArray.getResourceId(StyleableIds.barBackground, -1))
            setRightButtonBackgroundResource(typedArray.getResourceId(StyleableIds.rightButtonBackground, -1))
            setRightButton(typedArray.getString(StyleableIds.rightButtonText), null)
            typedArray.recycle()
        }
    }
}
