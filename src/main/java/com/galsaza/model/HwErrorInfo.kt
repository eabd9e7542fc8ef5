/*
 * Serializable set of hardware error counters and flags, each zero or false by default.
 */
package com.galsaza.model

import java.io.Serializable

class HwErrorInfo: Serializable {

    var totalBlockNum: Int = 0

    var badBlockNum: Int = 0

    var ethError: Int = 0

    var soundCardError:Int = 0

    var ledError:Int = 0

    var soundCardHwError: SoundCardHwError? = SoundCardHwError()

    var bSoundCardHwError:Boolean = false

    var flashSpaceError:Int = 0

    var hdmiError:Int = 0

    var mfiChipError:Int = 0

    var temperatureSensorError:Int = 0

    /**
     * True only when mfiChipError is exactly 1, so any other nonzero value gives false.
     */
    fun isMFIChipError(): Boolean? {
        return mfiChipError == 1
    }

    fun isSoundCardError(): Boolean? {
        return false
    }
}
