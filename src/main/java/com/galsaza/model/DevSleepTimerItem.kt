/*
 * Holds a device's sleep timer values. updateRemainTime sends the current remain_time, tagged with
 * the constructor uuid, through the shared MessageObservable.
 */
package com.galsaza.model

import com.galsaza.model.rightfrag_obervable.MessageDataItem
import com.galsaza.model.rightfrag_obervable.MessageObservable
import java.io.Serializable

class DevSleepTimerItem(private var uuid: String) : Serializable {

    var sleep_timer:Int = 0

    var remain_time:Int = 0

    fun updateRemainTime() {
        val mobser = MessageDataItem()
        mobser.strDevUUID = uuid
        mobser.obj = remain_time
        MessageObservable.getInstance().notifyObservers(mobser)
    }

}
