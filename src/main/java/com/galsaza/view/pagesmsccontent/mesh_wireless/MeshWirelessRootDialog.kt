/*
 * Runs a mesh wireless setup flow inside one dialog by swapping page views in content_layout,
 * sliding each page in and out. The first page is DialogContentPage. Confirming it with a
 * non-empty String leads to MessageDialog, and any other result leads to a failure prompt that
 * restarts the flow. MessageDialog hands an ApScanItem to ConnectingView. Its result -1 shows a
 * retry prompt that returns to ConnectingView, 1 shows ApDetailDialog, and 0 closes the dialog.
 * Cancel on any page, the close icon, and either button of ApDetailDialog dismiss the whole
 * dialog.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.ApScanItem
import com.galsaza.utils.ViewUtils2
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2

open class MeshWirelessRootDialog(activity: FragmentActivity) : ExtendDialog(activity) {
    /**
     * Holds the current page view. Each transition removes the old view only after its slide-out
     * animation ends, then adds the next one.
     */
    private var contentLayout: RelativeLayout? = null

    init {
        this.showDialog(R.layout.layout_device_mesh_wireless_root_dlg_view)
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)

        // Looked up before reloadContent, which places the first page into it; if the id is
        // absent, no page is shown.
        this.contentLayout = view?.findViewById(R.id.content_layout)

        var ivClose = view?.findViewById<ImageView>(R.id.iv_close)
        if (ivClose != null) {
            ivClose.setImageDrawable(SkinUtils.getDrawable("close"))
            ViewUtils2.applyViewStyle(ivClose)
            // Closes the whole flow from whichever page is showing.
            ivClose.setOnClickListener {
                this.dismiss()
            }
        }

        this.reloadContent()
    }

    /**
     * These overrides only delegate to ExtendDialog and change no behaviour.
     */
    override fun applyBackground(view: View?) {
        super.applyBackground(view)
    }

    override fun resume() {
        super.resume()
    }

    override fun isShowing(): Boolean? {
        return super.isShowing()
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun reloadContent() {
        // Clears any page left behind, since the failure prompt re-enters here to restart the
        // flow.
        this.contentLayout?.removeAllViews()

        var pageDialogContent = this.activity?.let { DialogContentPage(it) }
        pageDialogContent?.setDevice(this.device)

        val view1 = pageDialogContent?.getView()
        this.contentLayout?.addView(view1)

        // slideIn gets no listener, so nothing waits for the entry animation; the page's listener
        // is attached right after.
        this.slideIn(view1, null)

        pageDialogContent?.setListener(object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                this@MeshWirelessRootDialog.slideOut(view1,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)

                            // A null, non-String or empty result goes to the failure prompt. Only
                            // a non-empty String reaches the message page, which is why the cast
                            // on that branch holds.
                            var message = obj as? String
                            this@MeshWirelessRootDialog.contentLayout?.removeView(view1)

                            if (TextUtils.isEmpty(message)) {
                                this@MeshWirelessRootDialog.showFailureDialog()
                            } else {
                                this@MeshWirelessRootDialog.showMessageDialog(obj as String)
                            }
                        }
                    })
            }

            override fun onCancel() {
                // Cancelling the first page dismisses the dialog rather than going back.
                this@MeshWirelessRootDialog.dismiss()
            }
        })
    }

    private fun showApPrompt(apScanItem: ApScanItem?) {
        // Prompt type 1 follows a ConnectingView failure, and confirming it tries ConnectingView
        // again with the same access point.
        val pageDialogContent = this.activity?.let { MeshApPromptDialog(it) }
        pageDialogContent?.setDevice(this.device)
        pageDialogContent?.setApScanItem(apScanItem)
        pageDialogContent?.setPromptType(1)

        val view1 = pageDialogContent?.getView()
        this.contentLayout?.addView(view1)
        this.slideIn(view1, null)
        pageDialogContent?.setListener(object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                this@MeshWirelessRootDialog.slideOut(view1,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            this@MeshWirelessRootDialog.contentLayout?.removeView(view1)
                            this@MeshWirelessRootDialog.showConnectingView(apScanItem)
                        }
                    })
            }

            override fun onCancel() {
                this@MeshWirelessRootDialog.dismiss()
            }
        })
    }

    /**
     * Reached only from a ConnectingView result of 1.
     */
    private fun showApDetail(apScanItem: ApScanItem?) {
        val pageDialogContent = this.activity?.let { ApDetailDialog(it) }
        pageDialogContent?.setDevice(this.device)
        pageDialogContent?.setApScanItem(apScanItem)

        val view1 = pageDialogContent?.getView()
        this.contentLayout?.addView(view1)

        this.slideIn(view1, null)

        pageDialogContent?.setListener(object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                // Both buttons end the flow here, since this page follows a confirmed switch.
                this@MeshWirelessRootDialog.dismiss()
            }

            override fun onCancel() {
                this@MeshWirelessRootDialog.dismiss()
            }
        })
    }

    private fun showConnectingView(apScanItem: ApScanItem?) {
        val pageDialogContent = this.activity?.let { ConnectingView(it) }
        // device and apScanItem must be set before createView, which reads them and may send the
        // switch request at once.
        pageDialogContent?.device = this@MeshWirelessRootDialog.device
        pageDialogContent?.apScanItem = apScanItem

        val view1 = pageDialogContent?.createView()
        this.contentLayout?.addView(view1)
        this.slideIn(view1, null)

        // The listener is attached after createView; ConnectingView reads it only when it reports
        // a result.
        pageDialogContent?.dialog = object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                // 0 comes from the Done button and closes the dialog at once, without the
                // slide-out.
                if (obj == 0) {
                    this@MeshWirelessRootDialog.dismiss()
                    return
                }

                this@MeshWirelessRootDialog.slideOut(view1,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)

                            // -1 (failed or timed out) leads to the retry prompt and 1 (switch
                            // confirmed) leads to the detail page. Any other value slides the page
                            // out but leaves it in the layout with nothing after it.
                            if (obj == -1) {
                                this@MeshWirelessRootDialog.contentLayout?.removeView(view1)
                                this@MeshWirelessRootDialog.showApPrompt(apScanItem)
                            } else if (obj == 1) {
                                this@MeshWirelessRootDialog.contentLayout?.removeView(view1)
                                this@MeshWirelessRootDialog.showApDetail(apScanItem)
                            }
                        }
                    })
            }

            override fun onCancel() {
                this@MeshWirelessRootDialog.dismiss()
            }
        }
    }

    private fun showMessageDialog(message: String) {
        // Reached only when the first page returned a non-empty String, which becomes the message
        // shown.
        val pageDialogContent = this.activity?.let { MessageDialog(it) }
        pageDialogContent?.setDevice(this.device)
        pageDialogContent?.setMessage(message)

        val view1 = pageDialogContent?.getView()
        this.contentLayout?.addView(view1)

        this.slideIn(view1, null)

        pageDialogContent?.setListener(object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                this@MeshWirelessRootDialog.slideOut(view1,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // A result that is not an ApScanItem becomes null, and ConnectingView
                            // then sends no switch request.
                            var apScanItem = obj as? ApScanItem
                            this@MeshWirelessRootDialog.contentLayout?.removeView(view1)
                            this@MeshWirelessRootDialog.showConnectingView(apScanItem)
                        }
                    })
            }

            override fun onCancel() {
                this@MeshWirelessRootDialog.dismiss()
            }
        })
    }

    private fun showFailureDialog() {
        val pageDialogContent = this.activity?.let { MeshApPromptDialog(it) }
        pageDialogContent?.setDevice(this.device)
        // Type 2 carries no access point; confirming it slides the prompt out and restarts from
        // the first page via reloadContent.
        pageDialogContent?.setPromptType(2)

        val view1 = pageDialogContent?.getView()
        this.contentLayout?.addView(view1)

        this.slideIn(view1, null)
        pageDialogContent?.setListener(object : ExtendDialogListener2 {
            override fun onConfirm(obj: Any?) {
                this@MeshWirelessRootDialog.slideOut(view1,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            this@MeshWirelessRootDialog.contentLayout?.removeView(view1)
                            this@MeshWirelessRootDialog.reloadContent()
                        }
                    })
            }

            override fun onCancel() {
                this@MeshWirelessRootDialog.dismiss()
            }
        })
    }
}
