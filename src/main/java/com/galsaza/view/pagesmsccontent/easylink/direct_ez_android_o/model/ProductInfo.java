/*
 * Describes the products the device-setup flow can add: each instance holds a display name, the
 * Wi-Fi SSID the device broadcasts, image names or resolved skin resource ids, a project id and a
 * setup mode. Instances come from three sources: per-brand static methods that build fixed lists,
 * getProducts(key), which parses colon-separated records from a skin string array, and
 * getProducts(), which parses the JSON asset speakerlist.json. Image names are turned into integer
 * ids through SkinResources, so these methods depend on the current skin being loaded. getAlexaGif
 * reads the JSON list and matches the current device's project by prefix to pick an animation
 * name. No state is shared between calls; every method builds new lists and objects.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import config.FeatureFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * device wifi ssid , for apconfig
 */
public class ProductInfo {

    /**
     * Values for setupMode. They are compared with equals, so a literal with the same text, as
     * some lists below use, behaves the same as the constant.
     */
    public static final String EASYLINK = "easylink";
    public static final String DIRECTLINK = "directlink";
    public static final String BLELINK = "blelink";

    /**
     * Display name shown for the product.
     */
    public String productName;
    /**
     * The only field with a non-null default; only the JSON parser overwrites it, so entries from
     * other sources keep "".
     */
    public String brandName = "";
    /**
     * Set only by the colon and JSON parsers; none of the hard-coded lists fill it, so it is null
     * for those entries.
     */
    public String productImage;
    /**
     * SSID the device broadcasts while in setup mode.
     */
    public String productSSID;
    /**
     * Holds a resource name as a string, unlike productWpsImages, which holds resolved ids; the
     * hard-coded lists often set it to "" rather than leaving it null.
     */
    public String productSSIDImage;
    /**
     * Resolved skin resource ids in display order. The hard-coded lists give a possibly empty
     * list, the parsers give null when no images are listed, and some entries never set it, so
     * readers must handle null and empty.
     */
    public List<Integer> productWpsImages;
    /**
     * Project id; getAlexaGif matches it as a prefix of the device's project, and
     * parseProductInfos drops entries whose project is excluded. Several hard-coded entries leave
     * it null.
     */
    public String project;
    public String alexaGif;
    public String setupMode; // one of EASYLINK, DIRECTLINK, BLELINK
    /**
     * Only the JSON parser sets this; it stays null for entries from every other source.
     */
    public String wpsText;

    /**
     * Returns the feature flag default when setupMode is null or empty; otherwise true only for an
     * exact, case-sensitive match with EASYLINK. DIRECTLINK, BLELINK and any other text, e.g.
     * "EasyLink", give false.
     */
    public boolean isAppDirectforEasylinkFirmware() {
        if (TextUtils.isEmpty(setupMode)) {
            return FeatureFlags.appDirectForEasylinkByDefault;
        } else {
            if (setupMode.equals(EASYLINK)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a new two-entry list on each call. Neither entry sets setupMode, so
     * isAppDirectforEasylinkFirmware falls back to the feature flag for them.
     */
    public static List<ProductInfo> getFabriqProducts() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "CHORUS";
        productInfo0.productSSID = "Fabriq Chorus";
        productInfo0.productSSIDImage = "deviceaddflow_directlyconnecthint_001";
        List<Integer> images0 = new ArrayList<Integer>();
        // The image id is added only when the current skin has the resource, so the list can be
        // empty but is never null.
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001_fabriq_1"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001_fabriq_1"));
        productInfo0.productWpsImages = images0;
        productInfo0.project="DOSS_FabriqChorus";
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "RIFF";
        productInfo1.productSSID = "Fabriq";
        productInfo1.productSSIDImage = "deviceaddflow_directlyconnecthint_002";
        List<Integer> images1 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001_fabriq"))images1.add(SkinResources.getResourceId("deviceaddflow_wpstips_001_fabriq"));
        productInfo1.productWpsImages = images1;
        productInfo1.project="WB_22_FABRIQ";
        list.add(productInfo1);

        return list;
    }

