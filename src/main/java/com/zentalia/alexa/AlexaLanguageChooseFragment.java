/*
 * Lets the user pick the language that a speaker's Alexa uses, and under featureFlag246 the
 * country as well, then moves on to the Alexa options page. onCreateView builds the views and a
 * built-in list of languages, which may be replaced by the device's own list. onActivityCreated
 * then asks the device for its current language (and country) and marks it in the list. A tap on a
 * different language opens a confirmation dialog; its ConfirmListener and ConfirmCallback send the
 * change and call back into setCountry and proceedToOptions. setDataInfo has to be called before
 * the fragment is shown, since view setup and every device request read dataInfo.
 */
package com.zentalia.alexa;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanItem;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlexaLanguageChooseFragment extends BaseAlexaFragment {
    private View rootView = null;
    public Resources resources = null;

    private LanguageAdapter adapter;
    private ListView languageList;
    /**
     * Language and country last read from the device. onLanguageClicked compares the tapped row
     * against them so it can skip the dialog when nothing would change. Both start empty.
     */
    private String currentLanguage = "";
    private String currentCountry = "";
    private TextView hintView, hintView2, deviceNameView;
    private ImageView settingIcon;
    private Button nextButton;
    /**
     * Target device and setup context, supplied through setDataInfo. initView, fetchLanguage and
     * setCountry return early when it is null, but the next button, fetchCountry and
     * ConfirmListener read dataInfo.deviceItem directly.
     */
    DataInfo dataInfo = null;
    /**
     * Passed on to FragAmazonAlexaOption, and makes proceedToOptions do nothing when the device is
     * null.
     */
    private boolean fromEzlink = false;
    /**
     * Inflated in initView and attached to the list only under featureFlag246; once attached it
     * shifts every list position by one (see bindSlots).
     */
    View headerView;
    private TextView headerDescView;

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    /**
     * Runs last in onCreateView, so under featureFlag246 hintView already points at the header's
     * tip text.
     */
    public void applyFontsToViews() {
        LPFontUtils.getInstance().applyPrimaryFont(deviceNameView);
        LPFontUtils.getInstance().applySecondaryFont(hintView);
        LPFontUtils.getInstance().applyPrimaryFont(hintView2);
    }

    /**
     * Wires list taps and the optional next button. It runs after initView, so languageList
     * exists; adapter is read only when a tap happens, by which time loadLanguages has set it.
     */
    public void bindSlots() {
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // the list header view takes the first position
                if (FeatureFlags.featureFlag246) {
                    // ListView positions count the added header view, so position 1 becomes
                    // adapter item 0, and a tap on the header itself gives -1, which the check
                    // below ignores.
                    index = index - 1;
                }
                if (index >= 0) {
                    Object obj = adapter.getItem(index);
                    if (obj != null && obj instanceof AlexaLanItem) {
                        AlexaLanItem lanItem = (AlexaLanItem) obj;
                        onLanguageClicked(lanItem);
                    }
                }
            }
        });

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves on without changing anything, keeping whatever language the device
                    // already has.
                    proceedToOptions(dataInfo.deviceItem);
                }
            });
        }
    }

    /**
     * Applies the theme, then centers the device-name block; the cast requires ll_devname to sit
     * inside a RelativeLayout.
     */
    public void initUtils() {
        updateNormalTheme();
        LinearLayout layout = rootView.findViewById(R.id.ll_devname);
        if (layout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(params);
        }
    }

    /**
     * Finds the views in the inflated root and fills their texts. Under featureFlag246, hintView
     * is re-pointed from the root layout to the tip text inside headerView, so the later theming
     * in updateNormalTheme and applyFontsToViews styles the header instead.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();
        languageList = (ListView) rootView.findViewById(R.id.vlist_lan);
        hintView = (TextView) rootView.findViewById(R.id.txt_hint);
        hintView2 = (TextView) rootView.findViewById(R.id.txt_hint_2);
        deviceNameView = rootView.findViewById(R.id.device_name);
        settingIcon = rootView.findViewById(R.id.alexa_setting);
        if (hintView2 != null) {
            hintView2.setText(SkinUtils.getString("alexa_You_can_change_the_language_later_in___Amazon_Alexa_Settings___"));
        }
        // Inflated in every mode, but only used when featureFlag246 is on.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_lan_header, null);
        if (FeatureFlags.featureFlag246) {
            headerDescView = headerView.findViewById(R.id.tv_desc);
            hintView = headerView.findViewById(R.id.tip);
            if (hintView != null) {
                SkinViewHelper.setTextWithFont(hintView, SkinUtils.getString("newadddevice_Choose_language_for_Alexa"), 1);
                hintView.setTextColor(ThemeColors.sectionColor);
            }
            if (headerDescView != null) {
                headerDescView.setTextColor(SkinUtils.colorWithAlpha(.55f, ThemeColors.sectionColor));
                headerDescView.setText(SkinUtils.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));
            }
        } else {
            if (hintView != null) {
                hintView.setText(SkinUtils.getString("alexa_Please_choose_your_preferred_language_for_Alexa_"));
            }
        }
        if (dataInfo != null) {
            if (dataInfo.deviceItem != null) {
                String name = dataInfo.deviceItem.Name;
                // Falls back to the SSID when the device name is blank; whichever text is chosen
                // is shown upper-cased.
                if (StringUtils2.isBlank(name)) {
                    name = dataInfo.deviceItem.ssidName;
                }
                if (deviceNameView != null) {
                    SkinViewHelper.setTextWithFont(deviceNameView, name.toUpperCase(), 0);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadLanguages has already created adapter, which the replies
        // of fetchLanguage and fetchCountry write their selection into.
        fetchLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // featureFlag246 picks the row-style layout, matching the row item layouts and header view
        // used elsewhere under the same flag.
        rootView = inflater.inflate(FeatureFlags.featureFlag246 ? R.layout.frag_amazon_chooselanguage_row : R.layout.frag_amazon_chooselanguage, null);
        // Order matters: initView must find the views before bindSlots, the theming in initUtils
        // and the fonts act on them, and loadLanguages needs languageList.
        initView();
        bindSlots();
        initUtils();
        loadLanguages();
        applyFontsToViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume, so the status bar padding and toolbar colour are set again whenever
        // the fragment returns to the foreground.
        StatusBarUtils.fitStatusBar(rootView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.toolbarColor);
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * Both branches navigate the same way; the only difference is that a fragment reached from
     * Ezlink does nothing when the device is null. featureFlag255 chooses the option page, which
     * also receives fromEzlink, over AlexaOptions_Far.
     */
    final void proceedToOptions(DeviceItem device) {
        if (isFromEzlink()) {
            if (device == null) {
                return;
            }
            if (FeatureFlags.featureFlag255) {
                showOptionPage();
            } else {
                AlexaOptions_Far fragAmazonAlexaRemoteOption = new AlexaOptions_Far();
                fragAmazonAlexaRemoteOption.setDataInfo(dataInfo);
                showFragment(fragAmazonAlexaRemoteOption, false);
            }
        } else {
            if (FeatureFlags.featureFlag255) {
                showOptionPage();
            } else {
                AlexaOptions_Far fragAmazonAlexaRemoteOption = new AlexaOptions_Far();
                fragAmazonAlexaRemoteOption.setDataInfo(dataInfo);
                showFragment(fragAmazonAlexaRemoteOption, false);
            }
        }
    }

    /**
     * Requests the languages supported by the device; falls back to the given list on failure.
     */
    private void fetchLanguagesFromDevice(final List<AlexaLanItem> items) {
        // Without a device there is nothing to ask, so the list passed in is shown directly.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            showLoadingView();
            AmazonLoginApi.getAlexaLanguageList(dataInfo.deviceItem, new NoOpCallback() {
                @Override
                public void onFailure(Exception error) {
                    dismissLoadingView();
                    AppLogger.appLog.e("AMAZON-ALEXA", "getAlexaLanguage error e:" + error);
                    showLanguages(items);
                }

                @Override
                public void onSuccess(Object MetaData) {
                    // Every unusable reply (null, not an HttpResult, a null message, or the
                    // 'unknown command' answer) goes through onFailure, which dismisses the
                    // loading view and shows the passed-in list instead.
                    if (MetaData == null) {
                        onFailure(new Exception("response is null"));
                        return;
                    }
                    HttpResult responseItem = null;
                    if (MetaData instanceof HttpResult) {
                        responseItem = (HttpResult) MetaData;
                    }

                    if (responseItem == null) {
                        onFailure(new Exception("responseitem is null"));
                        return;
                    }
                    String body = responseItem.message;
                    if (body == null || body.equals("unknown command")) {
                        onFailure(new Exception("unknown command"));
                        return;
                    }

                    List<AlexaLanItem> fromDeviceLanguages = new ArrayList<>();
                    // The body is read as a JSON array of strings. A missing or empty array falls
                    // back to the default languages. Otherwise each entry is trimmed, turned into
                    // an item, and kept only if it yields a display name.
                    String[] languagesFromDevice = GsonHelper.Companion.getInstance().fromJson(body, String[].class);
                    if (languagesFromDevice == null || languagesFromDevice.length == 0) {
                        fromDeviceLanguages = AlexaAppHelper.getDefaultLanguages();
                    } else {
                        for (int i = 0; i < languagesFromDevice.length; i++) {
                            String languageString = languagesFromDevice[i].trim();
                            AlexaLanItem lanItem = new AlexaLanItem(languageString);
                            if (!TextUtils.isEmpty(lanItem.displayName)) {
                                fromDeviceLanguages.add(lanItem);
                            }
                        }
                    }
                    // Sorts by display name and breaks ties by description, so two entries both
                    // named English are ordered by their descriptions. Sorting happens before the
                    // header and the other languages are added, so those keep their places at the
                    // top and bottom.
                    Collections.sort(fromDeviceLanguages, (o1, o2) -> {
                        int v1 = o1.displayName.compareTo(o2.displayName);
                        return o1.displayName.equals(o2.displayName) ? o1.description.compareTo(o2.description) : v1;
                    });

                    // A fresh adapter replaces the one loadLanguages created. The selection
                    // already on the old adapter is copied over, because the current language and
                    // country reply may have arrived first.
                    LanguageAdapter previous = adapter;
                    adapter = new LanguageAdapter();
                    adapter.setSelection(previous.selectedLanguage, previous.selectedCountry);
                    languageList.setAdapter(adapter);
                    AppLogger.appLog.e("AMAZON-ALEXA", "getAlexaLanguage success body=" + body);
                    if (FeatureFlags.featureFlag246) {
                        // The header row and the other languages are added only when the device
                        // list is nonempty, the same rule loadLanguages uses for the built-in
                        // list.
                        if (fromDeviceLanguages.size() > 0) {
                            fromDeviceLanguages.add(0, new AlexaLanItem(SkinUtils.getString("alexa_Supported_Languages"), "", APPROVED_LAN_HEADER));
                            fromDeviceLanguages.addAll(AlexaAppHelper.getOtherLanguages());
                        }
                    }
                    adapter.setItems(fromDeviceLanguages);
                    if (FeatureFlags.featureFlag246) {
                        if (headerView != null) {
                            // The header view is attached here because this success path does not
                            // go through showLanguages.
                            languageList.addHeaderView(headerView);
                        }
                    }
                    dismissLoadingView();
                }
            });
        } else {
            showLanguages(items);
            AppLogger.appLog.e("AMAZON-ALEXA", "getAlexaLanguage deviceitem is null");
        }
    }

    /**
     * Second step of reading the current setting under featureFlag246, after fetchLanguage has the
     * language. On failure only the language is marked, so a row then shows as checked only if its
     * country equals the selectedCountry already held. On success the device's country becomes
     * currentCountry and both values are marked together.
     */
    private void fetchCountry(final String language) {
        AmazonLoginApi.getAlexaCountry(dataInfo.deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                AppLogger.appLog.e("AMAZON-ALEXA", "getAlexaCountry:onFaulure:" + error);
                adapter.setSelectedLanguage(language);
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object MetaData) {
                dismissLoadingView();
                if (MetaData == null) {
                    return;
                }
                HttpResult responseItem = (HttpResult) MetaData;
                String country = responseItem.message;
                AppLogger.appLog.e("AMAZON-ALEXA", "getAlexaCountry:onSuccess:" + country);
                // A null message leaves both the selection and currentCountry unchanged.
                if (country == null) return;
                // These two replies are treated as no country: the value becomes empty, so the
                // check mark can only fall on items whose country is also empty.
                if (country.equals("unknown command") || country.equalsIgnoreCase("failed"))
                    country = "";
                currentCountry = country;
                adapter.setSelection(language, country);

            }
        });
    }

    /**
     * Reads the language the device uses now. Without dataInfo it does nothing, and the list stays
     * unmarked.
     */
    private void fetchLanguage() {
        if (dataInfo == null) {
            return;
        }
        // Both callbacks dismiss the loading view; under featureFlag246, fetchCountry's callbacks
        // dismiss it again when the country reply comes.
        showLoadingView();
        AmazonLoginApi.getAlexaLanguage(dataInfo.deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object MetaData) {
                dismissLoadingView();
                if (MetaData == null) {
                    return;
                }
                HttpResult responseItem = (HttpResult) MetaData;
                String language = responseItem.message;
                if (language == null) return;
                // currentLanguage is stored right away. Without featureFlag246 the row is marked
                // by language code alone; otherwise marking waits for fetchCountry.
                currentLanguage = language;
                if (FeatureFlags.featureFlag246) {
                    fetchCountry(language);
                } else {
                    adapter.setSelectedLanguage(language);
                }
            }
        });

    }

    /**
     * Builds the built-in list. Under featureFlag246, and only if that list is nonempty, the order
     * becomes header item (type APPROVED_LAN_HEADER), default languages, then the other languages.
     * An empty adapter is attached first, so fetchLanguage and the device-list callbacks always
     * have one to update.
     */
    private void loadLanguages() {
        List<AlexaLanItem> localLanguages = AlexaAppHelper.getDefaultLanguages();
        if (FeatureFlags.featureFlag246) {
            if (localLanguages.size() > 0) {
                localLanguages.add(0, new AlexaLanItem(SkinUtils.getString("alexa_Supported_Languages"), "", APPROVED_LAN_HEADER));
                localLanguages.addAll(AlexaAppHelper.getOtherLanguages());
            }
        }
        adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);
        // featureFlag272 asks the device for its own list and keeps this built-in list as the
        // fallback shown on failure.
        if (FeatureFlags.featureFlag272) {
            fetchLanguagesFromDevice(localLanguages);
        } else {
            showLanguages(localLanguages);
        }
    }

    /**
     * Shared end of the built-in path and of each device-list failure. It attaches headerView
     * under featureFlag246, which bindSlots relies on when it subtracts one from every tapped
     * position.
     */
    private void showLanguages(List<AlexaLanItem> localLanguages) {
        adapter.setItems(localLanguages);
        if (FeatureFlags.featureFlag246) {
            if (headerView != null) {
                languageList.addHeaderView(headerView);
            }
        }
    }

    /**
     * Either moves straight on, when the tapped row already matches the device's setting, or shows
     * a confirmation dialog whose ConfirmListener sends the change.
     */
    private void onLanguageClicked(AlexaLanItem alexaLanItem) {
        Activity activity = getActivity();
        // Without an activity the dialog cannot be shown, and without dataInfo there is no device
        // to change, so the tap is dropped.
        if (activity == null || dataInfo == null) return;
        final String language = alexaLanItem.code;
        String desc = alexaLanItem.message;
        String country = alexaLanItem.country;
        if (FeatureFlags.featureFlag246) {
            // Under featureFlag246, items of type 1 replace their own message with a warning text,
            // and further down they get an OK button and a different title.
            if (alexaLanItem.type == 1) {
                desc = "The selected Alexa language is not supported in this country. As a result, some Alexa capabilities, skills, music, and content may be un-available. Are you sure you want to select this language?";
            }
            // Under featureFlag246 a row counts as current only when both language and country
            // match, so the same language under another country still goes through the dialog.
            // Without the flag the language code alone decides.
            boolean already = language.equals(currentLanguage) && country.equals(currentCountry);
            if (already) {
                proceedToOptions(dataInfo.deviceItem);
                return;
            }
        } else {
            if (language.equals(currentLanguage)) {
                proceedToOptions(dataInfo.deviceItem);
                return;
            }
        }
        MessageDlgItem dlgItem = new MessageDlgItem();
        dlgItem.activity = activity;
        // Both dialog buttons use the progress colour.
        dlgItem.btnConfimColor = dlgItem.btnCancelColor = ThemeColors.progressColor;
        if (FeatureFlags.featureFlag246) {
            if (alexaLanItem.type == 1) {
                dlgItem.btnCancelText = SkinUtils.getString("alexa_OK");
                dlgItem.title = SkinUtils.getString("Change Alexa’s Language");
            } else {
                dlgItem.btnCancelText = SkinUtils.getString("adddevice_Yes__change");
                dlgItem.title = SkinUtils.getString("adddevice_Are_you_sure_");
            }
        } else {
            dlgItem.btnCancelText = SkinUtils.getString("adddevice_Yes__change");
            dlgItem.title = SkinUtils.getString("adddevice_Are_you_sure_");
        }
        dlgItem.btnConfimText = SkinUtils.getString("alexa_Cancel");
        dlgItem.message = desc;
        // ConfirmListener receives this fragment, the code and the whole item, since
        // ConfirmCallback later needs the item's country.
        DialogHelper.showMessageDialog(dlgItem, new ConfirmListener(this, language, alexaLanItem));
    }

    /**
     * Type value of the Supported Languages header item; getItemViewType treats any type other
     * than 0 and 1 as a header row.
     */
    private final static int APPROVED_LAN_HEADER = 2;

    /**
     * Holds the list shown in languageList and the selection to mark. Items of type 0 and 1 render
     * as language rows, and any other type as a section header. The selection is checked by code
     * alone, or under featureFlag246 by code and country.
     */
    class LanguageAdapter extends BaseAdapter {
        private final int typeLanguage = 0;
        private final int typeHeader = 1;
        private final int typeSection = 2;
        /**
         * Stored as given; it is null until setItems is called, and getCount then reports zero
         * rows.
         */
        private List<AlexaLanItem> items;
        private String selectedLanguage = "";
        private String selectedCountry = "";

        /**
         * Both backgrounds tint the same drawable, so without featureFlag246 a selected row
         * differs from the others only by its text colour.
         */
        private Drawable selectedBackground() {
            return SkinUtils.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.bg_ble3_device_uncheck_item));
        }

        private Drawable unselectedBackground() {
            return SkinUtils.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.bg_ble3_device_uncheck_item));
        }

        private int selectedTextColor() {
            return ThemeColors.sliderColor;
        }

        private int unselectedTextColor() {
            return ThemeColors.sectionColor;
        }

        /**
         * Changes only the language; selectedCountry keeps its earlier value.
         */
        public void setSelectedLanguage(String language) {
            selectedLanguage = language;
            notifyDataSetChanged();
        }

        public void setSelection(String language, String country) {
            selectedLanguage = language;
            selectedCountry = country;
            notifyDataSetChanged();
        }

        public void setItems(List<AlexaLanItem> localLanguages) {
            items = localLanguages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from the position, not the id.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching the two values getItemViewType returns: typeLanguage and
            // typeHeader.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int type = typeLanguage;
            // With no items the position is not looked up, and the row counts as a language row.
            if (items != null && items.size() > 0) {
                int sectionType = items.get(position).type;
                // item types 0 and 1 are languages, anything else is a section header
                if (sectionType != 0 && sectionType != 1) {
                    type = typeHeader;
                }
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only hands back a convertView of the same view type, so the holder taken
            // from its tag matches the branch chosen here.
            int type = getItemViewType(position);
            AlexaLanItem item = items.get(position);
            View resultView = convertView;
            if (type == typeLanguage) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // The description, divider, check mark and row layout may be missing from the
                    // inflated layout, so each of them is null-checked before use.
                    int layoutId = FeatureFlags.featureFlag246 ? R.layout.item_alexa_language_row : R.layout.item_alexa_language;
                    resultView = LayoutInflater.from(AlexaLanguageChooseFragment.this.getActivity()).inflate(layoutId, null);
                    holder.titleView = (TextView) resultView.findViewById(R.id.txt_lan);
                    holder.descView = (TextView) resultView.findViewById(R.id.txt_des);
                    holder.divider = resultView.findViewById(R.id.vline);
                    holder.checkedIcon = resultView.findViewById(R.id.iv_checked);
                    holder.rowLayout = (RelativeLayout) resultView.findViewById(R.id.rl_lan_info);
                    resultView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.titleView.setText(item.displayName);
                if (holder.descView != null) {
                    if (!TextUtils.isEmpty(item.description)) {
                        holder.descView.setVisibility(View.VISIBLE);
                        holder.descView.setText(item.description);
                    } else {
                        holder.descView.setVisibility(View.GONE);
                    }
                }

                LPFontUtils.getInstance().applyPrimaryFont(holder.titleView);
                // Without featureFlag246 the selected row is shown through colours; with it,
                // through the check mark.
                if (!FeatureFlags.featureFlag246) {
                    if (item.code.equals(selectedLanguage)) {
                        if (holder.rowLayout != null) {
                            holder.rowLayout.setBackground(selectedBackground());
                        }
                        if (holder.titleView != null) {
                            holder.titleView.setTextColor(selectedTextColor());
                        }
                        if (holder.descView != null) {
                            holder.descView.setTextColor(selectedTextColor());
                        }
                    } else {
                        if (holder.rowLayout != null) {
                            holder.rowLayout.setBackground(unselectedBackground());
                        }
                        if (holder.titleView != null) {
                            holder.titleView.setTextColor(unselectedTextColor());
                        }
                        if (holder.descView != null) {
                            holder.descView.setTextColor(unselectedTextColor());
                        }
                    }
                } else {
                    if (item.code.equals(selectedLanguage) && item.country.equals(selectedCountry)) {
                        if (holder.checkedIcon != null) {
                            holder.checkedIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (holder.checkedIcon != null) {
                            // INVISIBLE keeps the check mark's space, so rows do not shift when
                            // the selection moves.
                            holder.checkedIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (holder.divider != null) {
                        holder.divider.setBackgroundColor(SkinUtils.colorWithAlpha(.08f, ThemeColors.sectionColor));
                    }
                    if (holder.titleView != null) {
                        holder.titleView.setTextColor(ThemeColors.sectionColor);
                    }
                    if (holder.descView != null) {
                        holder.descView.setTextColor(ThemeColors.sectionColor);
                    }
                    // The row background is the section colour at 4 percent alpha; the divider
                    // above uses the same colour at 8 percent.
                    resultView.setBackgroundColor(SkinUtils.colorWithAlpha(.04f, ThemeColors.sectionColor));
                }
            } else {
                // Header rows show headerTitle plus an optional subtitle that is hidden when
                // empty; they never show a selection.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    resultView = LayoutInflater.from(AlexaLanguageChooseFragment.this.getActivity()).inflate(R.layout.item_alexa_language_header, null);
                    holder.titleView = (TextView) resultView.findViewById(R.id.txt_lan);
                    holder.subtitleView = (TextView) resultView.findViewById(R.id.txt_lan_subtitle);
                    holder.divider = resultView.findViewById(R.id.vline);
                    resultView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (holder.titleView != null) {
                    holder.titleView.setText(item.headerTitle);
                    holder.titleView.setTextColor(SkinUtils.colorWithAlpha(.55f, ThemeColors.sectionColor));
                }
                if (!TextUtils.isEmpty(item.headerSubtitle)) {
                    if (holder.subtitleView != null) {
                        holder.subtitleView.setVisibility(View.VISIBLE);
                        holder.subtitleView.setText(item.headerSubtitle);
                        holder.subtitleView.setTextColor(SkinUtils.colorWithAlpha(.55f, ThemeColors.sectionColor));
                    }
                } else {
                    if (holder.subtitleView != null) {
                        holder.subtitleView.setVisibility(View.GONE);
                    }
                }
            }
            return resultView;
        }
    }

    /**
     * Opens the option page with the same dataInfo and the Ezlink flag.
     */
    private void showOptionPage() {
        FragAmazonAlexaOption fragAmazonAlexaOption = new FragAmazonAlexaOption();
        fragAmazonAlexaOption.setDataInfo(dataInfo);
        fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
        showFragment(fragAmazonAlexaOption, false);
    }

    /**
     * Cached views of one row, kept in the row's tag; a field stays null when the inflated layout
     * has no such view.
     */
    public static class ViewHolder {
        RelativeLayout rowLayout;
        TextView titleView = null;
        TextView descView = null;
        TextView subtitleView = null;
        View divider;
        ImageView checkedIcon;
    }

    /**
     * featureFlag063 chooses a flat background colour, otherwise the launch image is used; the
     * method also colours the texts and hides the setting icon. It runs after initView, so
     * hintView may already be the header tip.
     */
    private void updateNormalTheme() {
        Drawable bg = null;
        if (FeatureFlags.featureFlag063) {
            bg = new ColorDrawable(ThemeColors.contentBackgroundColor);
        } else {
            bg = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (bg != null) {
            rootView.setBackground(bg);
        }
        if (deviceNameView != null) {
            deviceNameView.setTextColor(ThemeColors.sectionColor);
        }
        if (hintView2 != null) {
            hintView2.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (settingIcon != null) {
            settingIcon.setVisibility(View.GONE);
        }
        if (hintView != null) {
            hintView.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Final step after ConfirmCallback has set the language under featureFlag246. A null country
     * or a missing dataInfo only clears the loading view and does not navigate.
     */
    public void setCountry(final String country) {
        if (dataInfo == null || country == null) {
            dismissLoadingView();
            return;
        }
        String countryString = country;
        // An empty country is sent as 'unknown command', the same text that fetchCountry reads
        // back as an empty country.
        if (TextUtils.isEmpty(country)) {
            countryString = "unknown command";
        }
        AmazonLoginApi.setAlexaCountry(dataInfo.deviceItem, countryString, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Set_fail"));
                AppLogger.appLog.e("AMAZON-ALEXA", "setAlexaCountry onFailure:" + error);
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object MetaData) {
                if (MetaData == null) {
                    return;
                }
                HttpResult responseItem = (HttpResult) MetaData;
                AppLogger.appLog.e("AMAZON-ALEXA", "setAlexaCountry onSuccess arg0:" + responseItem.message);
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Successfully_Set"));
                // The flow leaves this screen only after both language and country have been
                // stored.
                proceedToOptions(dataInfo.deviceItem);
            }
        });
    }
}
