/*
 * Exposes one shared Observable instance, created lazily on first access without synchronization.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.observer

import java.util.Observable
import kotlin.LazyThreadSafetyMode

class PEQUpdater : Observable() {
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.NONE) { PEQUpdater() }
    }
}