    /**
     * The first entry takes its name and SSID from skin strings, so they follow the active skin
     * and language instead of being fixed text.
     */
    public static List<ProductInfo> getMuzoProducts() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = SkinUtils.getString("title_dev_add");
        productInfo0.productSSID = SkinUtils.getString("Device_name_header");
        productInfo0.productSSIDImage = "deviceaddflow_directlyconnecthint_001";
        List<Integer> images0 = new ArrayList<Integer>();
        // Each of the three checks is separate, so the list keeps 0 to 3 ids in the order checked;
        // a missing middle resource just shifts the later ones forward.
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_002"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_002"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_003"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_003"));
        productInfo0.productWpsImages = images0;
        productInfo0.project="a31imuzobox";
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "BUSH";
        productInfo1.productSSID = "B100ALF";
        productInfo1.productSSIDImage = "deviceaddflow_directlyconnecthint_002";
        List<Integer> images1 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("device_wps_001_bush"))images1.add(SkinResources.getResourceId("device_wps_001_bush"));
        if(SkinUtils.hasResource("device_wps_002_bush"))images1.add(SkinResources.getResourceId("device_wps_002_bush"));
        if(SkinUtils.hasResource("device_wps_003_bush"))images1.add(SkinResources.getResourceId("device_wps_003_bush"));
        productInfo1.productWpsImages = images1;
        productInfo1.project="BUSH_31326";
        list.add(productInfo1);

        return list;
    }

    /**
     * Both entries use BLELINK, so isAppDirectforEasylinkFirmware returns false for them whatever
     * the feature flag says.
     */
    public static List<ProductInfo> getRobertsRadio() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "Stream 95i";
        productInfo0.productSSID = "Stream 95i";
        productInfo0.project = "Forte";
        // An empty string here, not null; code that only tests for null will treat it as a present
        // image name.
        productInfo0.productSSIDImage = "";
        List<Integer> images0 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001")) images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not")) images0.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_003"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_003"));
        productInfo0.productWpsImages = images0;
        productInfo0.setupMode = BLELINK;
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "Revival Icon";
        productInfo1.productSSID = "Revival Icon";
        productInfo1.project = "revival_icon";
        productInfo1.productSSIDImage = "";
        List<Integer> images1 = new ArrayList<Integer>();
        // All three checks name the same resource, so the list ends up with either three copies of
        // one id or none.
        if(SkinUtils.hasResource("setup_icon_device_indicator_not")) images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not")) images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo1.productWpsImages = images1;
        productInfo1.setupMode = BLELINK;
        list.add(productInfo1);

        return list;
    }

    /**
     * The setupMode literals below equal BLELINK's text, so the entries act as BLELINK entries in
     * equals comparisons.
     */
    public static List<ProductInfo> getZEBProducts() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "ZEB-JUKE BAR 3820A PRO";
        productInfo0.productSSID = "ZEB_Juke_bar_3820A_Pro";
        productInfo0.productSSIDImage = "";
        productInfo0.project = "FS84";
        List<Integer> images0 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images0.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_003"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_003"));
        productInfo0.productWpsImages = images0;
        productInfo0.setupMode = "blelink";
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "ZEB-JUKE BAR 200A";
        productInfo1.productSSID = "ZEB-Juke_Bar_200A";
        productInfo1.productSSIDImage = "";
        productInfo1.project = "FS54";
        List<Integer> images1 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo1.productWpsImages = images1;
        productInfo1.setupMode = "blelink";
        list.add(productInfo1);

        return list;
    }

    /**
     * None of these entries set productWpsImages, so it stays null. The first two share the same
     * SSID and differ only in name and project.
     */
    public static List<ProductInfo> getVifaProducts() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "Copenhagen 2.0";
        productInfo0.productSSID = "VIFA";
        productInfo0.productSSIDImage = "";
        productInfo0.project = "CHG2";
        productInfo0.setupMode = DIRECTLINK;
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "Stockholm 2.0";
        productInfo1.productSSID = "VIFA";
        productInfo1.productSSIDImage = "";
        productInfo1.project = "STH";
        productInfo1.setupMode = DIRECTLINK;
        list.add(productInfo1);

        ProductInfo productInfo2 = new ProductInfo();
        productInfo2.productName = "Copenhagen 3.0";
        productInfo2.productSSID = "Copenhagen 3.0";
        productInfo2.productSSIDImage = "";
        productInfo2.project = "CHG";
        productInfo2.setupMode = BLELINK;
        list.add(productInfo2);

        ProductInfo productInfo3 = new ProductInfo();
        productInfo3.productName = "Oslo 2.0";
        productInfo3.productSSID = "Oslo 2.0";
        productInfo3.productSSIDImage = "";
        productInfo3.project = "OSL";
        productInfo3.setupMode = BLELINK;
        list.add(productInfo3);

        ProductInfo productInfo4 = new ProductInfo();
        productInfo4.productName = "Helsinki 2.0";
        productInfo4.productSSID = "Helsinki 2.0";
        productInfo4.productSSIDImage = "";
        productInfo4.project = "HSK";
        productInfo4.setupMode = BLELINK;
        list.add(productInfo4);

        return list;
    }

    /**
     * The first two entries set no project, so it stays null for them; only the third carries one.
     */
    public static List<ProductInfo> getPanthoneProducts() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "Pantheone | V1";
        productInfo0.productSSID = "Pantheone_V1";
        productInfo0.productSSIDImage = "";
        List<Integer> images0 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images0.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_003"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_003"));
        productInfo0.productWpsImages = images0;
        productInfo0.setupMode = DIRECTLINK;
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "Pantheone |";
        productInfo1.productSSID = "Pantheone";
        productInfo1.productSSIDImage = "";
        List<Integer> images1 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo1.productWpsImages = images1;
        productInfo1.setupMode = BLELINK;
        list.add(productInfo1);

        ProductInfo productInfo2 = new ProductInfo();
        productInfo2.productName = "Obsidian";
        productInfo2.productSSID = "Obsidian";
        productInfo2.project = "ORPT";
        productInfo2.productSSIDImage = "";
        List<Integer> images2 = new ArrayList<Integer>();
        // Uses a resource name with its own suffix, so this entry's images resolve independently
        // of the shared indicator resource used by the others.
        if(SkinUtils.hasResource("setup_icon_device_indicator_not_o2"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not_o2"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not_o2"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not_o2"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not_o2"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not_o2"));
        productInfo2.productWpsImages = images2;
        productInfo2.setupMode = BLELINK;
        list.add(productInfo2);

        return list;
    }

    /**
     * None of these seven entries set a project, so project is null for each of them, and the
     * setup mode alternates between BLELINK and DIRECTLINK per entry.
     */
    public static List<ProductInfo> getElipsonProduct() {
        List<ProductInfo> list = new ArrayList<>();

        ProductInfo productInfo0 = new ProductInfo();
        productInfo0.productName = "Wiim Mini";
        productInfo0.productSSID = "WiiM_Mini";
        productInfo0.productSSIDImage = "";
        List<Integer> images0 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("deviceaddflow_wpstips_001"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_001"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images0.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("deviceaddflow_wpstips_003"))images0.add(SkinResources.getResourceId("deviceaddflow_wpstips_003"));
        productInfo0.productWpsImages = images0;
        productInfo0.setupMode = BLELINK;
        list.add(productInfo0);

        ProductInfo productInfo1 = new ProductInfo();
        productInfo1.productName = "W35";
        productInfo1.productSSID = "W35";
        productInfo1.productSSIDImage = "";
        List<Integer> images1 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images1.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo1.productWpsImages = images1;
        productInfo1.setupMode = DIRECTLINK;
        list.add(productInfo1);

        ProductInfo productInfo2 = new ProductInfo();
        productInfo2.productName = "Connect Wi-Fi Receiver";
        productInfo2.productSSID = "Connect Wi-Fi Receiver";
        productInfo2.productSSIDImage = "";
        List<Integer> images2 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images2.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo2.productWpsImages = images2;
        productInfo2.setupMode = DIRECTLINK;
        list.add(productInfo2);

        ProductInfo productInfo3 = new ProductInfo();
        productInfo3.productName = "Connect 250";
        productInfo3.productSSID = "Connect 250";
        productInfo3.productSSIDImage = "";
        List<Integer> images3 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images3.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images3.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images3.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo3.productWpsImages = images3;
        productInfo3.setupMode = DIRECTLINK;
        list.add(productInfo3);

        ProductInfo productInfo4 = new ProductInfo();
        productInfo4.productName = "W35+";
        productInfo4.productSSID = "W35+";
        productInfo4.productSSIDImage = "";
        List<Integer> images4 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images4.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images4.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images4.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo4.productWpsImages = images4;
        productInfo4.setupMode = DIRECTLINK;
        list.add(productInfo4);

        ProductInfo productInfo5 = new ProductInfo();
        productInfo5.productName = "S300Xi";
        productInfo5.productSSID = "S300Xi";
        productInfo5.productSSIDImage = "";
        List<Integer> images5 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images5.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images5.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images5.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo5.productWpsImages = images5;
        productInfo5.setupMode = BLELINK;
        list.add(productInfo5);

        ProductInfo productInfo6 = new ProductInfo();
        productInfo6.productName = "W35Xi";
        productInfo6.productSSID = "W35Xi";
        productInfo6.productSSIDImage = "";
        List<Integer> images6 = new ArrayList<Integer>();
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images6.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images6.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        if(SkinUtils.hasResource("setup_icon_device_indicator_not"))images6.add(SkinResources.getResourceId("setup_icon_device_indicator_not"));
        productInfo6.productWpsImages = images6;
        productInfo6.setupMode = BLELINK;
        list.add(productInfo6);



        return list;
    }

    /**
     * Parses one positional record of the form name:image:ssid:ssidImage:project:wpsNames. For
     * example, "A:img:S:hint:p:w1,w2" sets the first five fields to A, img, S, hint and p and
     * resolves w1 and w2 to ids. Returns null for null or empty input, which getProducts(key) then
     * skips.
     */
    private static ProductInfo parseProduct(String productInfoStr) {
        if (productInfoStr == null || productInfoStr.length() == 0) {
            return null;
        }

        // String.split drops trailing empty parts, so "A:img::" yields two parts and leaves ssid
        // onward null, while an empty part in the middle becomes "".
        String[] infos = productInfoStr.split(":");
        if (infos == null) {
            return null;
        }

        ProductInfo productInfo = new ProductInfo();

        // Fields are assigned by index, so a record with fewer parts leaves the later fields null
        // and parts after the sixth are ignored.
        for (int i = 0; i < infos.length; ++i) {
            switch (i) {
                case 0:
                    productInfo.productName = infos[i];

                    break;
                case 1:
                    productInfo.productImage = infos[i];

                    break;
                case 2:
                    productInfo.productSSID = infos[i];

                    break;
                case 3:
                    productInfo.productSSIDImage = infos[i];

                    break;
                case 4:
                    productInfo.project = infos[i];

                    break;
                case 5:
                    productInfo.productWpsImages = parseWpsImages(infos[i]);

                default:
                    break;
            }
        }

        return productInfo;
    }

    /**
     * Splits a comma-separated list of resource names and resolves each one in order, e.g. "a,b"
     * gives [id of a, id of b]. Unlike the hard-coded lists, it does not check that the resource
     * exists first. Returns null for null or empty input.
     */
    private static List<Integer> parseWpsImages(String wpsImagStr) {
        if (wpsImagStr == null || wpsImagStr.length() == 0) {
            return null;
        }

        List<Integer> wpsImages = null;

        String[] wpsImgs = wpsImagStr.split(",");
        if (wpsImgs != null && wpsImgs.length > 0) {
            wpsImages = new ArrayList<>();

            for (int i = 0; i < wpsImgs.length; ++i) {
                wpsImages.add(SkinResources.getResourceId(wpsImgs[i]));
            }
        }

        return wpsImages;
    }

    /**
     * Reads the skin string array named by key and parses each element as a colon record. Always
     * returns a list, never null: empty when the array is null or empty, and records that parse to
     * null are skipped.
     */
    public static List<ProductInfo> getProducts(String key) {
        String[] array = SkinUtils.getStringArray(key);

        List<ProductInfo> productList = new ArrayList<>();
        if (array == null || array.length == 0) {
            return productList;
        }

        for (int i = 0; i < array.length; ++i) {
            ProductInfo productInfo = ProductInfo.parseProduct(array[i]);
            if (productInfo != null) {
                productList.add(productInfo);
            }
        }

        return productList;
    }

    /**
     * Looked up only at the root of the app's assets, not in subfolders.
     */
    public static final String SPEAKER_FILE_NAME = "speakerlist.json";
    /**
     * Lists the asset root and looks for an exact, case-sensitive name match. An IOException is
     * printed and the method returns false, so callers treat an unreadable asset folder as if the
     * file were missing.
     */
    public static boolean hasSpeakerListFile() {
        AssetManager am = WAApplication.instance.getAssets();

        boolean find = false;

        try {
            String files[] = am.list("");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].equals(SPEAKER_FILE_NAME)) {
                        find = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return find;
    }

    /**
     * Loads and parses speakerlist.json fresh on each call, with no caching. Returns an empty list
     * when the file is absent or reading fails, and otherwise whatever parseProductInfos produces.
     */
    public static List<ProductInfo> getProducts() {
        List<ProductInfo> productList = new ArrayList<>();

        // Checking existence first means a missing file yields an empty list without opening the
        // asset.
        if (!hasSpeakerListFile()) {
            return productList;
        }

        AssetManager am = WAApplication.instance.getAssets();
        InputStream is = null;

        try {
            is = am.open(SPEAKER_FILE_NAME);
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // then decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            String fileContent = new String(buffer, "utf8");

            // The return happens inside try, but the finally block still runs and closes the
            // stream before the result leaves the method.
            return parseProductInfos(fileContent);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return productList;
    }

    /**
     * Expects a top-level JSON array of product objects. On a JSONException the entries already
     * added are kept and the rest are dropped; for example, if the second of three elements is not
     * an object, only the first is returned. A top-level parse failure returns an empty list.
     */
    private static List<ProductInfo> parseProductInfos(String jsonProductStr) {
        List<ProductInfo> productInfos = new ArrayList<>();

        JSONArray productArray = null;
        try {
            productArray = new JSONArray(jsonProductStr);

            for (int i = 0; i < productArray.length(); ++i) {
                // Entries whose project is marked excluded by the device project helper are left
                // out of the result.
                ProductInfo product = parseProductInfo(productArray.getJSONObject(i));
                if (product != null) {
                    // skip products whose project is excluded
                    if (!DeviceProperty.DeviceProjectUtil.isExcludedProject(product.project)) {
                        productInfos.add(product);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productInfos;
    }

    /**
     * Each key is optional; a missing key leaves the field at its default (brandName "", the rest
     * null). Two JSON keys differ from the field names: "productProject" fills project and
     * "productWPS" fills productWpsImages. A key that is present but cannot be read as the
     * requested type throws JSONException to the caller. A null object gives an empty product
     * rather than null.
     */
    private static ProductInfo parseProductInfo(JSONObject json) throws JSONException {
        ProductInfo productInfo = new ProductInfo();

        if (json == null) {
            return productInfo;
        }

        // productName
        if (json.has("productName")) {
            productInfo.productName = json.getString("productName");
        }

        // brandName
        if (json.has("brandName")) {
            productInfo.brandName = json.getString("brandName");
        }

        // productImage
        if (json.has("productImage")) {
            productInfo.productImage = json.getString("productImage");
        }

        // productSSID
        if (json.has("productSSID")) {
            productInfo.productSSID = json.getString("productSSID");
        }

        // productSSIDImage
        if (json.has("productSSIDImage")) {
            productInfo.productSSIDImage = json.getString("productSSIDImage");
        }

        // project
        if (json.has("productProject")) {
            productInfo.project = json.getString("productProject");
        }

        // alexaGIF
        if (json.has("alexaGif")) {
            productInfo.alexaGif = json.getString("alexaGif");
        }


        // wpsText
        if (json.has("wpsText")) {
            productInfo.wpsText = json.getString("wpsText");
        }

        // productWpsImages
        if (json.has("productWPS")) {
            // productWPS must be a JSON array of resource names; each is resolved to an id by the
            // JSONArray overload below.
            productInfo.productWpsImages = parseWpsImages(json.getJSONArray("productWPS"));
        }
        // productSetupMode
        if (json.has("setupMode")) {
            productInfo.setupMode = json.getString("setupMode");
        }

        return productInfo;
    }

    /**
     * JSON overload of parseWpsImages. Returns null for a null or empty array, otherwise one
     * resolved id per element in array order. A non-string element is read through getString, and
     * any JSONException propagates to the caller.
     */
    private static List<Integer> parseWpsImages(JSONArray imageStr) throws JSONException {
        if (imageStr == null || imageStr.length() == 0) {
            return null;
        }

        List<Integer> wpsImages = new ArrayList<>();

        for (int i = 0; i < imageStr.length(); i++) {
            wpsImages.add(SkinResources.getResourceId(imageStr.getString(i)));
        }

        return wpsImages;
    }


    /**
     * Three gates come first: the Alexa feature flag, the speaker-list flag and the presence of
     * the asset file, and each one returns null when it fails. After that the result is "" when no
     * entry matches, so null means the lookup was not attempted and "" means it found nothing.
     */
    public static String getAlexaGif(final DeviceItem deviceItem) {

        if (!FeatureFlags.alexaEnabled) return null;

        if (!FeatureFlags.speakerListPresent) return null;

        if (!ProductInfo.hasSpeakerListFile())
            return null;

        // Logs the device project at error level under a fixed tag before the lookup.
        String currDevProject = deviceItem.project;
        AppLogger.appLog.e("AMAZON-ALEXA", "currdevice project: " + currDevProject);

        String alexaGif = "";
        // Uses only the JSON asset list, not the hard-coded or skin-array lists, and re-reads the
        // file on each call.
        List<ProductInfo> productInfos = ProductInfo.getProducts();
        for (int i = 0; i < productInfos.size(); i++) {
            ProductInfo productInfo = productInfos.get(i);
            // Prefix match: a device project "FS84_V2" matches an entry with project "FS84". The
            // first matching entry in file order that has a non-empty gif wins, so a shorter
            // prefix listed earlier takes precedence over a longer, more specific one later.
            if (currDevProject.startsWith(productInfo.project) && !TextUtils.isEmpty(productInfo.alexaGif)) {
                alexaGif = productInfo.alexaGif;
                break;
            }
        }
        AppLogger.appLog.e("AMAZON-ALEXA", "currdevice alexaGif: " + alexaGif);

        return alexaGif;
    }

}
