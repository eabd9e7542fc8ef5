package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanItem;
import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;

/**
 * Amazon Alexa app and device helpers for the Alexa pages: whether the Alexa companion app is
 * installed (and opening it), its store page, how a speaker talks to Alexa (its mode), the
 * pictures that show that, and the languages Alexa offers.
 *
 * Modes: 0 the speaker has no microphone of its own (hints are said to another Alexa device),
 * 1 and 2 push-to-talk (the Alexa button), 3 and 4 far-field (the wake word "Alexa"). 2 and 4 are
 * the variants whose sign-out page has only one button, for speakers that cannot be re-paired
 * from the app.
 */
public class AlexaAppHelper {
    /** The Amazon Alexa companion app. */
    public static final String ALEXA_APP_PACKAGE = "com.amazon.dee.app";

    public static final int MODE_NO_MIC = 0;
    public static final int MODE_TAP = 1;
    public static final int MODE_TAP_SINGLE = 2;
    public static final int MODE_FAR = 3;
    public static final int MODE_FAR_SINGLE = 4;

    /** Alexa's own locales, in the order the speaker lists them when it reports none. */
    private static final String[] DEFAULT_LANGUAGES = {
            "en-US", "en-GB", "en-CA", "en-AU", "en-IN", "de-DE", "fr-FR", "fr-CA",
            "it-IT", "es-ES", "es-MX", "es-US", "ja-JP", "pt-BR", "hi-IN"
    };

    /** Languages Alexa speaks that are not offered in every country (confirmed before use). */
    private static final String[] OTHER_LANGUAGES = {
            "ar-SA", "nl-NL", "pl-PL", "sv-SE", "tr-TR"
    };

