package com.zentalia.wiimu.common.widget.loadingview

import android.content.Context
import com.zentalia.wiimu.common.databinding.CommonLayoutLoadingviewBinding
import com.zentalia.wiimu.common.widget.dialog.XDialog

/**
 * describe: the default loading dialog.
 */
class LoadingDialog(context: Context) :
    XDialog<CommonLayoutLoadingviewBinding>(context), LoadingController
