/*
 * Holds state shared by fragments of one activity: the chosen auth string, the scanned AP results
 * and the security option list, which is created empty on first access.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galsaza.model.ApScanItem
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.model.SecurityItem

class APViewModel : ViewModel() {
    val authLiveData = MutableLiveData<String>()
    val apList = MutableLiveData<ArrayList<ApScanItem>>()
    val securityList by lazy { ArrayList<SecurityItem>() }
}