    /**
     * True when the Alexa app is installed. When launch is true the app is also started, so
     * callers ask first with false and open the app or its store page after.
     */
    public static boolean launchAlexaApp(Activity activity, boolean launch) {
        if (activity == null) return false;
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(ALEXA_APP_PACKAGE);
        if (intent == null) return false;
        if (launch) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    public static boolean tryLaunchAlexaApp(Activity activity, boolean launch) {
        return launchAlexaApp(activity, launch);
    }

    public static boolean tryOpenAlexaApp(Activity activity, boolean launch) {
        return launchAlexaApp(activity, launch);
    }

    public static boolean openAlexaApp(Activity activity, boolean launch) {
        return launchAlexaApp(activity, launch);
    }

    public static boolean checkAlexaApp(Activity activity, boolean launch) {
        return launchAlexaApp(activity, launch);
    }

    public static boolean checkAndOpenAlexaApp(Activity activity, boolean launch) {
        return launchAlexaApp(activity, launch);
    }

    /**
     * Opens the Alexa app's store page: the store app when there is one, else the web page.
     */
    public static void openAlexaDownloadPage(Activity activity) {
        if (activity == null) return;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ALEXA_APP_PACKAGE));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(market);
            return;
        } catch (ActivityNotFoundException e) {
            // no store app: fall through to the web page
        }
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + ALEXA_APP_PACKAGE));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(web);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openAlexaInstallPage(Activity activity) {
        openAlexaDownloadPage(activity);
    }

    public static void openAlexaFallback(Activity activity) {
        openAlexaDownloadPage(activity);
    }

    public static void showAlexaAppInstall(Activity activity) {
        openAlexaDownloadPage(activity);
    }

    public static void downloadAlexaApp(Activity activity) {
        openAlexaDownloadPage(activity);
    }

    public static void openAlexaAppDownload(Activity activity) {
        openAlexaDownloadPage(activity);
    }

    /**
     * How the speaker talks to Alexa (see the class comment). No device, or a build for
     * speakers without a microphone, gives 0. Far-field builds give 3, others 1; the
     * single-button variant (+1) is for speakers whose Alexa firmware is not reported, so they
     * can only be signed out.
     */
    public static int getAlexaMode(DeviceItem deviceItem) {
        if (deviceItem == null) return MODE_NO_MIC;
        if (FeatureFlags.micLess || FeatureFlags.alexaMicless) return MODE_NO_MIC;
        int mode = FeatureFlags.farFieldSupported ? MODE_FAR : MODE_TAP;
        if (deviceItem.devStatus == null || deviceItem.devStatus.alexa_ver == null
                || deviceItem.devStatus.alexa_ver.trim().isEmpty()) {
            mode += 1;
        }
        return mode;
    }

    public static int getAlexaDeviceType(DeviceItem deviceItem) {
        return getAlexaMode(deviceItem);
    }

    public static int getDeviceType(DeviceItem deviceItem) {
        return getAlexaMode(deviceItem);
    }

    public static boolean isFarField(DeviceItem deviceItem) {
        int mode = getAlexaMode(deviceItem);
        return mode == MODE_FAR || mode == MODE_FAR_SINGLE;
    }

    /**
     * The animation that shows how to talk to this speaker: "alexa_anim_far" for far-field
     * speakers, "alexa_anim_near" for the others; 0 when the app has no such drawable.
     */
    public static int getAnimationResId(DeviceItem deviceItem) {
        if (deviceItem == null) return 0;
        String name = isFarField(deviceItem) ? "alexa_anim_far" : "alexa_anim_near";
        return WAApplication.instance.getResources().getIdentifier(name, "drawable",
                WAApplication.instance.getPackageName());
    }

    public static int getGifResource(DeviceItem deviceItem) {
        return getAnimationResId(deviceItem);
    }

    /**
     * The three still pictures shown when there is no animation: the speaker, the Alexa button
     * or wake word, and the Alexa logo. A view whose picture the skin lacks is hidden.
     */
    public static void showDeviceImages(DeviceItem deviceItem, ImageView image1, ImageView image2, ImageView image3) {
        boolean far = isFarField(deviceItem);
        setImage(image1, "sourcemanage_alexa_success_01");
        setImage(image2, far ? "sourcemanage_alexa_006" : "sourcemanage_alexa_007");
        setImage(image3, far ? "sourcemanage_alexa_008" : "sourcemanage_alexa_002");
    }

    public static void setDeviceImages(DeviceItem deviceItem, ImageView image1, ImageView image2, ImageView image3) {
        showDeviceImages(deviceItem, image1, image2, image3);
    }

    public static void showIcons(DeviceItem deviceItem, ImageView image1, ImageView image2, ImageView image3) {
        showDeviceImages(deviceItem, image1, image2, image3);
    }

    private static void setImage(ImageView view, String key) {
        if (view == null) return;
        Drawable drawable = SkinUtils.getDrawable(key);
        if (drawable == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageDrawable(drawable);
        view.setVisibility(View.VISIBLE);
    }

    /** Alexa's own languages (type 0), a new list each call so callers may add to it. */
    public static List<AlexaLanItem> getDefaultLanguages() {
        List<AlexaLanItem> items = new ArrayList<>();
        for (String code : DEFAULT_LANGUAGES) {
            AlexaLanItem item = new AlexaLanItem(code);
            if (!item.name.isEmpty()) items.add(item);
        }
        return items;
    }

    /**
     * The "Other Languages" section: its header (type 3, drawn as a section row) and the
     * languages that need a confirmation (type 1).
     */
    public static List<AlexaLanItem> getOtherLanguages() {
        List<AlexaLanItem> items = new ArrayList<>();
        List<AlexaLanItem> languages = new ArrayList<>();
        for (String code : OTHER_LANGUAGES) {
            AlexaLanItem item = new AlexaLanItem(code);
            if (item.name.isEmpty()) continue;
            item.type = 1;
            languages.add(item);
        }
        if (languages.isEmpty()) return items;
        items.add(new AlexaLanItem(SkinUtils.getString("alexa_Other_Languages"), "", 3));
        items.addAll(languages);
        return items;
    }
}
