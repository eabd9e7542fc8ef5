/*
 * Builds and drives a settings list screen. initList turns FeatureFlags and showMore into an
 * ordered list of ContentSettingItem rows, ContentSettingAdapter renders them inside a
 * BannerHeaderAdapter, and bindSlots maps each row's item_type to a screen or address to open.
 * onCreateView fixes the setup order: it inflates rootView first, then calls initView, bindSlots
 * and initUtils, because each later step reads views or the adapter made by an earlier one. The
 * items list is shared state that initList clears and refills, and refreshList and updateAppLan
 * push it back into the adapter. Most rows open ContainerActivity with a FRAGMENT_TAG extra, plus
 * header_title and faq_url for web pages, while store, forum and release-note links go through
 * plain ACTION_VIEW intents.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.CountryCodeUtil;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.lan.LocaleLan;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.activity.banner.BannerHeaderAdapter;
import com.galsaza.view.dlg.DlgChooseProduct;
import com.galsaza.view.dlg.RateDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment is an observer of AlbumInfoManager from onCreateView until onDestroy. update reacts
 * only to app-setting messages, by rebuilding the list, and onResume re-reads the
 * language-dependent title and rows.
 */
public class FragContentSettingDetail extends FragTabBackBase {
    RecyclerView recyclerView;
    /**
     * Renders items. A new one is created on each initView call and wrapped by headerAdapter,
     * which is the adapter actually set on recyclerView.
     */
    ContentSettingAdapter adapter;
    /**
     * Header wrapper built around adapter. It is unregistered from the default EventBus in
     * onDestroyView and refreshed by updateAppLan.
     */
    BannerHeaderAdapter headerAdapter;
    /**
     * Inflated layout, assigned first in onCreateView because initView, updateTheme and the
     * product chooser dialogs all look up views in it or anchor to it.
     */
    View rootView;
    View headerView;
    private TextView titleView = null;
    /**
     * Rows in display order. initList clears and refills this same list rather than assigning a
     * new one, and refreshList and updateAppLan still call setItems after each rebuild.
     */
    List<ContentSettingItem> items = new ArrayList<>();
    private Button backButton;
    /**
     * Decides whether the version row gets a more-arrow and whether a leading FAQ row is added.
     * clearShowMore resets it to false before the first build in initView.
     */
    private boolean showMore = false;

