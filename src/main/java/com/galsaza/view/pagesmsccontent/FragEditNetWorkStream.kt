/*
 * Edits the title and URL of one saved open network stream. The caller hands over the stream
 * through setStream before the view is created, because initView copies its title and URL into the
 * two edit boxes. onCreateView runs initView, bindSlots and initUtils in that order, so that the
 * listeners and the theming find their views already bound. Save finds the first stored stream
 * whose title and URL both match, overwrites it with the edited text and saves the whole list
 * through RadioNetSettings. It then pops this fragment and posts a StreamEditEvent.
 */
package com.galsaza.view.pagesmsccontent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.FragmentHelper
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.OpenNetWorkStream
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class FragEditNetWorkStream : FragTabBackBase() {

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var nameLabel: TextView? = null
    private var urlLabel: TextView? = null
    private var nameEdit: EditText? = null
    private var urlEdit: EditText? = null
    private var saveButton: TextView? = null

    /**
     * Holds the stream as it was before editing; its title and URL are matched against the stored
     * list when Save is pressed.
     */
    private var stream: OpenNetWorkStream? = null

    override fun bindSlots() {
        backButton?.setOnClickListener {
            FragmentHelper.popBackStack(this)
        }

        saveButton?.setOnClickListener {
            hideKeyboard(activity)
            // With no stream set, Save only hides the keyboard.
            stream?.let { editingStream ->
                val streams = RadioNetSettings.getOpenNetworkStreams(activity)
                // Matches on both title and URL, and the break means only the first match is
                // changed; if no entry matches, nothing is saved and the fragment stays open.
                for (openNetWorkStream in streams) {
                    if (openNetWorkStream.title == editingStream.title && openNetWorkStream.url == editingStream.url) {
                        openNetWorkStream.title = nameEdit?.text.toString()
                        openNetWorkStream.url = urlEdit?.text.toString()
                        RadioNetSettings.saveOpenNetworkStreams(activity, streams)
                        FragmentHelper.popBackStack(this)
                        // Posted only after the list has been saved, so subscribers that reload
                        // from RadioNetSettings see the edit.
                        EventBus.getDefault().post(StreamEditEvent())
                        break
                    }
                }
            }
        }
    }

    override fun initUtils() {
        StatusBarUtils.adjustForStatusBar(cview, true)
        updateTheme()
    }

    override fun initView() {
        headerView = cview?.findViewById(R.id.vheader)
        nameLabel = cview?.findViewById(R.id.vtv1)
        urlLabel = cview?.findViewById(R.id.vtv2)
        nameEdit = cview?.findViewById(R.id.ved1)
        urlEdit = cview?.findViewById(R.id.ved2)
        saveButton = cview?.findViewById(R.id.vbtn1)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        // setStream must be called before onCreateView; a null stream leaves both fields empty.
        nameEdit?.setText(stream?.title)
        urlEdit?.setText(stream?.url)

        titleView?.text = SkinUtils.getString("NewContent_Edit_Metadata")
        nameLabel?.text = SkinUtils.getString("NewContent_Name")
        urlLabel?.text = SkinUtils.getString("NewContent_Url")
        saveButton?.text = SkinUtils.getString("devicelist_Save")
    }

    fun hideKeyboard(activity: FragmentActivity?) {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(nameEdit?.windowToken, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only once and reused when the view is recreated, but initView,
        // bindSlots and initUtils run again on every call, so the fields are refilled from stream
        // each time.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_open_network_stream_edit, null)
        }

        initView()
        bindSlots()
        initUtils()
        return cview
    }

    fun setStream(stream: OpenNetWorkStream?) {
        this.stream = stream
    }

    fun updateTheme() {
        headerView?.setBackgroundColor(ThemeColors.listItemColor)
        titleView?.setTextColor(ThemeColors.sectionColor)
        nameLabel?.setTextColor(ThemeColors.sectionColor)
        urlLabel?.setTextColor(ThemeColors.sectionColor)
        titleView?.setTextColor(ThemeColors.sectionColor)

        val buttonColors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        // The drawable is wrapped, then tinted with the progress/border state list when SkinUtils
        // returns one; otherwise the untinted wrapped drawable is used.
        var drawable = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (buttonColors != null) {
            drawable = SkinUtils.tintDrawable(drawable, buttonColors)
        }

        if (drawable != null && saveButton != null) {
            // Bounds are set to the drawable's minimum size before it becomes the button
            // background.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            saveButton?.background = drawable
            saveButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Marker event with no fields; subscribers learn only that a stream was edited, not which one.
     */
    class StreamEditEvent
}
