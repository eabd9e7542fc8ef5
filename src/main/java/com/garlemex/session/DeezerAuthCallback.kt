/*
 * Watches incoming redirect URIs for the OAuth callback marker and reports a match to whichever
 * LoginCallback was set last.
 */
package com.garlemex.session

import android.net.Uri
import com.music.auth.AuthCallback
import com.zentalia.deezer.callback.LoginCallback
import com.zentalia.lpmdpkit.utils.LogUtils

class DeezerAuthCallback : AuthCallback {
    private var callback: LoginCallback? = null

    fun setCallback(callback: LoginCallback?) {
        this.callback = callback
    }

    override fun onCallback(url: Uri?) {
        url?.let {
            LogUtils.log("LPMSDeezer", "Auth Callback = $it")
            // This is a substring match, so extra trailing parameters still count, and a match
            // with no callback set is dropped.
            if(it.toString().contains("com.example.musicapp://callback?category=oauth")){
                callback?.onSuccess()
            }
        }
    }
}
