/*
 * Shows a page of four Chromecast audio resource links, each opening a URL read from
 * ProjectConfigLoader in an outside app. onCreateView runs initView, which finds the views, builds
 * the items and attaches the adapter. bindSlots runs after it, because it sets the item listener
 * on that adapter, and initUtils then applies theme colors. The done button, the header back
 * button and the back key all end in finishWithAlexaPrompt.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.ProjectConfigLoader
import config.ThemeColors

class FragChromecastExploreAudio : FragChromecastBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_chromecast_explore_audio, null)
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        super.bindSlots()
        // The adapter exists only if initView had an activity; otherwise it is null and row taps
        // are never wired.
        adapter?.setListener(object : ExploreAudioAdapter.OnExploreItemClickListener{
            override fun onItemClick(item: ExploreAudioItem?, position: Int) {
                // A link may be null or empty when its config key is missing; openUrl ignores it.
                openUrl(item?.link)
            }

        })
        doneButton?.setOnClickListener {
            onBackKeyDown()
        }
        backButton?.setOnClickListener {
            onBackKeyDown()
        }
    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        finishWithAlexaPrompt()
    }

    private fun buildItems(){
        // items starts as a new list, so this branch is taken only if it was set to null.
        if(items == null){
            items = ArrayList()
        }
        // The field outlives the view, so a second onCreateView would otherwise show 8 rows
        // instead of 4.
        items?.clear()
        // Each item adds itself to the list, so the order of these blocks is the order of the
        // rows.
        ExploreAudioItem().apply {
            title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Features")
            icon_more = "icon_chromecast_explore_audio_link"
            link = ProjectConfigLoader.getInstance().getValue("chromecast_audio_features_url")
            items?.add(this)
        }
        ExploreAudioItem().apply {
            title = SkinUtils.getString("NewDeviceList_Supported_Audio_Apps")
            icon_more = "icon_chromecast_explore_audio_link"
            link = ProjectConfigLoader.getInstance().getValue("chromecast_supported_audio_apps_url")
            items?.add(this)
        }
        ExploreAudioItem().apply {
            title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Tutorials")
            icon_more = "icon_chromecast_explore_audio_link"
            link = ProjectConfigLoader.getInstance().getValue("chromecast_audio_tutorials_url")
            items?.add(this)
        }
        ExploreAudioItem().apply {
            title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Help_Center")
            icon_more = "icon_chromecast_explore_audio_link"
            link = ProjectConfigLoader.getInstance().getValue("chromecast_audio_help_center_url")
            items?.add(this)
        }

    }

    private fun openUrl(url: String?) {
        // startActivity throws ActivityNotFoundException when no app can open the URL; the catch
        // only prints the error, so the tap does nothing.
        try {
            if (TextUtils.isEmpty(url)) return
            // The fragment's startActivity needs an attached activity, so a detached fragment
            // skips the launch.
            if (activity != null) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        super.initView()
        headerView = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoView = cview?.findViewById(R.id.iv_logo)
        subtitleView = cview?.findViewById(R.id.tv_label_1)
        titleView = cview?.findViewById(R.id.tv_label)
        recyclerView = cview?.findViewById(R.id.recycle_view)
        doneButton = cview?.findViewById(R.id.btn_done)

        titleView?.apply {
            text = SkinUtils.getString("NewDeviceList_Explore_Chromecast_Audio")
            setTextColor(ThemeColors.sectionColor)
        }
        logoView?.setImageDrawable(SkinUtils.loadDrawable("icon_chromecast_built_in_logo"))
        subtitleView?.apply {
            text = SkinUtils.getString("NewDeviceList_Explore_a_world_of_possibilities_with_Chromecast_Audio__Dive_into_our_curated_resources_below")
            setTextColor(ThemeColors.sectionColor)
        }
        buildItems()
        // The adapter needs a context, so it is created only while the fragment has an activity.
        adapter = activity?.let { ExploreAudioAdapter(it) }
        adapter?.setItems(items)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var logoView: ImageView? = null
    private var subtitleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var doneButton: Button? = null
    private var adapter: ExploreAudioAdapter? = null
    /**
     * Kept across view recreation, which is why buildItems clears it before refilling.
     */
    private var items: ArrayList<ExploreAudioItem>? = ArrayList()
    override fun initUtils() {
        super.initUtils()
        applyThemeBackground(headerView)
        recyclerView?.apply {
            val drawable = background
            // Only a background set in the layout is tinted, at 4% of sectionColor; with no
            // background nothing changes.
            drawable?.let {
                drawable.setTint(SkinUtils.colorWithAlpha(0.04f, ThemeColors.sectionColor))
            }
        }
        doneButton?.apply {
            background = SkinUtils.applyTint(SkinUtils.mutateDrawable(WAApplication.Instance.resources.getDrawable(R.drawable.btn_background)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
            setTextColor(ThemeColors.titleColor)
        }
    }
}
