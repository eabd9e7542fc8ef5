package com.galsaza.utils

/** Callbacks of the set-up steps that only tell whether the step went ahead. */
object SetupCallbacks {
    abstract class Listener {
        open fun onSuccess() {}
        open fun onFailure() {}
    }
}
