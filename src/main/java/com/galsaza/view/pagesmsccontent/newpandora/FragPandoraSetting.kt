/*
 * A settings page that shows the stored account's user name and offers a back button and a
 * sign-out action. initView finds the three views in rootView and fills the name from
 * PandoraAccountStore. bindSlots attaches click handlers to the fields that initView sets; if it
 * ran first, the null-safe calls would attach nothing. Sign-out passes this fragment and an
 * account built from PandoraPrefs to the app launcher.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.zentalia.baseui.FragmentHelper
import com.lib.app.AppContext
import com.vifa.home.R
import com.galsaza.action.lpmslib.pandora.bean.PandoraUserInfo
import com.galsaza.action.pandora2.PandoraAccountStore
import com.galsaza.action.pandora2.PandoraPrefs

class FragPandoraSetting : FragPandoraBase() {

    private var headerBackView: View? = null
    private var emailView: TextView? = null
    private var signOutView: TextView? = null

    override fun bindSlots() {
        headerBackView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FragmentHelper.popBackStack(this@FragPandoraSetting)
            }
        })
        signOutView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val launcher = AppContext.launcher
                // When AppContext.launcher is null, the tap does nothing.
                if (launcher != null) {
                    launcher.signOut(this@FragPandoraSetting, PandoraPrefs.instance.buildAccount())
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        headerBackView = rootView.findViewById(R.id.pandora_header_back)
        emailView = rootView.findViewById(R.id.pandora_email)
        signOutView = rootView.findViewById(R.id.pandora_sign_out)
        emailView?.let {
            val userInfo: PandoraUserInfo? = PandoraAccountStore.getUserInfo()
            // With no stored user info the text is set to null, which a TextView shows as empty.
            it.text = userInfo?.userName
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_setting
    }

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