    /**
     * Rebuilds items from scratch on each call, so rows left from an earlier call are not stacked
     * when it reruns on resume or on an app-setting message. Row order follows the order of the
     * add calls: version, optional language, optional FAQ, optional feedback, then one of three
     * flag-chosen tails. Example with appLanguageEnabled and feedbackEnabled true,
     * deviceSpecificFaq false, newDeviceListStyle true and showMore false: version, language,
     * feedback, privacy policy, about, which makes five rows.
     */
    private void initList() {
        // A null list is replaced. Otherwise it is emptied in place, so the field keeps pointing
        // at the same object.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        ContentSettingItem verItem = new ContentSettingItem();
        verItem.title = SkinUtils.getString("setting_Ver");
        // The version row's subtitle is the user language from WAApplication, read again on each
        // rebuild.
        verItem.sub_desc = WAApplication.instance.getUserLanguage();

        // With showMore off, the version row has no arrow and no icon_more_name is set on it.
        if (showMore) {
            verItem.bvisibleMore = true;
            verItem.icon_more_name = "devicelist_settings_more_default";
        } else {
            verItem.bvisibleMore = false;
        }
        verItem.item_type = SETTING_ITEM_TYPE.VER_TYPE;
        items.add(verItem);

        if (FeatureFlags.appLanguageEnabled) {
            ContentSettingItem language = new ContentSettingItem();
            language.title = SkinUtils.getString("NewDeviceList_Language");
            // The subtitle is the display name of the current default app language, so a rebuild
            // after the language changes shows the new name.
            String lan = LocaleLanConfigUtil.INSTANCE.getDefaultAppLan();
            language.sub_desc = LocaleLan.Companion.getLanguageName(lan);
            language.bvisibleMore = true;
            language.icon_name = "";
            language.icon_more_name = "devicelist_settings_more_default";
            language.item_type = SETTING_ITEM_TYPE.App_Language;
            items.add(language);
        }

        // Placed right after the version and language rows, so with showMore on the FAQ row leads
        // the help rows.
        if (showMore) {
            ContentSettingItem faqItem = new ContentSettingItem();
            faqItem.title = SkinUtils.getString("setting_FAQ");
            faqItem.sub_desc = "";
            faqItem.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            faqItem.bvisibleMore = true;
            faqItem.icon_more_name = "devicelist_settings_more_default";
            items.add(faqItem);
        }

        // The feedback row is built every time but added only when feedbackEnabled is set. Without
        // it, feedback is still reachable by long-pressing the title, as set up in bindSlots.
        ContentSettingItem feedbackItem = new ContentSettingItem();
        feedbackItem.title = SkinUtils.getString("setting_Send_us_feedback");
        feedbackItem.sub_desc = "";
        feedbackItem.bvisibleMore = true;
        feedbackItem.item_type = SETTING_ITEM_TYPE.FEEDBACK_TYPE;
        feedbackItem.icon_more_name = "devicelist_settings_more_default";

        if (FeatureFlags.feedbackEnabled) {
            items.add(feedbackItem);
        }

        // Exactly one of the three branches supplies the tail rows, and deviceSpecificFaq takes
        // precedence over newDeviceListStyle.
        if (FeatureFlags.deviceSpecificFaq) {
            ContentSettingItem faqItem = new ContentSettingItem();
            faqItem.title = SkinUtils.getString("setting_FAQ");
            faqItem.sub_desc = "";
            faqItem.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            faqItem.bvisibleMore = true;
            faqItem.icon_more_name = "devicelist_settings_more_default";
            items.add(faqItem);

            ContentSettingItem contorlItem = new ContentSettingItem();
            // The skin string is looked up with the literal sentence as its key.
            contorlItem.title = SkinUtils.getString("Can't control device with voice");
            contorlItem.sub_desc = "";
            contorlItem.item_type = SETTING_ITEM_TYPE.CAN_NOT_CONTORL_TYPE;
            contorlItem.bvisibleMore = true;
            contorlItem.icon_more_name = "devicelist_settings_more_default";
            items.add(contorlItem);
        } else if (FeatureFlags.newDeviceListStyle) {
            ContentSettingItem item = new ContentSettingItem();
            item.title = SkinUtils.getString("setting_Privacy_Policy");
            item.sub_desc = "";
            item.bvisibleMore = true;
            item.item_type = SETTING_ITEM_TYPE.PRIVACY_POLIVY;
            item.icon_more_name = "devicelist_settings_more_default";
            items.add(item);
            // The about row reuses FAQ_TYPE, so a tap goes through the FAQ handler. Under
            // newDeviceListStyle with customLanUrls, that handler loads about_app_url rather than
            // the skin FAQ address.
            ContentSettingItem teamItem = new ContentSettingItem();
            // setting_About___ is used as a format pattern whose placeholder receives the
            // app_title string.
            teamItem.title = String.format(SkinUtils.getString("setting_About___"), SkinUtils.getString("app_title"));
            teamItem.sub_desc = "";
            teamItem.bvisibleMore = true;
            teamItem.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            teamItem.icon_more_name = "devicelist_settings_more_default";
            items.add(teamItem);
        } else {
            // With neither deviceSpecificFaq nor newDeviceListStyle, the tail is a single official
            // website row, handled by the VIFA_OFFICIAL_WEBSITE case.
            ContentSettingItem faqItem = new ContentSettingItem();
            faqItem.title = SkinUtils.getString("setting_Vifa_official_website");
            faqItem.sub_desc = "";
            faqItem.bvisibleMore = true;
            faqItem.item_type = SETTING_ITEM_TYPE.VIFA_OFFICIAL_WEBSITE;
            faqItem.icon_more_name = "devicelist_settings_more_default";
            items.add(faqItem);
        }
    }


    /**
     * Opens ContainerActivity on this row's settings tag and passes Device_UUID only when a
     * current device is selected. With no current device the extra is left out, and a null item
     * opens nothing.
     */
    private void openChromecastSettings(ContentSettingItem item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Chromecast enable manager");
        if (WAApplication.instance.currentDevice != null) {
            intent.putExtra("Device_UUID", WAApplication.instance.currentDevice.uuid);
        }
        getActivity().startActivity(intent);
    }


