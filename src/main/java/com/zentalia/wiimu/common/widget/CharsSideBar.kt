/*
 * Draws a vertical column of index strings and turns touches on it into selections. The touch y is
 * divided by a fixed item height to pick an index. A new in-range index is passed to the listener,
 * shown in the optional toast view and stored in mChooseIndex, which onDraw reads to paint that
 * item in the selected color. Lifting or cancelling clears the choice, the background and the
 * toast.
 */
package com.zentalia.wiimu.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.CommonUtils
import kotlin.math.min

class CharsSideBar : View {
    private var mChooseIndex = -1
    private var onCharSelectedListener: OnCharSelectedListener? = null
    private var mChars: List<String> = IndexLetters.getIndexLetters()

    // Item height: the view height split over the chars, capped at a maximum
    private val mCharItemHeight: Int by lazy {
        // Evaluated once on first access, so later height changes or setChars calls leave it
        // unchanged.
        min((height / mChars.size).toDouble(), IndexLetters.getMaxCharItemHeight().toDouble()).toInt()
    }
    /**
     * Opaque white as an ARGB int.
     */
    private var mNormalCharColor = -0x1
    private var mSelectedCharColor = Color.parseColor("#3399ff")

    private var mToastView: TextView? = null
    private val paint =
        Paint().apply {
            color = mNormalCharColor
            typeface = Typeface.DEFAULT
            isAntiAlias = true
            textSize = resources.getDimensionPixelSize(AppGlobals.sideBarTextSize).toFloat()
        }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val oldChoose = mChooseIndex
        val listener = onCharSelectedListener
        // Row under the finger: for example, item height 40 and y 130 give row 3.
        val c = (event.y / mCharItemHeight).toInt()
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                mChooseIndex = -1
                invalidate()
                if (mToastView != null) {
                    mToastView!!.visibility = INVISIBLE
                }
            }

            else ->
                if (oldChoose != c && c in mChars.indices) {
                    listener?.onCharSelected(mChars[c])
                    if (mToastView != null) {
                        mToastView!!.text = mChars[c]
                        mToastView!!.visibility = VISIBLE
                    }
                    mChooseIndex = c
                    invalidate()
                }
        }
        // Consumes every event so the view keeps receiving the whole gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in mChars.indices) {
            if (i == mChooseIndex) {
                paint.color = mSelectedCharColor
            }
            val xPos = width / 2 - paint.measureText(mChars[i]) / 2
            // The baseline of item i sits at (i + 1) item heights, so 40 px items put item 0 at 40
            // and item 2 at 120.
            val yPos = (mCharItemHeight + i * mCharItemHeight).toFloat()
            canvas.drawText(mChars[i], xPos, yPos, paint)
            if (i == mChooseIndex) {
                // Restores the normal color so later items are not drawn highlighted.
                paint.color = mNormalCharColor
            }
        }
    }

    /**
     * 外部方法 设置右边字母表字体颜色
     */
    fun setCharNormalChar(color: Int) {
        mNormalCharColor = color
        // The paint holds the normal color between draws, so it is updated here, while the
        // selected color is only applied inside onDraw.
        paint.color = color
        invalidate()
    }

    /**
     * 外部方法 设置右边字母表被选中字体颜色
     */
    fun setCharSelectedChar(color: Int) {
        mSelectedCharColor = color
        invalidate()
    }

    fun setChars(chars: List<String>?) {
        // Null or empty input falls back to the default letters, and no redraw is requested.
        mChars = if (CommonUtils.isEmptyObject(chars)) {
            IndexLetters.getIndexLetters()
        } else {
            chars!!
        }
    }

    fun setOnCharSelectedListener(onCharSelectedListener: OnCharSelectedListener) {
        this.onCharSelectedListener = onCharSelectedListener
    }

    fun setToastView(toastView: TextView) {
        this.mToastView = toastView
    }


    fun interface OnCharSelectedListener {
        fun onCharSelected(e: String)
    }
}
