/*
 * Wraps an Android Dialog placed at the bottom-left with the application's menu width, configured
 * through chained setters. Call setContentLayout first, since it creates the dialog and the cancel
 * settings do nothing before it; then call setListener, then show. The instance registers itself
 * on the default EventBus when created. release unregisters it, clears pending handler messages
 * and drops the dialog, and it also runs when the dialog is dismissed; after that the context is
 * null, so the object is not meant for reuse.
 */
package com.galsaza.view.dlg.extenddlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExtendDialog2 {

    private Context context = null;
    private Dialog dialog = null;
    private Display display = null;
    private View contentView = null;
    private ExtendDialogListener listener = null;
    /**
     * Bound to the looper of the thread that constructs this object; release clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Controls only whether back presses are reported to the listener; they are consumed either
     * way.
     */
    private boolean isBackKeyEnabled = true;

    public ExtendDialog2(Context context) {
        this.context = context;
        this.listener = listener;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called for every dismissal, so a dismissed dialog always ends in release.
     */
    private void onDismissed(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }

        release();
    }

    private boolean onKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackKeyEnabled) {
            if (listener != null) {
                listener.onKey(1, keyCode, event);
            }
        }

        // Returning true consumes every key, so the dialog's default handling never sees back and
        // is not cancelled by it. The key listener fires for both press and release, so with the
        // flag on the listener hears two onKey calls per back press, each with 1 as the component
        // id.
        return true;
    }

    /**
     * 内容布局设置，必须在 {@code show} 之前设置完毕
     * @param resId 布局 xml 的 Id
     * @return Dialog 自身，用于链式调用
     */
    public ExtendDialog2 setContentLayout(int resId) {
        contentView = LayoutInflater.from(context).inflate(resId, null);
        // The view is made at least as wide as the display, while the window width below is set to
        // the menu width.
        contentView.setMinimumWidth(this.display.getWidth());
        dialog = new Dialog(context, R.style.ActionOperateGroupDialogStyle);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        View decorView = window.getDecorView();
        // Zero padding on the decor view lets the content reach the window edges.
        decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Offsets of 0 combined with the bottom-left gravity pin the window to that corner.
        lp.x = 0;
        lp.y = 0;
        lp.width = WAApplication.instance.menuWidth;

        window.setAttributes(lp);

        return this;
    }

    /**
     * 释放
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        context = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (dialog != null) {
            // When show has attached the dismiss listener, dismissing here also leads to
            // onDismissed, so the listener hears onDismiss and release is entered again.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        dialog = null;
    }

    /**
     * Dialog 是否显示
     * @return true-显示，false-未显示
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * 设置是否可取消
     * @param cancelable true-可取消，false-不可取消
     * @return Dialog 自身，用于链式调用
     */
    public ExtendDialog2 setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }

        return this;
    }

    /**
     * 设置当点击 Dialog 以外区域时Dialog 是否消失
     * @param isCanceledOnTouchOutside true-消失，false-不消失
     * @return Dialog 自身，用于链式调用
     */
    public ExtendDialog2 setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
        return this;
    }

    /**
     * 设置 Dialog 事件监听，必须在 show 之前调用
     * @param listener 监听
     * @return Dialog 自身，用于链式调用
     */
    public ExtendDialog2 setListener(ExtendDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置是否监听 Back 键
     * @param isBackKeyEnabled true-监听，false-不监听
     * @return Dialog 自身，用于链式调用
     */
    public ExtendDialog2 setBackKeyEnabled(boolean isBackKeyEnabled) {
        this.isBackKeyEnabled = isBackKeyEnabled;
        return this;
    }

    /**
     * 显示 Dialog
     */
    public void show() {
        // onShow runs before the null and showing checks, so the listener gets the content view
        // even when nothing is shown afterwards. That view is null if setContentLayout was never
        // called. This is the place to fill in the views.
        if (listener != null) {
            listener.onShow(contentView);
        }

        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            return;
        }

        dialog.show();
        // The dismiss and key listeners are attached only on a real show, after dialog.show()
        // returns.
        dialog.setOnDismissListener((oldDialog) -> onDismissed(oldDialog));
        dialog.setOnKeyListener((oldDialog, keyCode, event) ->
                onKeyPressed(oldDialog, keyCode, event)
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExtendDlgEventItem event){
    }
}
