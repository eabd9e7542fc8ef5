/*
 * Shows a screen where the user types a stream URL to play it and manages a saved list of streams
 * opened before. onCreateView inflates the layout and registers with EventBus. It then runs
 * initView to find the views and build the adapter, bindSlots to wire the clicks and adapter
 * callbacks, and initUtils to apply the theme and load the saved streams. The streams list is
 * shared state: playStream, onDelete and the edit event each change or reload it, hand it to the
 * adapter and save or read it through RadioNetSettings. The list section (vlayout and vrv) is
 * hidden when no streams remain.
 */
package com.galsaza.view.pagesmsccontent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vifa.home.R
import com.galsaza.adapter.OpenNetWorkStreamAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.OpenNetWorkStream
import com.galsaza.service.PlayQueueHelper
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.dlg.NetWorkStreamEditPopup
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings
import com.skin.SkinUtils

import config.FeatureFlags
import config.ThemeColors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

@SuppressLint("WrongConstant")
class FragOpenNetWorkStream : Fragment() {

    private var rootView: View? = null
    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TextView? = null
    private var vtv1: TextView? = null
    private var vtv2: TextView? = null
    private var vtv3: TextView? = null
    private var vtv4: TextView? = null
    private var vrv: RecyclerView? = null
    private var ved1: EditText? = null
    private var vbtn1: TextView? = null
    private var vlayout: RelativeLayout? = null
    private var adapter: OpenNetWorkStreamAdapter? = null

