/*
 * Shows a list of Alexa languages for a device, lets the user pick one, and after confirmation
 * sends it to the device before moving on to the next Alexa setup page. onCreateView builds the
 * views and fills the adapter with default languages, which the device's own list from
 * getAlexaLanguages may replace. onActivityCreated then asks the device for its current language,
 * and under featureFlag246 also its country, so the matching row is marked. A tap opens a confirm
 * dialog whose LanguageConfirmListener and SetLanguageCallback call setAlexaLanguage, then
 * setAlexaCountry under featureFlag246, and finally goToNextPage. The fragment's selectedLanguage
 * and selectedCountry are the shared state, copied into the adapter whenever it is rebuilt or a
 * device reply arrives.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.FragEasySpeakerBase;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragAmazonLanguageChoose extends FragEasySpeakerBase {

    /**
     * Caches the child views of one row so getView looks them up once per inflated row. A field
     * stays null when the inflated layout has no view with that id, which is why getView checks
     * most of them before use.
     */
    public static class LanguageViewHolder {
        TextView title = null;
        TextView description = null;
        TextView subtitle = null;
        RelativeLayout rowInfo;
        ImageView checkIcon;
        View divider;
    }

    /**
     * Feeds the list with language rows and section headers and marks the row that matches the
     * selected language, and under featureFlag246 also the country. The selection strings start
     * empty, and each setter calls notifyDataSetChanged so the visible rows redraw at once.
     */
    class LanguageAdapter extends BaseAdapter {
        private List<AlexaLanItem> items;
        private String selectedLanguage = "";
        private String selectedCountry = "";

        /**
         * TYPE_ITEM and TYPE_SECTION serve both as item type codes and as view type codes returned
         * to the ListView.
         */
        private final int TYPE_HEADER = 2;
        private final int TYPE_ITEM = 0;
        private final int TYPE_SECTION = 1;

        LanguageAdapter() {
        }

        /**
         * Used when only the language code decides the highlight; selectedCountry keeps whatever
         * value it had.
         */
        public void setSelectedLanguage(String language) {
            this.selectedLanguage = language;
            this.notifyDataSetChanged();
        }
        /**
         * Used under featureFlag246, where a row counts as selected only when both its language
         * code and its country code match.
         */
        public void setSelectedLanguageAndCountry(String language, String country){
            this.selectedLanguage = language;
            this.selectedCountry = country;
            this.notifyDataSetChanged();
        }

        public void setItems(List<AlexaLanItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, as before setItems is called, gives an empty list rather than an error.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler in bindSlots looks items up by position
            // instead.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getViewTypeCount(){
            // With two view types the ListView recycles a row view only into a row of the same
            // kind, so the holder read back in getView was built for that layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Guarding on a null or empty list keeps this from indexing into nothing; it then
            // falls back to the row type. Example: the header entry built with type 2 returns
            // TYPE_SECTION (1) and is drawn with the header layout.
            if (this.items!=null && this.items.size()>0) {
                int type = this.items.get(position).type;
                // item types 0 and 1 are language rows, anything else is a section header
                if (type == TYPE_ITEM || type == TYPE_SECTION) {
                    return TYPE_ITEM;
                } else {
                    return TYPE_SECTION;
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // The view type picks the layout branch, and item is read for both branches, so
            // position must lie inside items.
            int type = getItemViewType(position);

            AlexaLanItem item = items.get(position);

            View rowView = view;
            if (type == TYPE_ITEM) {
                LanguageViewHolder holder;
                if (view == null) {
                    holder = new LanguageViewHolder();
                    // featureFlag246 chooses between two row layouts. The views found by id differ
                    // per layout, so description, checkIcon, divider and rowInfo may be null.
                    int layoutId = FeatureFlags.featureFlag246 ? R.layout.item_alexa_language_row : R.layout.item_alexa_language;
                    rowView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
                    holder.title = (TextView) rowView.findViewById(R.id.txt_lan);
                    holder.description =  rowView.findViewById(R.id.txt_des);
                    holder.divider = rowView.findViewById(R.id.vline);
                    holder.checkIcon = rowView.findViewById(R.id.iv_checked);
                    holder.rowInfo = (RelativeLayout) rowView.findViewById(R.id.rl_lan_info);
                    // Storing the holder as the tag lets a recycled view skip the findViewById
                    // calls in the else branch.
                    rowView.setTag(holder);
                } else {
                    holder = (LanguageViewHolder)view.getTag();
                    rowView = view;
                }
                holder.title.setText(item.name);

                // An empty or null description is hidden with GONE so the row shrinks instead of
                // leaving a blank gap.
                if(holder.description != null){
                    if(!TextUtils.isEmpty(item.description)){
                        holder.description.setVisibility(View.VISIBLE);
                        holder.description.setText(item.description);
                    } else{
                        holder.description.setVisibility(View.GONE);
                    }
                }
                LPFontUtils.getInstance().applyFont(holder.title);

                // Without featureFlag246 selection is shown by recoloring the row: a match on
                // languageCode alone gives the selected background and sliderColor text, and any
                // other row gets the unselected background and sectionColor text. Both branches
                // set every property, so a recycled view never keeps the previous row's colors.
                if(!FeatureFlags.featureFlag246){
                    if (item.languageCode.equals(selectedLanguage)) {
                        if (holder.rowInfo!=null) {
                            holder.rowInfo.setBackground(selectedBackground());
                        }
                        if (holder.title != null) {
                            holder.title.setTextColor(selectedTextColor());
                        }
                        if (holder.description != null) {
                            holder.description.setTextColor(selectedTextColor());
                        }
                    } else {

                        if (holder.rowInfo!=null) {
                            holder.rowInfo.setBackground(unselectedBackground());
                        }
                        if (holder.title != null) {
                            holder.title.setTextColor(unselectedTextColor());
                        }
                        if (holder.description != null) {
                            holder.description.setTextColor(unselectedTextColor());
                        }
                    }
                }else {
                    // With featureFlag246 selection is shown only by the check icon. It is VISIBLE
                    // when both codes match and INVISIBLE otherwise, so the row keeps its width.
                    // Text and background colors are the same for all rows. Example: if
                    // selectedCountry is empty, only rows whose countryCode is also empty can be
                    // checked.
                    if (item.languageCode.equals(selectedLanguage) && item.countryCode.equals(selectedCountry)) {
                            if (holder.checkIcon != null) {
                                holder.checkIcon.setVisibility(View.VISIBLE);
                            }
                    } else {
                        if (holder.checkIcon != null) {
                            holder.checkIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (holder.divider != null){
                        // The divider and the row background use sectionColor at 8% and 4% alpha,
                        // so they follow the theme color faintly.
                        holder.divider.setBackgroundColor(SkinUtils.alphaColor(0.08f, ThemeColors.sectionColor));
                    }
                    if(holder.title!=null){
                        holder.title.setTextColor(ThemeColors.sectionColor);
                    }
                    if(holder.description!=null){
                        holder.description.setTextColor(ThemeColors.sectionColor);
                    }
                    rowView.setBackgroundColor(SkinUtils.alphaColor(0.04f, ThemeColors.sectionColor));
                }
            } else {
                LanguageViewHolder holder;
                if (view == null) {
                    holder = new LanguageViewHolder();
                    // Section headers use their own layout and read the item's title and subtitle
                    // fields rather than name and description.
                    rowView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_language_header, null);
                    holder.title = (TextView) rowView.findViewById(R.id.txt_lan);
                    holder.subtitle =  (TextView)rowView.findViewById(R.id.txt_lan_subtitle);
                    holder.divider = rowView.findViewById(R.id.vline);
                    rowView.setTag(holder);
                } else {
                    holder = (LanguageViewHolder)view.getTag();
                    rowView = view;
                }
                if(holder.title!=null){
                    holder.title.setText(item.title);
                    holder.title.setTextColor(SkinUtils.alphaColor(0.55f, ThemeColors.sectionColor));
                }

                // The subtitle's visibility is set on every bind, because a recycled header view
                // may still show the previous header's subtitle.
                if(!TextUtils.isEmpty(item.subtitle)){
                    if(holder.subtitle!=null) {
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.subtitle.setText(item.subtitle);
                        holder.subtitle.setTextColor(SkinUtils.alphaColor(0.55f, ThemeColors.sectionColor));
                    }
                } else {
                    if(holder.subtitle!=null) {
                        holder.subtitle.setVisibility(View.GONE);
                    }
                }

            }

            return rowView;
        }

        // 设置已选语言背景色
        private Drawable selectedBackground() {
            // Loads the row background drawable and tints it to the current skin with
            // SkinUtils.tintDrawable.
            Drawable dr_highlight = WAApplication.instance.getResources().getDrawable(R.drawable.bg_ble3_device_uncheck_item);
            return SkinUtils.tintDrawable(dr_highlight);
        }

        // 设置已选语言文字颜色
        private int selectedTextColor() {
            return ThemeColors.sliderColor;
        }

        // 设置未选语言背景色
        private Drawable unselectedBackground() {
            Drawable dr_highlight = WAApplication.instance.getResources().getDrawable(R.drawable.bg_ble3_device_uncheck_item);
            return SkinUtils.tintDrawable(dr_highlight);
        }

        // 设置未选语言文字颜色
        private int unselectedTextColor() {
            return ThemeColors.sectionColor;
        }
    }

    private ListView listView;
    private android.content.res.Resources resources;
    private TextView hintView;
    private TextView hintView2;
    private ImageView settingIcon;
    private LanguageAdapter adapter;
    /**
     * Inflated afresh in each initView call and added as the list's first row only under
     * featureFlag246.
     */
    View headerView;
    private TextView descView;

    private TextView deviceNameView = null;
    private Button confirmButton;

    /**
     * The device's current language and country as last reported. onLanguageItemSelected compares
     * them with the tapped row to skip the dialog, and they are copied into each new adapter.
     */
    private String selectedLanguage = "";
    private String selectedCountry = "";

    /**
     * Holds the device and the container id used for navigation. When it is null, the selection
     * handler and fetchSelectedLanguage return early and loadAlexaLanguages shows the default
     * list.
     */
    DataInfo dataInfo = null;
    /**
     * When true, goToNextPage shows the next pages through LinkDeviceAddActivity, and the flag is
     * passed on to each next fragment.
     */
    private boolean fromEzlink = false;

    /**
     * Handles a tapped row. If the tapped language is already the device's language (and, under
     * featureFlag246, the country is too), it skips the dialog and goes straight to goToNextPage.
     * Otherwise it asks for confirmation and leaves the change to LanguageConfirmListener. It
     * returns at once when the fragment is detached or has no dataInfo.
     */
    private void onLanguageItemSelected(AlexaLanItem item) {
        if (this.getActivity()==null || this.dataInfo == null) {
            return;
        }
        final String language = item.languageCode;
        String hint = item.message;
        String country = item.countryCode;

        if(!FeatureFlags.featureFlag246) {
            if (language.equals(selectedLanguage)) {
                goToNextPage(this.dataInfo.deviceItem);
                return;
            }
        }else{
            // Under featureFlag246 a type 1 row replaces the item's own message with a fixed
            // warning that the language is not supported in the country. Further down it also gets
            // its own dialog title and an OK button.
            if(item.type == 1){
                hint = "The selected Alexa language is not supported in this country. As a result, some Alexa capabilities, skills, music, and content may be un-available. Are you sure you want to select this language?";
            }
            if (language.equals(selectedLanguage) && country.equals(selectedCountry)) {
                goToNextPage(this.dataInfo.deviceItem);
                return;
            }
        }

        MessageDlgItem dataIf = new MessageDlgItem();
        dataIf.activity = this.getActivity();
        // Both dialog buttons use progressColor.
        dataIf.btnConfimColor = dataIf.btnCancelColor = ThemeColors.progressColor;

        // the confirm button changes the language (LanguageConfirmListener.onConfirm)
        if(FeatureFlags.featureFlag246 && item.type==1){
            dataIf.btnConfimText = SkinUtils.getString("alexa_OK");
            dataIf.title = SkinUtils.getString("Change Alexa’s Language");
        }else{
            dataIf.btnConfimText = SkinUtils.getString("adddevice_Yes__change");
            dataIf.title = SkinUtils.getString("adddevice_Are_you_sure_");
        }
        dataIf.btnCancelText = SkinUtils.getString("alexa_Cancel");

        dataIf.message = hint;

        // The listener also captures the item, so its countryCode can be sent after the language
        // is set.
        DialogHelper.showMessageDialog(dataIf, new LanguageConfirmListener(this, language, item));
    }

    /**
     * Opens the Alexa option page in the container given by dataInfo.frameId and passes on
     * dataInfo and the ezlink flag.
     */
    private void openAlexaOption() {
        FragAmazonAlexaOption frag = new FragAmazonAlexaOption();
        frag.setDataInfo(this.dataInfo);
        frag.setFromEzlink(isFromEzlink());
        FragmentUtils.addFragment(this.getActivity(), this.dataInfo.frameId, frag, false);
    }

    /**
     * Routes to the next page by the device's Alexa mode. Modes 3 and 4 go to the far-field
     * success page, 1 and 2 to the success page, and 0 to FragAmazonAlexa; any other value leaves
     * the user on this page. In the ezlink flow the success pages are shown through
     * LinkDeviceAddActivity.showFragment, and the call does nothing unless the activity is one and
     * deviceItem is non-null. Outside that flow, featureFlag255 sends every case to
     * openAlexaOption instead.
     */
    final void goToNextPage(DeviceItem deviceItem) {
        if (this.isFromEzlink()) {
            if (getActivity()==null || !(getActivity() instanceof LinkDeviceAddActivity)) {
                return;
            }
            if(deviceItem==null){
                return;
            }
            int mode = AlexaAppHelper.getAlexaMode(deviceItem);
            if(mode == 3 || mode == 4){
                FragAmazonAlexaLoginSuccess_FarField l = new FragAmazonAlexaLoginSuccess_FarField();
                l.setDataInfo(this.dataInfo);
                l.setFromEzlink(isFromEzlink());
                ((LinkDeviceAddActivity)getActivity()).showFragment(l,false);
            }else if (mode == 2 || mode == 1) {
                FragAmazonAlexaLoginSuccess l = new FragAmazonAlexaLoginSuccess();
                l.setDataInfo(this.dataInfo);
                l.setFromEzlink(isFromEzlink());

                ((LinkDeviceAddActivity)getActivity()).showFragment(l,false);
            }else if(mode == 0){
                FragAmazonAlexa alexa = new FragAmazonAlexa();
                alexa.setDataInfo(dataInfo);
                alexa.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(this.getActivity(), dataInfo.frameId, alexa, false);
            }
        } else {
            if (FeatureFlags.featureFlag255) {
                openAlexaOption();
                return;
            }
            // This branch reads the mode from dataInfo.deviceItem rather than from the argument.
            int mode = AlexaAppHelper.getAlexaMode(dataInfo.deviceItem);
            Log.d("MYAlexaMode", "mode=" + mode);

            if(mode == 4 || mode == 3){
                FragAmazonAlexaLoginSuccess_FarField l = new FragAmazonAlexaLoginSuccess_FarField();
                l.setDataInfo(dataInfo);
                l.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(this.getActivity(), dataInfo.frameId, l, false);
            }else if (mode == 2 || mode == 1) {
                FragAmazonAlexaLoginSuccess l = new FragAmazonAlexaLoginSuccess();
                l.setDataInfo(dataInfo);
                l.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(this.getActivity(), dataInfo.frameId, l, false);
            }else if(mode == 0){
                FragAmazonAlexa alexa = new FragAmazonAlexa();
                alexa.setDataInfo(dataInfo);
                alexa.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(this.getActivity(), dataInfo.frameId, alexa, false);
            }
        }
    }

    // 设置背景色
    private void updateNormalTheme() {
        Drawable dwbk;
        // featureFlag063 picks a plain theme color for the background; otherwise the root view
        // gets a launch image drawable.
        if (FeatureFlags.featureFlag063) {
            dwbk = new ColorDrawable(ThemeColors.contentBackgroundColor);
        } else {
            dwbk = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (dwbk != null) {
            rootView.setBackground(dwbk);
        }
        if (deviceNameView != null) {
            deviceNameView.setTextColor(ThemeColors.sectionColor);
        }
        if (hintView2 != null) {
            hintView2.setTextColor(ThemeColors.secondaryTextColor);
        }
        // The settings icon is hidden on this page.
        if (settingIcon != null) {
            settingIcon.setVisibility(View.GONE);
        }
        if (hintView != null) {
            hintView.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Replaces the default list with the languages the device reports, and falls back to itemsDef
     * when there is no device or the request fails. The reply's message must be a JSON array of
     * strings. The reply "unknown command" counts as an error, while an empty array falls back to
     * the app's default languages instead of itemsDef.
     */
    private void loadAlexaLanguages(List<AlexaLanItem> itemsDef) {
        if(this.dataInfo == null || this.dataInfo.deviceItem == null){
            applyLanguageList(itemsDef);
            AppLogger.Companion.e("AMAZON-ALEXA", "getAlexaLanguage deviceitem is null");
            return;
        }
        showLoadingView();

        AmazonLoginApi.getAlexaLanguages(this.dataInfo.deviceItem
                , new NoOpCallback() {

                    @Override
                    public void onError2(Exception t) {
                        dismissLoadingView();
                        AppLogger.Companion.e("AMAZON-ALEXA", "getAlexaLanguage error e:" + t);
                        applyLanguageList(itemsDef);
                    }

                    @Override
                    public void onSuccess7(Object obj) {
                        if(obj == null){
                            onError2(new Exception("response is null"));
                            return;
                        }
                        HttpResult result = null;
                        if(obj instanceof HttpResult){
                            result = (HttpResult)obj;
                        }
                        if(result == null){
                            onError2(new Exception("responseitem is null"));
                            return;
                        }
                        String message = result.message;

                        if(message.equals("unknown command")){
                            onError2(new Exception("unknown command"));
                            return;
                        }
                        List<AlexaLanItem> items = new ArrayList<>();
                        String[] languages = GsonHelper.Companion.getInstance().fromJson(message, String[].class);
                        if(languages==null || languages.length == 0){
                            items = AlexaAppHelper.getDefaultLanguages();
                        }else {
                            // Each entry is trimmed and turned into an AlexaLanItem, and entries
                            // whose name comes out empty are dropped.
                            for (int i = 0; i < languages.length; i++) {
                                AlexaLanItem _item = new AlexaLanItem(languages[i].trim());
                                if (!TextUtils.isEmpty(_item.name)) {
                                    items.add(_item);
                                }
                            }
                        }
                        // Rows sort by name, and by description when names are equal. Sorting runs
                        // before the header and the other languages are added, so those keep their
                        // own order at the head and at the tail.
                        Collections.sort(items, (lhs, rhs) -> {
                            int result1 = lhs.name.compareTo(rhs.name);
                            if (lhs.name.equals(rhs.name)) {
                                return lhs.description.compareTo(rhs.description);
                            }
                            return result1;
                        });
                        // A new adapter is installed and given the fragment's current selection,
                        // because a reply from fetchSelectedLanguage may already have gone to the
                        // old adapter.
                        adapter = new LanguageAdapter();
                        listView.setAdapter(adapter);
                        if(FeatureFlags.featureFlag246){
                            adapter.setSelectedLanguageAndCountry(selectedLanguage, selectedCountry);
                        } else {
                            adapter.setSelectedLanguage(selectedLanguage);
                        }
                        AppLogger.Companion.e("AMAZON-ALEXA", "getAlexaLanguage success body="+ message);
                        if(FeatureFlags.featureFlag246){
                            // The section header at index 0 and the other languages are added only
                            // when the device list is not empty. The header entry's type 2 makes
                            // it draw as a section.
                            if(items.size() > 0) {
                                items.add(0, new AlexaLanItem(SkinUtils.getString("alexa_Supported_Languages"),"", 2));
                                items.addAll(AlexaAppHelper.getOtherLanguages());
                            }
                        }
                        adapter.setItems(items);
                        if(FeatureFlags.featureFlag246) {
                            if(headerView!=null) {
                                listView.addHeaderView(headerView);
                            }
                        }
                        dismissLoadingView();
                    }

                });
    }


    /**
     * Asks the device for its country to complete the selection under featureFlag246, hands
     * language and country to the adapter, and dismisses the loading view that
     * fetchSelectedLanguage left up. On error only the language is applied, and selectedCountry
     * keeps its old value. The replies "unknown command" and "failed" (any case) clear
     * selectedCountry to empty.
     */
    private void loadAlexaCountry(final String language){
        AmazonLoginApi.getAlexaCountry(this.dataInfo.deviceItem
                , new NoOpCallback() {

                    @Override
                    public void onError2(Exception arg0) {
                        AppLogger.Companion.e("AMAZON-ALEXA", "getAlexaCountry:onFaulure:"+arg0);
                        adapter.setSelectedLanguage(language);
                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess7(Object arg0) {
                        dismissLoadingView();
                        // A null reply or a null message hides the loading view but leaves the
                        // adapter unchanged.
                        if(arg0==null){
                            return;
                        }
                        HttpResult result = (HttpResult)arg0;
                        final String country = result.message;
                        AppLogger.Companion.e("AMAZON-ALEXA", "getAlexaCountry:onSuccess:" + country);
                        if(country==null)
                            return;
                        if(country.equals("unknown command") || country.equalsIgnoreCase("failed")){
                            selectedCountry = "";
                        }else {
                            selectedCountry = country;
                        }
                        adapter.setSelectedLanguageAndCountry(language, selectedCountry);
                    }
                });
    }

    /**
     * Reads the device's current language into selectedLanguage and marks it in the adapter. Under
     * featureFlag246 a successful reply keeps the loading view up, and loadAlexaCountry dismisses
     * it once the country arrives; every other path dismisses it here.
     */
    private void fetchSelectedLanguage() {
        if (this.dataInfo == null) {
            return;
        }
        showLoadingView();

        AmazonLoginApi.getAlexaLanguage(this.dataInfo.deviceItem
                , new NoOpCallback() {

                    @Override
                    public void onError2(Exception arg0) {
                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess7(Object arg0) {
                        if(!FeatureFlags.featureFlag246){
                            dismissLoadingView();
                        }
                        if(arg0==null){
                            if(FeatureFlags.featureFlag246) dismissLoadingView();
                            return;
                        }
                        HttpResult result = (HttpResult)arg0;
                        final String language = result.message;
                        if(language==null){
                            if(FeatureFlags.featureFlag246) dismissLoadingView();
                            return;
                        }
                        selectedLanguage = language;
                        if(FeatureFlags.featureFlag246){
                            loadAlexaCountry(language);
                        } else {
                            adapter.setSelectedLanguage(language);
                        }
                    }
                });
    }

    /**
     * Fills the adapter with the built-in defaults; under featureFlag246 a section header goes in
     * front and the other languages go after them. With featureFlag272 these defaults are only the
     * fallback while loadAlexaLanguages asks the device; without it they are shown directly.
     */
    private void setupLanguageList() {
        List<AlexaLanItem> items = AlexaAppHelper.getDefaultLanguages();
        if(FeatureFlags.featureFlag246) {
            if(items.size() > 0){
                items.add(0, new AlexaLanItem(SkinUtils.getString("alexa_Supported_Languages"),"", 2));
                items.addAll(AlexaAppHelper.getOtherLanguages());
            }
        }
        adapter = new LanguageAdapter();
        listView.setAdapter(adapter);
        if(FeatureFlags.featureFlag272){
            loadAlexaLanguages(items);
        } else {
            applyLanguageList(items);
        }
    }

    /**
     * Shows items in the current adapter and, under featureFlag246, adds headerView as the list's
     * first row, which bindSlots allows for by shifting positions by one.
     */
    private void applyLanguageList(List<AlexaLanItem> items) {
        adapter.setItems(items);
        if(FeatureFlags.featureFlag246){
            if(headerView!=null) {
                listView.addHeaderView(headerView);
            }
        }
    }

    /**
     * Second step after setAlexaLanguage under featureFlag246. It sends a country code to the
     * device; on success it shows a toast and calls goToNextPage, and on failure it shows a toast
     * and stays. A null code or missing dataInfo only hides the loading view, and an empty code is
     * sent as "unknown command".
     */
    public void setAlexaCountry(final String language) {
        if(dataInfo == null || language==null){
            dismissLoadingView();
            return;
        }
        String value = language;
        if(TextUtils.isEmpty(value)){
            value = "unknown command";
        }

        AmazonLoginApi.setAlexaCountry(
                dataInfo.deviceItem
                , value
                , new NoOpCallback() {

                    @Override
                    public void onError2(Exception arg0) {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Set_fail"));
                        AppLogger.Companion.e("AMAZON-ALEXA", "setAlexaCountry onFailure:"+arg0);
                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess7(Object arg0) {
                        if(arg0!=null) {
                            HttpResult result = (HttpResult)arg0;
                            AppLogger.Companion.e("AMAZON-ALEXA", "setAlexaCountry onSuccess arg0:"+result.message);
                        }
                        dismissLoadingView();
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Successfully_Set"));
                        goToNextPage(FragAmazonLanguageChoose.this.dataInfo.deviceItem);
                    }

                });
    }

    public void bindSlots() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // the list header view takes the first position
                if(FeatureFlags.featureFlag246){
                    // Example: tapping the first language row below the header gives pos 1, which
                    // becomes index 0 in the adapter; tapping the header gives -1 and is ignored.
                    pos = pos - 1;
                }
                if(pos<0){
                    return;
                }
                Object o = adapter.getItem(pos);
                if (o == null || !(o instanceof AlexaLanItem)) {
                    return;
                }
                AlexaLanItem item = (AlexaLanItem)o;
                onLanguageItemSelected(item);
            }
        });
        if(confirmButton!=null) {

            // The confirm button changes nothing and moves on with the device's language as it is.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextPage(dataInfo.deviceItem);
                }
            });
        }
    }

    /**
     * Must run after initView, because it themes the views found there. It also centers the device
     * name block, whose layout params must be RelativeLayout params for the cast to hold.
     */
    public void initUtils() {
        StatusBarUtils.ViewUtils.adjustStatusBar(rootView, true);
        updateNormalTheme();

        LinearLayout ll_devname = (LinearLayout) rootView.findViewById(R.id.ll_devname);
        if (ll_devname != null) {
            RelativeLayout.LayoutParams rpLayout = (RelativeLayout.LayoutParams) ll_devname.getLayoutParams();
            rpLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_devname.setLayoutParams(rpLayout);
        }
    }

    /**
     * Finds the page views and prepares headerView. rootView is kept across onCreateView calls, so
     * an older header is removed from the list before a new one is inflated. Under featureFlag246,
     * hintView and descView are taken from the header instead of the page. The device name falls
     * back to ssidName when Name is blank.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (ListView) rootView.findViewById(R.id.vlist_lan);
        hintView = (TextView) rootView.findViewById(R.id.txt_hint);
        hintView2 = (TextView) rootView.findViewById(R.id.txt_hint_2);
        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);
        settingIcon = rootView.findViewById(R.id.alexa_setting);
        if (hintView2 != null) {
            hintView2.setText(SkinUtils.getString("alexa_You_can_change_the_language_later_in___Amazon_Alexa_Settings___"));
        }

        if (listView != null && headerView != null) {
            listView.removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_alexa_lan_header, null);
        if(FeatureFlags.featureFlag246) {
            descView = headerView.findViewById(R.id.tv_desc);
            hintView = headerView.findViewById(R.id.tip);
            if (hintView != null) {
                SkinViewHelper.setText(hintView, SkinUtils.getString("newadddevice_Choose_language_for_Alexa"), 1);
                hintView.setTextColor(ThemeColors.sectionColor);
            }
            if (descView != null) {
                descView.setTextColor(SkinUtils.alphaColor(0.55f, ThemeColors.sectionColor));
                descView.setText(SkinUtils.getString("newadddevice_You_can_change_the_language_later_in___Alexa_settings__"));
            }
        }else  if (hintView != null) {
            hintView.setText(SkinUtils.getString("alexa_Please_choose_your_preferred_language_for_Alexa_"));
        }
        if (this.dataInfo != null && this.dataInfo.deviceItem != null) {
            String devname = this.dataInfo.deviceItem.Name;
            if(StringUtils2.isBlank(devname))
                devname = this.dataInfo.deviceItem.ssidName;
            if (deviceNameView != null)
                SkinViewHelper.setText(deviceNameView, devname, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept, so a later onCreateView reuses it and only rebinds the views
        // and reloads the list.
        if (rootView == null) {
            int layoutResId = FeatureFlags.featureFlag246 ? R.layout.frag_amazon_chooselanguage_row : R.layout.frag_amazon_chooselanguage;
            rootView = inflater.inflate(layoutResId, null);
        }

        // Order matters: initView creates listView and headerView, which bindSlots, initUtils and
        // setupLanguageList then use.
        initView();
        bindSlots();
        initUtils();
        setupLanguageList();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The current-language query starts here, after setupLanguageList has created the adapter
        // that its reply updates.
        fetchSelectedLanguage();
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }
}
