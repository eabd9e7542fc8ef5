/*
 * Builds a non-cancelable confirmation dialog from a fixed layout with an icon, a title, alias
 * text and a cancel/confirm button pair, whose default labels come from skin strings. Callers
 * adjust it through the public view fields and setters, then react through a ConfirmListener.
 * Button clicks only forward to that listener, so dismissing the dialog is the listener's job.
 * Dismissing always hides the soft keyboard first.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.ViewUtils3;

public class WarningDialog extends Dialog {
    private View contentView;
    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;
    /**
     * Receives both button clicks. It may be assigned directly or through setListener, and while
     * it is null the buttons do nothing.
     */
    public ConfirmListener listener;
    private RelativeLayout backgroundLayout;
    private EditText nameInput;

    public ImageView warningIcon;

    public TextView titleView;

    public TextView aliasView;

    public TextView cancelButton;

    public TextView confirmButton;

    public LinearLayout buttonBar;

    public TextView dividingLine;

    private RelativeLayout row1;
    private RelativeLayout row2;

    public WarningDialog(Context context) {
        super(context, R.style.CustomDialog);

        Window window = this.getWindow();
        window.requestFeature(1);
        window.setBackgroundDrawable(new ColorDrawable());
        // Back presses and outside touches do not close the dialog, so closing is left to code
        // such as the listener.
        setCancelable(false);

        // Without a context nothing is inflated and every view field stays null, so the setters
        // below need a dialog built with a real context.
        if (context == null) {
            return;
        }

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_link_ok_new, null);
        setContentView(contentView);

        ViewGroup group = (ViewGroup) contentView;
        ViewUtils3.adaptLayout(group);

        warningIcon = (ImageView) contentView.findViewById(R.id.vimg_warning);
        titleView = (TextView) contentView.findViewById(R.id.vtitle);
        aliasView = (TextView) contentView.findViewById(R.id.valias);
        cancelButton = (TextView) contentView.findViewById(R.id.vcancel);
        confirmButton = (TextView) contentView.findViewById(R.id.vconfirm);
        buttonBar = contentView.findViewById(R.id.lay1);
        dividingLine = contentView.findViewById(R.id.dividing_line);
        nameInput = (EditText) contentView.findViewById(R.id.custom_name);

        // These are default labels; setButtonTexts or setConfirmText replace them afterwards.
        confirmButton.setText(SkinUtils.getString("adddevice_Yes__change"));
        cancelButton.setText(SkinUtils.getString("content_Cancel"));

        this.cancelLayout = contentView.findViewById(R.id.vcancellayout);
        this.row1 = contentView.findViewById(R.id.relativeLayout1);
        this.row2 = contentView.findViewById(R.id.relativeLayout2);
        this.confirmLayout = contentView.findViewById(R.id.vconfirmlayout);
        this.backgroundLayout = contentView.findViewById(R.id.background);

        // Neither click handler dismisses the dialog; the listener receives this dialog and
        // decides what to do.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(WarningDialog.this);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(WarningDialog.this);
                }
            }
        });

    }

    /**
     * Uses the alias view's window token, so it only has an effect while that view is attached to
     * a window.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(aliasView.getWindowToken(), 0);
    }

    public void hideButtonBar() {
        buttonBar.setVisibility(View.GONE);
    }

    public void setBackgroundRes(int resId) {
        backgroundLayout.setBackgroundResource(resId);
    }

    public void setButtonTexts(String cancel, String confirm) {
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // The keyboard is hidden before the base dismiss, while the alias view is still attached
        // and its token still refers to this window.
        hideKeyboard(context);
        super.dismiss();
    }

    /**
     * Passing false also hides the shared dividing line. Passing true shows the cancel area again
     * but leaves the divider hidden if an earlier call hid it. The same holds for
     * setConfirmVisible.
     */
    public void setCancelVisible(boolean b) {
        if (b) {
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            View line = contentView.findViewById(R.id.dividing_line);
            line.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        }
    }

    public void setConfirmVisible(boolean b) {
        if (b) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            View line = contentView.findViewById(R.id.dividing_line);
            line.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
        }
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setAliasText(String text) {
        aliasView.setText(text);
    }

    /**
     * Setting a title always makes the title view visible.
     */
    public void setTitleText(String s) {
        titleView.setText(s);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the WarningDialog itself, so an implementation can dismiss it.
     */
    public interface ConfirmListener {
        void onCancel(Dialog negativeDialog);

        void onConfirm(Dialog positiveDialog);
    }

    /**
     * Uses the stored divider field rather than a fresh lookup; both look up the same
     * dividing_line id.
     */
    public void hideCancelAndDivider() {
        cancelLayout.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }
}