    /**
     * Starts as an empty list in initView, and is replaced by the stored list in initUtils and
     * after an edit event.
     */
    private var streams: ArrayList<OpenNetWorkStream>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated only once and reused if onCreateView runs again, but initView
        // still runs each time and creates a new streams list and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_open_network_stream, null)
        }
        // The guard stops a second registration when onCreateView runs again while the fragment
        // lives; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Order matters: bindSlots attaches the action listener to the adapter made in initView,
        // and initUtils fills that adapter after both.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }




    fun initView() {
        streams = ArrayList()
        vheader = rootView?.findViewById(R.id.vheader)
        vback = vheader?.findViewById(R.id.vback)
        vtitle = vheader?.findViewById(R.id.vtitle)
        vtitle?.text = SkinUtils.getString("NewContent_Open_Network_Stream")

        vlayout = rootView?.findViewById(R.id.vlayout)

        vtv1 = rootView?.findViewById(R.id.vtv1)
        vtv1?.text = SkinUtils.getString("NewContent_Stream_URL")

        vtv2 = rootView?.findViewById(R.id.vtv2)
        vtv2?.text = SkinUtils.getString("NewContent_Share_any_http_or_https_links_to_open_stream_directly_")

        vtv3 = rootView?.findViewById(R.id.vtv3)
        vtv3?.text = SkinUtils.getString("NewContent_My_Network_Streams")

        vtv4 = rootView?.findViewById(R.id.vtv4)
        vtv4?.text = SkinUtils.getString("mymusic_Edit")

        vrv = rootView?.findViewById(R.id.vrv)

        ved1 = rootView?.findViewById(R.id.ved1)
        ved1?.hint = SkinUtils.getString("https://radio.com")

        vbtn1 = rootView?.findViewById(R.id.vbtn1)
        vbtn1?.text = SkinUtils.getString("NewContent_Open_stream")

        adapter = OpenNetWorkStreamAdapter()
        val lm = LinearLayoutManager(activity)
        lm.orientation = LinearLayoutManager.VERTICAL
        vrv?.setLayoutManager(lm)
        vrv?.setAdapter(adapter)
    }

    fun bindSlots() {
        // Inside MusicContentPagersActivity, back restores the menu tabs and pops the top fragment
        // only when the flag is set; in any other host it finishes the activity.
        vback?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val activity = activity
                if (activity is MusicContentPagersActivity) {
                    val maincontent = activity as MusicContentPagersActivity
                    maincontent.refreshMenuTabs(true)

                    if (FeatureFlags.popFragmentOnBack) {
                        FragmentUtils.popTop(getActivity())

                    }

                } else {
                    val activity1 = activity
                    activity1?.finish()
                }
            }
        })


        vbtn1?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The raw field text is passed on; an empty field makes playStream return without
                // doing anything.
                var text: String = ved1?.text.toString()
                var url: String = text
                playStream(url, null)
            }
        })


        vtv4?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Edit mode switches between 0 and 1, with a null adapter read as 0; the label
                // reads Done while edit mode is 1.
                if ((adapter?.getEditMode() ?: 0) == 1){
                    vtv4?.text= SkinUtils.getString("mymusic_Edit")
                    adapter?.setEditMode(0)
                }else{
                    vtv4?.text= SkinUtils.getString("alarm_Done")
                    adapter?.setEditMode(1)
                }
            }
        })


        adapter?.setOnStreamActionListener(object :OpenNetWorkStreamAdapter.OnStreamActionListener{
            override fun onEdit(item: OpenNetWorkStream?) {
                // The popup receives this fragment; the keyboard is hidden after the popup is
                // shown so it does not cover it.
                var editPopup = NetWorkStreamEditPopup(getActivity(), item,this@FragOpenNetWorkStream)
                editPopup.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

                var activity = getActivity()
                if (activity!=null)hideKeyboard(activity)
            }


            override fun onDelete(item: OpenNetWorkStream?) {
                // The list is saved and pushed to the adapter even when item is null, so storage
                // matches what is shown.
                if (item!=null)streams?.remove(item)
                RadioNetSettings.saveOpenNetworkStreams(getActivity(), streams)

                adapter?.updateStreams(streams)

                // Removing the last stream hides the list section.
                if (streams?.size!! < 1){
                    vlayout?.visibility = View.GONE
                    vrv?.visibility = View.GONE
                }
            }


            override fun onPlay(item: OpenNetWorkStream?) {
                // Plays with the saved title; a null url makes playStream return early.
                var title = item?.title
                var url = item?.url
                playStream(url, title)
            }
        })
    }

    fun initUtils() {
        StatusBarUtils.fitStatusBar(rootView, true)
        updateTheme()

        // When nothing is stored, the empty list from initView stays and the section's visibility
        // is left as the layout sets it.
        if (RadioNetSettings.getOpenNetworkStreams(activity) != null) {
            streams = RadioNetSettings.getOpenNetworkStreams(getActivity()) as ArrayList<OpenNetWorkStream>
            if ((streams?.size ?: 0) > 0) {
                vlayout?.visibility = View.VISIBLE
                vrv?.visibility = View.VISIBLE
            } else {
                vlayout?.visibility = View.GONE
                vrv?.visibility = View.GONE
            }

            adapter?.updateStreams(streams)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistering here rather than in onDestroyView matches a registration that outlives
        // view recreation.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Runs on the main thread after a stream is edited elsewhere; it reloads the whole stored list
     * instead of patching one item, and posting defers the reload to a later pass of the main
     * loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDevSleepTimerItemEvent(item: FragEditNetWorkStream.StreamEditEvent) {

        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                streams = RadioNetSettings.getOpenNetworkStreams(getActivity()) as ArrayList<OpenNetWorkStream>
                adapter?.updateStreams(streams)
            }

        })
    }


    /**
     * Uses the URL field's window token, so the keyboard is hidden only for that window.
     */
    fun hideKeyboard(context: Activity) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(ved1?.getWindowToken(), 0)
    }

    fun playStream(uriStr: String?, title: String?) {
        if (TextUtils.isEmpty(uriStr)) {
            return
        }
        var title: String? = title
        // Without a title, use the last path segment of the URL
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(uriStr) && uriStr!!.contains("/")) {
                val index = uriStr.lastIndexOf("/")
                title = uriStr.substring(index + 1)
            } else {
                // Reached only for a URL with no slash, such as "radio".
                title = "Custom Radio"
            }
        }
        if (!TextUtils.isEmpty(uriStr)) {
            // The queue is described by a SourceItemBase for the source and a list of one
            // AlbumInfo holding the URI, started at index 0.
            val sourceItem = SourceItemBase()
            sourceItem.Name = title
            sourceItem.Source = "CustomRadio"
            sourceItem.SearchUrl = ""
            sourceItem.isRadio = true
            val list: MutableList<AlbumInfo> = ArrayList<AlbumInfo>()
            val tempAlbum = AlbumInfo()
            tempAlbum.title = title
            tempAlbum.album = title
            tempAlbum.playUri = uriStr
            tempAlbum.sourceType = "CustomRadio"
            list.add(tempAlbum)
            PlayQueueHelper.playQueueWindow(sourceItem, list, 0)

            val os = OpenNetWorkStream()
            os.url = uriStr!!
            os.title = title ?: ""
            // The duplicate check compares URLs exactly, case included; a URL already saved is
            // played but not added again, and its stored title is not updated.
            var isExisted = false
            if (streams != null) {
                for (item in streams!!) {
                    if (item.url.equals(uriStr)) {
                        isExisted = true
                        break
                    }
                }
                // Remember streams that are not yet in the saved list
                if (!isExisted) {
                    if (streams != null) {
                        streams!!.add(os)
                    }
                    adapter?.updateStreams(streams)
                    RadioNetSettings.saveOpenNetworkStreams(getActivity(), streams)
                }
                // The section is shown after playing, since the list now holds at least this
                // stream.
                vlayout?.visibility = View.VISIBLE
                vrv?.visibility = View.VISIBLE
            }
        } else {
            WAApplication.Instance.showToast(getActivity(), true, "fail")
        }
    }

    /**
     * Colors the header, title and Edit label from ThemeColors, and tints the open button's
     * background.
     */
    fun updateTheme() {
        vheader?.setBackgroundColor(ThemeColors.listItemColor)
        vtitle?.setTextColor(ThemeColors.sectionColor)
        vtv4?.setTextColor(ThemeColors.accentColor)

        //btn_background
        var s: ColorStateList? = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        // The drawable is wrapped before tinting so the tint can apply to it; when no color state
        // list is built, the untinted drawable is used.
        var drawable: Drawable? = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (s != null) drawable = SkinUtils.tintDrawable(drawable, s)
        if (drawable != null && vbtn1 != null) {
            // The bounds are set to the drawable's minimum size before it becomes the button
            // background.
            drawable.setBounds(
                0,
                0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight()
            )
            vbtn1!!.setBackground(drawable)
            vbtn1!!.setTextColor(ThemeColors.titleColor)
        }

    }

}
