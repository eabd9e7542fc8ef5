/*
 * Shows the release notes for a newly found firmware and lets the user start the upgrade or leave.
 * A caller passes the check result in through setCheckResult. onCreateView then looks up the
 * views, wires the buttons and hands the stored result to bindReleaseInfo. bindReleaseInfo formats
 * the notes, version and date on the UI thread.
 */
package com.zentalia.ota.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.cloudRequest.model.CheckFWResp
import com.galsaza.utils.DateFormatUtils
import com.galsaza.utils.FontTagHandler
import java.util.Date

class FragReleaseNotes : BaseOTAFragment() {

    private var releaseNotesText: TextView? = null
    private var versionText: TextView? = null
    private var dateText: TextView? = null
    private var nextButton: Button? = null
    private var cancelButton: TextView? = null
    private var titleText: TextView? = null
    private var deviceItem: DeviceItem? = null
    /**
     * This is read only when the view is created. A result set afterwards is not shown unless the
     * view is created again or bindReleaseInfo is called directly.
     */
    private var checkResult: CheckFWResp.Result? = null
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceItem = WAApplication.instance.backupDevice
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept, so the layout is inflated only once for each fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_ota_release_notes, null)
        }
        initView()
        bindSlots()
        initUtils()
        // This must come after initView, because bindReleaseInfo writes into the text views that
        // initView looks up.
        bindReleaseInfo(checkResult)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        cancelButton?.setOnClickListener {
            activity?.finish()
        }
        // The upgrade activity is started and this activity is finished, so pressing Back from the
        // upgrade screen does not return to the notes.
        nextButton?.setOnClickListener {
            val intent = Intent(activity, DeviceUpgradeActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    override fun initView() {
        releaseNotesText = rootView?.findViewById(R.id.tv_releasenotes)
        versionText = rootView?.findViewById(R.id.tv_version)
        dateText = rootView?.findViewById(R.id.tv_date)
        nextButton = rootView?.findViewById(R.id.btn_next)
        cancelButton = rootView?.findViewById(R.id.tv_cancel)
        titleText = rootView?.findViewById(R.id.tv_title)

        titleText?.text = SkinUtils.getString("devicesetting_new_firmware_version_found")
    }

    override fun initUtils() {

    }

    /**
     * The result appears only if this is called before the view is created, since onCreateView is
     * the only place that binds the stored value.
     */
    fun setCheckResult(result: CheckFWResp.Result?) {
        checkResult = result
    }

    @SuppressLint("SetTextI18n")
    fun bindReleaseInfo(info: CheckFWResp.Result?) {
        // If the fragment has no activity, nothing is shown. Posting to the UI thread lets this be
        // called from a background thread.
        activity?.runOnUiThread {
            // A null result leaves all three text views unchanged.
            val result = info ?: return@runOnUiThread
            var releaseNotes = result.releaseNotes
            val releaseDate = result.releaseDate

            // Both headings are wrapped in bold and a custom myfont tag. Html.fromHtml passes tags
            // it does not know to the FontTagHandler, which is registered below for the name
            // "myfont".
            val boldWhatsNew = String.format("<b><myfont  size=\"16px \">%s</myfont></b>", "What's New:")
            val boldbbugfixes = String.format("<b><myfont  size=\"16px \">%s</myfont></b>", "Bug Fixes:")

            if (releaseNotes != null) {
                // Emphasize the section headings and turn line breaks into HTML breaks
                releaseNotes = releaseNotes.replace("What's New:", boldWhatsNew)
                releaseNotes = releaseNotes.replace("Bug Fixes:", boldbbugfixes)
                // HTML ignores plain newlines, so without this step every line would run together.
                // For example, "What's New:\nFixed pairing" becomes the bold heading, a <br/>,
                // then "Fixed pairing".
                releaseNotes = releaseNotes.replace("\n", "<br/>")
                releaseNotesText?.text = Html.fromHtml(releaseNotes, null, FontTagHandler("myfont"))
            }

            var version = FirmwareNameUtils.formatVersion(result.version)
            versionText?.text = "$version(Latest)"

            // A null or non-positive date leaves the date text as laid out. Otherwise the value is
            // widened to Long and given to Date, which reads it as milliseconds since the epoch.
            if (releaseDate != null && releaseDate > 0) {
                dateText?.text = DateFormatUtils.formatDate(Date(releaseDate.toLong()))
            }
        }
    }
}
