package com.galsaza.model.tidal.obervable

/**
 * A music service's login state, sent to the pages through MessageBusHub: whether the user is
 * signed in, and the login text the speaker sent with it (its userinfo / payload).
 * MusicSourceAccount sets loggedIn and payload; the pages read isLoggedIn and message, which are
 * the same two values.
 */
class TidalLoginStatus {
    @JvmField
    var isLoggedIn = false

    @JvmField
    var message: String? = ""

    var loggedIn: Boolean
        get() = isLoggedIn
        set(value) {
            isLoggedIn = value
        }

    var payload: String?
        get() = message
        set(value) {
            message = value
        }
}
