/*
 * Builds its whole view in code: a title, a single-choice list whose labels come from SkinUtils
 * text keys, and a cancel button. The list position links the two parallel arrays: a click at
 * position i picks CODES[i], and setCurrentLanguage checks the row whose code matches. Matching
 * ignores case. Clicks on the current language, or with no listener set, are ignored. The listener
 * gets the dialog and decides whether to close it.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;

/**
 * The speaker's prompt-language chooser: a title, the languages a speaker knows (the one in use
 * checked) and Cancel. Choosing another language hands its device code to the listener; choosing
 * the one in use does nothing.
 */
public class LanguageChooserDialog extends Dialog {

    /**
     * CODES and NAMES must keep the same length and order, since row i shows NAMES[i] and stands
     * for CODES[i].
     */
    private static final String[] CODES = {"zh_cn", "en_us", "french", "Ger_de", "italian", "ja_jp", "portuguese", "spanish"};
    private static final String[] NAMES = {"content_Chinese", "content_English", "content_French", "content_German",
            "content_Italian", "adddevice_Japanese", "content_Portuguese", "content_Spanish"};

    private final TextView titleView;
    private final ListView listView;
    private String currentLanguage;
    private LanguageSelectListener listener;

    public LanguageChooserDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(32, 32, 32, 16);
        layout.addView(titleView);

        String[] names = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // Labels are resolved once here, so a later language change does not relabel the rows.
            names[i] = SkinUtils.getText(NAMES[i]);
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String code = CODES[position];
            // Because the comparison uses equalsIgnoreCase, "EN_US" counts as the current "en_us".
            // While currentLanguage is still null, every row passes this check.
            if (code.equalsIgnoreCase(currentLanguage) || listener == null) {
                return;
            }
            listener.onLanguageSelected(LanguageChooserDialog.this, code);
        });
        layout.addView(listView);

        Button cancel = new Button(context);
        cancel.setText(SkinUtils.getText("devicelist_Cancel"));
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(LanguageChooserDialog.this);
            } else {
                dismiss();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    /** Checks the row of the device code in use (for example "en_us"). */
    public void setCurrentLanguage(String language) {
        currentLanguage = language;
        // A null or unknown code matches no row, so nothing new is checked. In single-choice mode,
        // checking a row unchecks the others.
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(language)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public interface LanguageSelectListener {
        void onCancel(Dialog dialog);

        void onLanguageSelected(Dialog dialog, String language);
    }
}
