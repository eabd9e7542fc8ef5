/*
 * Shows up to three quality options labelled from PandoraApi.qualities and marks the one stored in
 * PandoraSession.localQuality. Tapping a different option saves its index, asks the linked
 * FragmentPandoraSetting to refresh and moves the mark. onResume runs loadData again, so the mark
 * follows the stored value each time the screen returns.
 */
package com.zentalia.lpmspandoraui.page

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lib.app.AppContext
import com.core.res.Drawables
import com.lib.pandora.Ids
import com.core.res.Layouts
import com.core.res.Strings
import com.prirovio.api.PandoraApi
import com.prirovio.api.PandoraSession
import com.zentalia.baseui.FragmentHelper

class FragmentPandoraQuality : FragmentPandoraBase(),View.OnClickListener {
    private var closeButton : View? = null
    private var titleView : TextView? = null
    private var firstOption : TextView? = null
    private var secondOption : TextView? = null
    private var thirdOption : TextView? = null

    private var settingFragment : FragmentPandoraSetting? = null
    /**
     * -1 means no option is marked yet; it is assigned only inside the posted runnable, so it
     * changes once the main looper runs that post.
     */
    private var selectedIndex : Int = -1

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * All three drawables are cleared first, then only the option at index c gets the
     * qualitySelected icon; any value outside 0..2 leaves every option unmarked.
     */
    private fun updateSelection(c: Int) {
        mainHandler.post { // run on UI thread
            selectedIndex = c
            firstOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            secondOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            thirdOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
            when(selectedIndex) {
                0 -> {
                    firstOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,AppContext.context.getDrawable(Drawables.qualitySelected),null)
                }
                1 -> {
                    secondOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,AppContext.context.getDrawable(Drawables.qualitySelected),null)
                }
                2 -> {
                    thirdOption?.setCompoundDrawablesWithIntrinsicBounds(null,null,AppContext.context.getDrawable(Drawables.qualitySelected),null)
                }
            }
        }
    }



    override fun getLayoutId() : Int {
        return Layouts.fragmentPandoraQuality
    }

    override fun loadData() {
        titleView?.text = AppContext.getMSRString(Strings.qualityTitle)
        updateSelection(PandoraSession.localQuality)
    }

    override fun initListener() {
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                FragmentHelper.popBackStack(this@FragmentPandoraQuality)
            }

        })

        firstOption?.setOnClickListener(this)
        secondOption?.setOnClickListener(this)
        thirdOption?.setOnClickListener(this)
    }

    override fun initView() {
        closeButton = rootView.findViewById(Ids.back)
        titleView = rootView.findViewById(Ids.title)
        firstOption = rootView.findViewById(Ids.qualityFirst)
        secondOption = rootView.findViewById(Ids.qualitySecond)
        thirdOption = rootView.findViewById(Ids.qualityThird)
        // An option is made visible and labelled only when the list has an entry at its index; for
        // example, a two-entry list fills the first and second, and the third keeps its layout
        // visibility. A null list changes none of them.
        val value1 = PandoraApi.qualities?.getOrNull(0)

        if (value1 != null) {
            firstOption?.visibility = View.VISIBLE
            firstOption?.text = value1
        }

        val value2 = PandoraApi.qualities?.getOrNull(1)
        if (value2 != null) {
            secondOption?.visibility = View.VISIBLE
            secondOption?.text = value2
        }

        val value3 = PandoraApi.qualities?.getOrNull(2)
        if (value3 != null) {
            thirdOption?.visibility = View.VISIBLE
            thirdOption?.text = value3
        }

    }

    override fun onClick(view : View) {
        // Any id other than the second or third option, including the first option's id, maps to
        // index 0.
        val index = when(view.id) {
            Ids.qualitySecond -> {
                1
            }
            Ids.qualityThird -> {
                2
            }

            else -> {
                0
            }
        }
        // Tapping the option that is already selected saves nothing and triggers no refresh.
        if (selectedIndex != index) {
            PandoraSession.saveLocalQuality(index)
            // settingFragment is null unless setSettingFragment was called, in which case only the
            // save and the mark update happen.
            settingFragment?.refreshInfo()
            updateSelection(index)
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Links the settings screen so that it refreshes whenever a new quality is chosen here.
     */
    fun setSettingFragment(settingFragment : FragmentPandoraSetting) {
        this.settingFragment = settingFragment
    }
}
