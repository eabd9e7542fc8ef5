/*
 * Serializable repair report record; result and multicastfind start at 0, and type starts at 1.
 */
package com.galsaza.presenter.autotrack

import java.io.Serializable

//修复触发上报
class RepairTrackItem : Serializable {
    var result = 0
    var casecode: String? = ""
    var recoverid: String? = ""

    //恢复方式字段
    var type = 1

    //恢复时多播查询到了几台设备

    var multicastfind = 0
}
