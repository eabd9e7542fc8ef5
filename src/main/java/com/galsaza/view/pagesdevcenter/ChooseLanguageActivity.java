/*
 * Lets the user pick the language of WAApplication.instance.backupDevice from the languages
 * flagged in the static currentDevice. onCreate looks up the views and builds a two-way code/name
 * map. It then builds the list of display names allowed by currentDevice.languages and hands the
 * names and the current selection to a LanguageAdapter. Tapping a different row looks up that
 * row's code and sends it through DeviceSettingAction.setGroupSetting while a loading view is
 * shown. Only on success do the adapter selection and currentDevice.language change, and both
 * outcomes show a toast.
 */
package com.galsaza.view.pagesdevcenter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.adapter.LanguageAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.utils.http.NoOpCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseLanguageActivity extends LoadingBaseActivity {
    /**
     * Static and read by loadLanguages during onCreate; when it is null, or its languages value is
     * 0, languageNames stays null and the adapter is given a null list.
     */
    public static DeviceProperty currentDevice;
    LanguageAdapter languageAdapter;
    Handler handler = new Handler();
    private Button backButton = null;
    private TextView titleView = null;
    private ListView listView = null;
    private RelativeLayout contentLayout = null;
    private Resources resources = null;
    // Maps language codes to display names and display names back to codes.
    private HashMap<String, String> languageCodeMap;
    /**
     * Display names in the fixed order Chinese, English, German, Spanish, French, Portuguese,
     * Italian, kept only where the device's flags allow them; list positions index this list.
     */
    private ArrayList<String> languageNames;
    /**
     * Display name of the device's current language; row taps are ignored while it is blank.
     */
    private String selectedLanguage;


    /**
     * Given a code such as en_us it returns the English display name, and given a display name it
     * returns its code; null or empty input gives null without touching the map.
     */
    private String getCodeForName(String key) {
        if (key != null && key.length() != 0) {
            return languageCodeMap.get(key);
        } else {
            return null;
        }
    }


    /**
     * Used when currentDevice.languages holds a single flag: returns the display name for the
     * first flag that matches, checked from Chinese to Italian. When the value is not a single
     * flag, or none of the checked flags matches, it returns the raw property.language code
     * instead.
     */
    private String getLanguageName(DeviceProperty property) {
        if (property == null) {
            return null;
        } else {
            String language = property.language;
            String result;
            if (!isSingleLanguageFlag(property.languages)) {
                result = language;
            } else {
                MenuBarCapability capability = new MenuBarCapability(property.languages);
                String name;
                if (MenuBarUtils.hasFlag(capability, 1)) {
                    name = SkinUtils.getString("content_Chinese");
                } else if (MenuBarUtils.hasFlag(capability, 2)) {
                    name = SkinUtils.getString("content_English");
                } else if (MenuBarUtils.hasFlag(capability, 3)) {
                    name = SkinUtils.getString("content_German");
                } else if (MenuBarUtils.hasFlag(capability, 5)) {
                    name = SkinUtils.getString("content_Spanish");
                } else if (MenuBarUtils.hasFlag(capability, 6)) {
                    name = SkinUtils.getString("content_French");
                } else if (MenuBarUtils.hasFlag(capability, 7)) {
                    name = SkinUtils.getString("content_Portuguese");
                } else {
                    // Preloads the fallback so an unmatched capability returns the raw code rather
                    // than a name.
                    result = language;
                    if (!MenuBarUtils.hasFlag(capability, 8)) {
                        return result;
                    }

                    name = SkinUtils.getString("content_Italian");
                }

                result = name;
            }

            return result;
        }
    }


    /**
     * Names come from SkinUtils.getString when this runs, and loadLanguages and the tap handler
     * both read the map, so initViews calls this before loadLanguages.
     */
    private void initLanguageMap() {
        languageCodeMap = new HashMap<>();
        languageCodeMap.put("zh_cn", SkinUtils.getString("content_Chinese"));
        languageCodeMap.put("en_us", SkinUtils.getString("content_English"));
        languageCodeMap.put("Ger_de", SkinUtils.getString("content_German"));
        languageCodeMap.put("spanish", SkinUtils.getString("content_Spanish"));
        languageCodeMap.put("french", SkinUtils.getString("content_French"));
        languageCodeMap.put("portuguese", SkinUtils.getString("content_Portuguese"));
        languageCodeMap.put("italian", SkinUtils.getString("content_Italian"));
        languageCodeMap.put(SkinUtils.getString("content_Chinese"), "zh_cn");
        languageCodeMap.put(SkinUtils.getString("content_English"), "en_us");
        languageCodeMap.put(SkinUtils.getString("content_German"), "Ger_de");
        languageCodeMap.put(SkinUtils.getString("content_Spanish"), "spanish");
        languageCodeMap.put(SkinUtils.getString("content_French"), "french");
        languageCodeMap.put(SkinUtils.getString("content_Portuguese"), "portuguese");
        languageCodeMap.put(SkinUtils.getString("content_Italian"), "italian");
    }

    private void loadLanguages() {
        if (currentDevice == null) {
            return;
        }
        int capInt = currentDevice.languages;
        if (capInt == 0) {
            return;
        }
        MenuBarCapability languageCap = new MenuBarCapability(capInt);
        languageNames = new ArrayList<>();
        if (MenuBarUtils.hasFlag(languageCap, 1)) {
            languageNames.add(SkinUtils.getString("content_Chinese"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 2)) {
            languageNames.add(SkinUtils.getString("content_English"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 3)) {
            languageNames.add(SkinUtils.getString("content_German"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 5)) {
            languageNames.add(SkinUtils.getString("content_Spanish"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 6)) {
            languageNames.add(SkinUtils.getString("content_French"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 7)) {
            languageNames.add(SkinUtils.getString("content_Portuguese"));
        }
        if (MenuBarUtils.hasFlag(languageCap, 8)) {
            languageNames.add(SkinUtils.getString("content_Italian"));
        }
        // With one flag set, the name is derived from the flags themselves; with several, the code
        // stored in currentDevice.language is turned into its display name through the map.
        if (isSingleLanguageFlag(capInt)) {
            selectedLanguage = getLanguageName(currentDevice);
        } else {
            selectedLanguage = getCodeForName(currentDevice.language);
        }
    }

    /**
     * Does nothing when there is no backup device. A failure only dismisses the loading view and
     * shows a toast, so the previously selected row stays marked.
     */
    private void setLanguage(final String languageCode, final String languageName) {
        if (WAApplication.instance.backupDevice == null) {
            return;
        }
        String s = SkinUtils.getString("content_Settings") + "...";
        this.showLoadingView(s);
        DeviceSettingAction.setGroupSetting(WAApplication.instance.backupDevice, languageCode, new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                ChooseLanguageActivity.this.dismissLoadingView();
                String s = SkinUtils.getString("devicelist_Set_fail");
                WAApplication.instance.showToast(ChooseLanguageActivity.this, true, s);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // The selection and the stored code change only after the device accepts the new
                // language.
                ChooseLanguageActivity.this.languageAdapter.setSelectedLanguage(languageName);
                ChooseLanguageActivity.this.languageAdapter.notifyDataSetChanged();
                ChooseLanguageActivity.currentDevice.language = languageCode;
                ChooseLanguageActivity.this.dismissLoadingView();
                String s = SkinUtils.getString("devicelist_Successfully_Set");
                WAApplication.instance.showToast(ChooseLanguageActivity.this, true, s);
            }
        });
    }

    // True when no bit or exactly one of the lowest 15 bits is set.
    private boolean isSingleLanguageFlag(int flags) {
        boolean single = true;
        boolean found;
        if (flags == 0) {
            found = single;
        } else {
            int bit = 0;

            while (true) {
                if (bit >= 15) {
                    found = false;
                    break;
                }

                // For example, flags 4 matches at bit 2 and returns true; flags 6 is not a single
                // power of two, so the loop runs up to bit 15 and returns false, and so does 1 <<
                // 15.
                if (flags == 1 << bit) {
                    found = single;
                    break;
                }

                ++bit;
            }
        }

        return found;
    }

    /**
     * Needs contentLayout and listView, so it runs from initUi after initViews; the divider is 2
     * pixels of color_3f3f3f.
     */
    private void applyListStyle() {
        contentLayout.setBackgroundResource(R.drawable.global_backgound);
        int dividerColor = resources.getColor(R.color.color_3f3f3f);
        ColorDrawable divider = new ColorDrawable(dividerColor);
        listView.setDivider(divider);
        listView.setDividerHeight(2);
    }

    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseLanguageActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> languageNamesList = languageAdapter.getLanguages();
                String selected = languageAdapter.getSelectedLanguage();
                // Taps are ignored when there are no names or no current selection, and tapping
                // the row that is already selected sends nothing.
                if (languageNamesList != null && languageNamesList.size() != 0 && !StringUtils2.isBlank(selected)) {
                    String languageName = languageNamesList.get(position);
                    if (selected.equals(languageName)) {
                        return;
                    }
                    // The name-to-code half of languageCodeMap supplies the code that is sent to
                    // the device.
                    String languageCode = languageCodeMap.get(languageName);
                    setLanguage(languageCode, languageName);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dev_content);
        resources = WAApplication.instance.getResources();
        // initViews must run first, because setListeners and initUi use the views it looks up and
        // setListeners also reads languageAdapter.
        initViews();
        setListeners();
        initUi();
    }

    public void initUi() {
        applyListStyle();
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.vback);
        titleView = (TextView) findViewById(R.id.vtitle);
        listView = (ListView) findViewById(R.id.vlist);
        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        String title = SkinUtils.getString("devicelist_Change_the_device_language");
        titleView.setText(title);
        initLanguageMap();
        loadLanguages();
        languageAdapter = new LanguageAdapter(this);
        languageAdapter.setLanguages(languageNames);
        languageAdapter.setSelectedLanguage(selectedLanguage);
        listView.setAdapter(languageAdapter);
    }
}
