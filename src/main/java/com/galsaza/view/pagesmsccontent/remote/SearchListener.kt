package com.galsaza.view.pagesmsccontent.remote

/**
 * Told how a remote search or pairing step ended: onSuccess with the step's message or the
 * speaker's reply, onError with why it failed.
 */
interface SearchListener {
    fun onSuccess(msg: String)
    fun onError(msg: String)
}