    /**
     * Requires initView to have run first, since it dereferences titleView and adapter, which
     * initView assigns.
     */
    @Override
    public void bindSlots() {
        // Long-pressing the title is a second route to the feedback screen and opens it only when
        // the feedback row is absent. Returning false reports the long press as not consumed.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!FeatureFlags.feedbackEnabled) {
                    Intent intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                    getActivity().startActivity(intent);
                }
                return false;
            }
        });

        adapter.setItemClickListener(new ContentSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ContentSettingItem item) {
                // Clicks can arrive after the fragment is detached. With no activity there is
                // nothing to start intents from, so the click is dropped.
                if (getActivity() == null) return;

                // An item_type without a case here matches nothing in the switch and does nothing.
                switch (item.item_type) {
                    case VER_TYPE: {
                        // The version, feedback, language and voice-control rows open container
                        // screens keyed only by FRAGMENT_TAG, with no further extras.
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app_version");
                        getActivity().startActivity(intent);
                    }
                    break;
                    case FEEDBACK_TYPE: {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                        getActivity().startActivity(intent);
                        break;
                    }
                    case App_Language: {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre language");
                        getActivity().startActivity(intent);
                        break;
                    }
                    case FAQ_TYPE: {
                        // Default page address from the skin strings. The flag checks below may
                        // replace it.
                        String faqUrl = SkinUtils.getString("http_wifi_faq_url");
                        // newDeviceListStyle is checked first, so when it and deviceSpecificFaq
                        // are both set, the device-specific addresses are never read. Without
                        // customLanUrls the skin default stays.
                        if (FeatureFlags.newDeviceListStyle) {
                            if (FeatureFlags.customLanUrls) {
                                ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                                String aboutAppUrl = instance.getValue("about_app_url");
                                // The about_app_url value is a format pattern whose placeholder
                                // takes the custom language prefix from UserPhoneInfo.
                                String prefix = UserPhoneInfo.getUYeseeCustomLanPrefix();
                                String url = String.format(aboutAppUrl, prefix);
                                faqUrl = url;
                            }
                        } else if (FeatureFlags.deviceSpecificFaq) {
                            // This branch reads
                            // WAApplication.instance.currentDevice.devStatus.project, and a
                            // missing current device falls through to the fan address.
                            if (WAApplication.instance.currentDevice != null && DeviceProperty.AxDevices.isModel75105Ax(WAApplication.instance.currentDevice.devStatus.project)) {
                                ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                                String infoUrl = instance.getValue("homewerks_mirror_faq_url");
                                faqUrl = infoUrl;

                            } else if (WAApplication.instance.currentDevice != null && DeviceProperty.AxDevices.isModel7148Ax(WAApplication.instance.currentDevice.devStatus.project)) {
                                ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                                String infoUrl = instance.getValue("homewerks_baby_fan_faq_url");
                                faqUrl = infoUrl;
                            } else {
                                ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                                String infoUrl = instance.getValue("homewerks_fan_faq_url");
                                faqUrl = infoUrl;

                                if (FeatureFlags.freshdeskFaq) {
                                    faqUrl = "https://support.customer.example/support/solutions?from_type=app";
                                }
                            }
                        } else if (FeatureFlags.freshdeskFaq) {
                            faqUrl = "https://support.vendor.example/support/solutions?from_type=app";
                        }
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        // The screen tag follows the address chosen above. Models 75105 and 7148
                        // keep "app pre FAQ" because their addresses are never switched to the
                        // freshdesk one.
                        // Every other freshdeskFaq case uses "app fresh FAQ".
                        if (FeatureFlags.deviceSpecificFaq) {
                            if (FeatureFlags.freshdeskFaq) {
                                // This reads currentDevice again, and a missing device counts
                                // as neither model, as in the address lookup above.
                                if (WAApplication.instance.currentDevice == null
                                        || (!DeviceProperty.AxDevices.isModel75105Ax(WAApplication.instance.currentDevice.devStatus.project)
                                        && !DeviceProperty.AxDevices.isModel7148Ax(WAApplication.instance.currentDevice.devStatus.project))) {
                                    intent.putExtra("FRAGMENT_TAG", "app fresh FAQ");
                                } else {
                                    intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                                }
                            } else {
                                intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                            }
                        } else if (FeatureFlags.freshdeskFaq) {
                            intent.putExtra("FRAGMENT_TAG", "app fresh FAQ");
                        } else {
                            intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        }
                        // header_title reuses the row text, so the opened page has the same title
                        // as the row the user tapped.
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", faqUrl);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case PRIVACY_POLIVY: {
                        // Starts empty, so without both newDeviceListStyle and customLanUrls the
                        // privacy page opens with an empty faq_url.
                        String faqUrl = "";
                        if (FeatureFlags.newDeviceListStyle && FeatureFlags.customLanUrls) {
                            ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                            String aboutAppUrl = instance.getValue("privacy_policy_url");
                            String prefix = UserPhoneInfo.getUYeseeCustomLanPrefix();
                            String url = String.format(aboutAppUrl, prefix);
                            faqUrl = url;
                        }
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        // The privacy page reuses the "app pre FAQ" screen; only the title and
                        // address differ from the FAQ row's.
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", faqUrl);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case USER_AGREEMENT: {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        // faq_url is the empty string for this row in every case.
                        String url = "";
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case VIFA_INSTRUCTIONS: {
                        // vifa_instructions_url is a format pattern. Its prefix comes from
                        // getCustomLanProfix, a different helper from the one the FAQ and privacy
                        // rows use.
                        ProjectConfigLoader instance = ProjectConfigLoader.Companion.getInstance();
                        String instructionUrl = instance.getValue("vifa_instructions_url");
                        String prefix = UserPhoneInfo.getCustomLanProfix();
                        String url = String.format(instructionUrl, prefix);
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", url);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case VIFA_OFFICIAL_WEBSITE: {
                        String vifaOfficialWebsiteUrl;
                        // Korean reads its own config key. Every other language, including those
                        // matched by the Chinese and English check, reads
                        // vifa_official_website_base_url.
                        if (UserPhoneInfo.isLanguageKorea()) {
                            vifaOfficialWebsiteUrl = ProjectConfigLoader.Companion.getInstance().getValue("vifa_official_website_ko_url");
                        } else if (UserPhoneInfo.isLanguageZH() || UserPhoneInfo.isLanguageEnglish()){
                            vifaOfficialWebsiteUrl = ProjectConfigLoader.Companion.getInstance().getValue("vifa_official_website_base_url");
                        } else {
                            vifaOfficialWebsiteUrl = ProjectConfigLoader.Companion.getInstance().getValue("vifa_official_website_base_url");
                        }
                        AppLogger.appLog.log("MUZO-UI", "faq url: " + vifaOfficialWebsiteUrl);
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        intent.putExtra("header_title", item.title);
                        intent.putExtra("faq_url", vifaOfficialWebsiteUrl);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case CAN_NOT_CONTORL_TYPE: {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "can_not_control");
                        getActivity().startActivity(intent);
                        break;
                    }
                    // User_Manual, RoadMap, RELEASE_NOTES and Shop all show a product chooser at
                    // the bottom centre of rootView and act only when the user picks an entry.
                    case User_Manual: {
                        if (getActivity() == null) return;
                        DlgChooseProduct chooseModelDialog = new DlgChooseProduct(getActivity(), rootView);
                        // The remote entry is made visible here because this handler has a manual
                        // for it.
                        chooseModelDialog.setRemoteVisible(true);
                        chooseModelDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        chooseModelDialog.setListener(new DlgChooseProduct.OnProductSelectedListener() {
                            @Override
                            public void onItemSelected(DlgChooseProduct.ITEM_TYPE type) {
                                // Maps each product choice to a manual file name passed to
                                // openFaqPage. Any other choice opens nothing.
                                if (type == DlgChooseProduct.ITEM_TYPE.Pro) {
                                    openFaqPage("wiim_pro_um_1.pdf", item);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Mini) {
                                    openFaqPage("wiim_mini_um_1.pdf", item);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Remote) {
                                    openFaqPage("wiim_voice_remote_um_1.pdf", item);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Pro_Plus) {
                                    openFaqPage("wiim_pro_plus_um_1.pdf", item);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.amp) {
                                    openFaqPage("wiim_amp_um_1.pdf", item);
                                }
                            }
                        });
                        break;
                    }
                    case RoadMap: {

                        if (getActivity() == null) return;

                        DlgChooseProduct chooseProduct = new DlgChooseProduct(getActivity(), rootView);
                        // Only Pro and Mini are handled below, and the Pro_Plus and amp entries
                        // are set hidden.
                        chooseProduct.setProPlusVisible(false);
                        chooseProduct.setAmpVisible(false);
                        chooseProduct.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        chooseProduct.setListener(new DlgChooseProduct.OnProductSelectedListener() {
                            @Override
                            public void onItemSelected(DlgChooseProduct.ITEM_TYPE type) {
                                if (type == DlgChooseProduct.ITEM_TYPE.Pro) {
                                    openUrl("https://faq.vendor.example/support/solutions/articles/72000586624-pro-roadmap");
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Mini) {
                                    openUrl("https://faq.vendor.example/support/solutions/articles/72000586625-mini-roadmap");
                                }
                            }
                        });
                        break;
                    }
                    case RELEASE_NOTES: {

                        if (getActivity() == null) return;

                        DlgChooseProduct chooseProduct = new DlgChooseProduct(getActivity(), rootView);
                        chooseProduct.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // Pro_Plus is set visible, and four choices are handled below, each mapped
                        // to a fixed release-notes page opened with openUrl.
                        chooseProduct.setProPlusVisible(true);
                        chooseProduct.setListener(new DlgChooseProduct.OnProductSelectedListener() {
                            @Override
                            public void onItemSelected(DlgChooseProduct.ITEM_TYPE type) {
                                if (type == DlgChooseProduct.ITEM_TYPE.Pro) {
                                    openUrl("https://faq.vendor.example/support/solutions/articles/72000587188-pro-release-notes");
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Mini) {
                                    openUrl("https://faq.vendor.example/support/solutions/articles/72000584412-mini-release-notes");
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Pro_Plus) {
                                    openUrl("https://faq.vendor.example/en/support/solutions/articles/72000611938-pro-plus-release-notes");
                                } else if (type == DlgChooseProduct.ITEM_TYPE.amp) {
                                    openUrl("https://faq.vendor.example/a/solutions/articles/72000617766?lang=en&portalId=72000051915");
                                }
                            }
                        });
                        break;
                    }
                    case RATE: {
                        // The rate dialog's listener opens the store listing when the user chooses
                        // to rate.
                        RateDialog dlg = new RateDialog(getActivity());
                        dlg.setRateListener(new RateDialog.RateListener() {
                            @Override
                            public void onRate() {
                                try {
                                    // A market: URI restricted to package com.android.vending.
                                    // FLAG_ACTIVITY_NEW_TASK starts it as its own task, and an
                                    // exception, such as no app handling the intent, is caught and
                                    // printed.
                                    Uri uri = Uri.parse("market://details?id=com.zentalia.wiimhome");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.setPackage("com.android.vending");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dlg.show();
                        break;
                    }
                    case Shop: {
                        if (getActivity() == null) return;
                        DlgChooseProduct mDialog = new DlgChooseProduct(getActivity(), rootView);
                        // Combined Pro mode is switched on and amp hidden. Below, Pro is passed to
                        // openAmazonStore as 1, Mini as 0 and Remote as 2.
                        mDialog.setCombinedProMode(true);
                        mDialog.setAmpVisible(false);
                        mDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mDialog.setListener(new DlgChooseProduct.OnProductSelectedListener() {
                            @Override
                            public void onItemSelected(DlgChooseProduct.ITEM_TYPE type) {
                                if (type == DlgChooseProduct.ITEM_TYPE.Pro) {
                                    openAmazonStore(1);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Mini) {
                                    openAmazonStore(0);
                                } else if (type == DlgChooseProduct.ITEM_TYPE.Remote) {
                                    openAmazonStore(2);
                                }
                            }
                        });
                        break;
                    }
                    // Help_Center opens a container screen. Things_to_Try and WiiM_Forum send
                    // fixed addresses to openUrl, which ignores calls made with no activity.
                    case Help_Center:
                        openHelpCenter();
                        break;
                    case Things_to_Try:
                        openUrl("https://faq4light.vendor.example/en/support/solutions/articles/72000602813-how-to-use-alexa-to-control-your-wake-up-light");
                        break;
                    case WiiM_Forum:
                        openUrl("https://forum.vendor.example");
                        break;
                    case Learn_Physical_Buttons: {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        // Opens the container screen tagged "Device Tutorial" with no extras.
                        intent.putExtra("FRAGMENT_TAG", "Device Tutorial");
                        getActivity().startActivity(intent);
                        break;
                    }
                    case Chromecast_Built_In:
                        openChromecastSettings(item);
                        break;
                }
            }
        });
    }

    @Override
    public void initUtils() {
        // Runs after bindSlots in onCreateView. updateTheme needs rootView and null-checks
        // titleView and headerView.
        updateTheme();

        // 状态栏颜色自适应
        StatusBarUtils.ViewUtils.setLightStatusIcons(rootView, true);
        // The colour is ThemeColors.headerBackgroundColor as read when the view is created.
        StatusBarUtils.ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.headerBackgroundColor);
    }

    /**
     * Finds the views, sets the title from the style flag, then builds the list before creating
     * the adapter, so the adapter starts with the full set of rows.
     */
    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        headerView = rootView.findViewById(R.id.vheader);
        titleView = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        // The back button is hidden on this screen.
        backButton.setVisibility(View.GONE);
        if (FeatureFlags.newDeviceListStyle) {
            titleView.setText(SkinUtils.getString("NewDeviceList_Settings"));
        } else {
            titleView.setText(SkinUtils.getString("content_Settings"));
        }
        // The vline divider is shown only under deviceSpecificFaq. A layout without that view is
        // handled by the null check.
        if (FeatureFlags.deviceSpecificFaq) {
            View view = rootView.findViewById(R.id.vline);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }


        // showMore has to be reset before initList, since initList reads it for the version row
        // and the leading FAQ row.
        clearShowMore();
        initList();

        adapter = new ContentSettingAdapter(getActivity());
        adapter.setItems(items);
        // The settings adapter is wrapped in the banner header adapter, and recyclerView displays
        // the wrapper.
        headerAdapter = BannerHeaderAdapter.createForSettings(getActivity(), adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(headerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so it is not attached here. The fragment framework attaches
        // the returned view.
        rootView = inflater.inflate(R.layout.frag_content_setting_detail, null);


        // Registered before initView, so an app-setting message can arrive before the adapter
        // exists. java.util.Observable does not add an observer it already holds, so a recreated
        // view does not register the fragment twice.
        AlbumInfoManager.getInstance().addObserver(this);
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    /**
     * Pairs with the addObserver in onCreateView. After this, app-setting messages no longer reach
     * update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /** Each view gets its own banner adapter, which leaves the event bus with the view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(headerAdapter);
    }

    /**
     * Re-reads the language-dependent text each time the screen returns, for example after the
     * language screen opened by the App_Language row closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAppLan();
    }

    private void clearShowMore() {
        showMore = false;
    }

    /**
     * Rebuilds the rows and notifies the adapter. The adapter check covers a message that arrives
     * before initView has created it.
     */
    private void refreshList() {
        initList();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the container screen tagged "help center" with no extras.
     */
    private void openHelpCenter() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "help center");
        getActivity().startActivity(intent);
    }

    /**
     * Colours the title and header and sets the page background. The title and header are
     * null-checked, but rootView must already be inflated.
     */
    private void updateTheme() {
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.panelBackgroundColor);
        }

        if (headerView != null) {
            if (FeatureFlags.customLanUrls) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }
        }


        Drawable drawable;
        // solidBackground gives a plain colour fill. Otherwise the launch image drawable from the
        // app resources is used.
        if (FeatureFlags.solidBackground) {
            drawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
        } else {
            drawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        // The background is replaced only when a drawable was obtained. Otherwise the layout's own
        // background stays.
        if (drawable != null) {
            rootView.setBackground(drawable);
        }
    }


    /**
     * Chooses a store address from the country code and the model number, then opens it with
     * ACTION_VIEW. Example: code "GB" with model 0 is lowercased to "gb", matches the gb branch
     * and opens the amazon.co.uk page for the second product. The same code with model 2 ends on
     * the single fixed address set further down.
     */
    private void openAmazonStore(int model) {
        if (getActivity() == null) return;

        // The lowercased code is tested with contains in the order written. The first match wins,
        // and a code that matches no branch uses the final else.
        String cc = CountryCodeUtil.getCountryCode();
        String url = "https://www.amazon.com/dp/B0BJDY6D1W";
        if (cc.toLowerCase().contains("us")) {
            // In each region, model 1 picks the first product page and any other value picks the
            // second.
            if (model == 1) {
                url = "https://www.amazon.com/dp/B0BJDY6D1W?maas=maas_adg_EC18F001C3274BB42848F5065DAE0527_afap_abs&ref_=aa_maas&tag=maas";
            } else {
                url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
            }
        } else if (cc.toLowerCase().contains("ca")) {
            if (model == 1) {
                url = "https://www.amazon.ca/dp/B0BJDY6D1W?ref=myi_title_dp";
            } else {
                url = "https://www.amazon.ca/dp/B09HC5GRKY?maas=maas_adg_E1476125559F9FEA84A66B3A420925A4_afap_abs&ref_=aa_maas&tag=maas";
            }
        } else if (cc.toLowerCase().contains("mx")) {
            if (model == 1) {
                url = "https://www.amazon.com.mx/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.com.mx/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("sg")) {
            if (model == 1) {
                url = "https://www.amazon.com/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.sg/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("jp")) {
            if (model == 1) {
                url = "https://www.amazon.com/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.co.jp/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("au")) {
            if (model == 1) {
                url = "https://www.amazon.com.au/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.com.au/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("gb")) {
            if (model == 1) {
                url = "https://www.amazon.co.uk/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.co.uk/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("it")) {
            if (model == 1) {
                url = "https://www.amazon.it/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.it/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("de")) {
            if (model == 1) {
                url = "https://www.amazon.de/dp/B0BJDY6D1W";
            } else {
                url = "https://www.amazon.de/dp/B09HC5GRKY";
            }
        } else if (cc.toLowerCase().contains("es")) {
            if (model == 1) {
                url = "https://www.amazon.com/dp/B0BJDY6D1W?maas=maas_adg_EC18F001C3274BB42848F5065DAE0527_afap_abs&ref_=aa_maas&tag=maas";
            } else {
                url = "https://www.amazon.es/dp/B09HC5GRKY";
            }
        } else {
            if (model == 1) {
                url = "https://www.amazon.com/dp/B0BJDY6D1W?maas=maas_adg_EC18F001C3274BB42848F5065DAE0527_afap_abs&ref_=aa_maas&tag=maas";
            } else {
                url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
            }
        }

        // Model 2 replaces whatever regional page was chosen with one fixed address, so the remote
        // link ignores the country code.
        if (model == 2) {
            url = "https://www.amazon.com/WiiM-Remote-Streamer-Preset-Buttons/dp/B0BVVDCQ2V?maas=maas_adg_AF41D7DCCF943BBCADADA373AF82B312_afap_abs&ref_=aa_maas&tag=maas";
        }

        // A bare ACTION_VIEW intent on the https address lets the system pick the app that opens
        // it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Sends the given file name as faq_url, together with the row title, to the same "app pre FAQ"
     * screen that the web pages use. Failures while starting are caught and printed.
     */
    private void openFaqPage(String fileName, ContentSettingItem item) {

        try {
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
            intent.putExtra("header_title", item.title);
            intent.putExtra("faq_url", fileName);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the string into an ACTION_VIEW intent started from the fragment. A detached fragment
     * returns silently, and a failure while starting only prints the stack trace.
     */
    private void openUrl(String id) {
        try {
            if (getActivity() == null) return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(id);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer callback from AlbumInfoManager. It can run on whichever thread notifies the
     * observable, so the rebuild is posted through uihd instead of running inline.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Other payloads and other AlbumMessage types are ignored.
        if (data instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage) data;
            if (msg.getType() == MessageAlbumType.TYPE_UPDATE_APP_SETTING) {
                uihd.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        }
    }

    /**
     * Acts only when appLanguageEnabled is set. It resets the title, rebuilds the rows so the
     * language and version subtitles are read again, and refreshes the header adapter. With the
     * flag off, the title and rows keep what initView set.
     */
    @Override
    public void updateAppLan() {
        if (FeatureFlags.appLanguageEnabled) {
            if (FeatureFlags.newDeviceListStyle) {
                titleView.setText(SkinUtils.getString("NewDeviceList_Settings"));
            } else {
                titleView.setText(SkinUtils.getString("content_Settings"));
            }
            // initList reads the default app language again, so the language row's subtitle
            // follows a choice just made.
            initList();
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            // The banner header has its own refresh, separate from notifyDataSetChanged on the
            // inner adapter.
            if (headerAdapter != null) {
                headerAdapter.refresh();
            }
        }
    }
}
