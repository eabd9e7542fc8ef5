/*
 * Lists the offered names in a single-choice ListView and keeps the choice in two places that are
 * kept in step: each NameOption's selected flag, and the list's checked row. setCurrentName checks
 * the row that has the speaker's current name, and a tap moves the choice. confirm reads the
 * flags, closes the dialog, and sends a rename only when the picked name differs from the current
 * one. Both listeners are told, in turn, only from the request's onSuccess.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model.NameOption;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the speaker being set up (WAApplication.instance.backupDevice) with one of the offered
 * names. Confirm sends the picked name to the speaker and closes; once the speaker has taken it,
 * the listeners hear the new name. Picking the current name again only closes the dialog.
 */
public class RenameDialog extends Dialog {

    private final List<NameOption> options;
    private final TextView titleView;
    private final ListView listView;
    private final Button confirmButton;
    private final ArrayAdapter<NameOption> adapter;
    /**
     * Opaque dark grey, used for the names until setTextColor changes it.
     */
    private int textColor = 0xFF333333;
    private String currentName = "";

    private RenameListener renameListener;
    private OnNameSelectedListener nameSelectedListener;

    public RenameDialog(Context context, List<NameOption> options) {
        super(context, R.style.CustomDialog);
        // A null list becomes an empty one. Otherwise the caller's own list is kept, so select
        // changes the selected flags of the caller's NameOption objects.
        this.options = options == null ? new ArrayList<NameOption>() : options;
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_rename, null);
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        listView = (ListView) rootView.findViewById(R.id.vlist);
        confirmButton = (Button) rootView.findViewById(R.id.vconfirm);

        // The single-choice row is a CheckedTextView. getView is overridden so each row shows
        // getName() instead of the item's toString, in the current textColor.
        adapter = new ArrayAdapter<NameOption>(context, android.R.layout.simple_list_item_single_choice, this.options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                row.setTextColor(textColor);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> select(position));
        // Checks the rows whose options already come in marked as selected, so an earlier choice
        // shows again when the dialog opens.
        selectSaved();

        rootView.findViewById(R.id.vcancel).setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> confirm());
    }

    private void select(int position) {
        // Clears every other flag, so after select exactly one option, the one at position, is
        // marked.
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == position);
        }
        listView.setItemChecked(position, true);
    }

    private void selectSaved() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                listView.setItemChecked(i, true);
            }
        }
    }

    private void confirm() {
        NameOption picked = null;
        // The loop does not stop at the first match, so if several options are marked the last one
        // wins.
        for (NameOption option : options) {
            if (option.isSelected()) {
                picked = option;
            }
        }
        // The dialog closes before any check, so confirm always closes it, even when nothing is
        // sent.
        dismiss();
        DeviceItem device = WAApplication.instance.backupDevice;
        // A name equal to currentName sends nothing: with currentName "Kitchen" and "Kitchen"
        // picked, confirm only closes the dialog.
        if (picked == null || device == null || picked.getName().equals(currentName)) {
            return;
        }
        final String name = picked.getName();
        // Only onSuccess is overridden, so neither listener hears a name the speaker did not take.
        DeviceSettingAction.setDeviceName(device, name, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (renameListener != null) {
                    renameListener.onNameChanged(name);
                }
                if (nameSelectedListener != null) {
                    nameSelectedListener.onNameSelected(name);
                }
            }
        });
    }

    /** The speaker's name now; the option with that name starts picked. */
    public void setCurrentName(String name) {
        // null is stored as "", so the equals checks in confirm and in this loop compare against a
        // real string.
        this.currentName = name == null ? "" : name;
        for (int i = 0; i < options.size(); i++) {
            // Every option with that name is selected in turn, so if names repeat, the last
            // matching one is the one left selected.
            if (options.get(i).getName().equals(currentName)) {
                select(i);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /** The colour of the names in the list. */
    public void setTextColor(int color) {
        // Rows read textColor in getView, so notifyDataSetChanged redraws them with the new
        // colour.
        this.textColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setRenameListener(RenameListener listener) {
        this.renameListener = listener;
    }

    public void setOnNameSelectedListener(OnNameSelectedListener listener) {
        this.nameSelectedListener = listener;
    }

    public interface RenameListener {
        void onNameChanged(String name);
    }

    public interface OnNameSelectedListener {
        void onNameSelected(String name);
    }
}
