/*
 * Inflates dlg_confirm3 and wires both buttons once in the constructor. Most public setters are
 * aliases that funnel into a few: setTitle, setMessage, the text and colour setters,
 * setCancelVisible, and three listener slots. A click runs every listener set for that button, in
 * a fixed order, not just the first. The dialog dismisses itself only when no listener took the
 * click. Cancel reaches confirmListener and dialogListener. Confirm reaches confirmClickListener,
 * then confirmListener, then dialogListener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vifa.home.R;

/**
 * A title, a message and one or two buttons (cancel on the left, confirm on the right). The views
 * exist from construction, so callers may show it first and fill it afterwards. A button click
 * goes to the listeners that are set; with none set, the button closes the dialog. Callers close
 * the dialog themselves from their listeners.
 */
public class ConfirmDialog3 extends Dialog {

    /**
     * Public so that callers can reach the views directly, as DialogHelper does to set the message
     * gravity.
     */
    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * Each slot holds one listener; setting it again replaces the old one.
     */
    private ConfirmListener confirmListener;
    private DialogListener dialogListener;
    private View.OnClickListener confirmClickListener;

    public ConfirmDialog3(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null) {
            // Must precede setContentView, because Android refuses window features once content is
            // set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_confirm3, null);
        setContentView(rootView);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        messageView = (TextView) rootView.findViewById(R.id.vmessage);
        cancelButton = (TextView) rootView.findViewById(R.id.vcancel);
        confirmButton = (TextView) rootView.findViewById(R.id.vconfirm);

        // Platform texts stand until a caller sets its own.
        cancelButton.setText(android.R.string.cancel);
        confirmButton.setText(android.R.string.ok);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lets both listeners run and keeps the dialog open if either was set.
                boolean handled = false;
                if (confirmListener != null) {
                    // Because ConfirmListener.onCancel defaults to empty, a ConfirmListener that
                    // only implements onConfirm still counts as handling cancel, and the dialog
                    // stays open until the caller closes it.
                    confirmListener.onCancel();
                    handled = true;
                }
                if (dialogListener != null) {
                    dialogListener.onCancel();
                    handled = true;
                }
                if (!handled) {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean handled = false;
                if (confirmClickListener != null) {
                    // The listener receives the confirm button itself as its view.
                    confirmClickListener.onClick(v);
                    handled = true;
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    handled = true;
                }
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                    handled = true;
                }
                // Reached only with all three slots empty; otherwise closing is up to the
                // listeners.
                if (!handled) {
                    dismiss();
                }
            }
        });
    }

    /** An empty title hides the title line. */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Overrides Dialog.setTitle; the platform title bar is removed, so this layout's title
        // view is the only title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setLeftButtonText(CharSequence text) {
        setCancelText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        setConfirmText(text);
    }

    public void setPositiveText(CharSequence text) {
        setConfirmText(text);
    }

    /** The text of the confirm button, used when it is the only button. */
    public void setButtonText(CharSequence text) {
        // For a single button, pair this with setCancelVisible(false), or use setSingleButton.
        setConfirmText(text);
    }

    public void setCancelButton(CharSequence text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setNegativeButton(CharSequence text, int color) {
        setCancelButton(text, color);
    }

    public void setConfirmButton(CharSequence text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setPositiveButton(CharSequence text, int color) {
        setConfirmButton(text, color);
    }

    public void setButton(CharSequence text, int color) {
        setConfirmButton(text, color);
    }

    /** Leaves the confirm button alone, with this text and colour. */
    public void setSingleButton(CharSequence text, int color) {
        setConfirmButton(text, color);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space.
        setCancelVisible(false);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelButtonVisible(boolean visible) {
        setCancelVisible(visible);
    }

    public void setShowCancel(boolean visible) {
        setCancelVisible(visible);
    }

    public void setNegativeVisible(boolean visible) {
        setCancelVisible(visible);
    }

    public void setLeftButtonVisible(boolean visible) {
        setCancelVisible(visible);
    }

    /** Two buttons (cancel and confirm) or only confirm. */
    public void setTwoButtons(boolean two) {
        // True shows cancel and confirm; false leaves only confirm.
        setCancelVisible(two);
    }

    /** Shows or hides both buttons. */
    public void setButtonsVisible(boolean visible) {
        setCancelVisible(visible);
        // With both hidden, no button can close the dialog, so the caller must dismiss it.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setListener(ConfirmListener listener) {
        // Alias of setConfirmListener(ConfirmListener); replaces any earlier ConfirmListener.
        setConfirmListener(listener);
    }

    public void setOnButtonListener(ConfirmListener listener) {
        setConfirmListener(listener);
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    /** A click on the confirm button. */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    /**
     * This and the five setters below all fill the same confirmClickListener slot, so whichever is
     * called last wins.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setSingleClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public interface ConfirmListener {
        void onConfirm();

        /** Most callers only care about the confirm button. */
        default void onCancel() {
        }
    }

    /**
     * Both methods must be implemented; when a ConfirmListener is also set, this one runs after it
     * on both buttons.
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }
}
