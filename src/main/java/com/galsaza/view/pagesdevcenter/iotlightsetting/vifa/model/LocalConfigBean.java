/*
 * Gson binding for a local JSON configuration. It holds help texts in two languages, a list of
 * models with capability flags, and lists of source, placement and tuning entries that each carry
 * an int value. Gson fills the fields directly, by field name or by @SerializedName, so the
 * getters and setters play no part in parsing and the Java names can differ from the JSON keys.
 * The name and description holders choose between their en and zh-Hans text each time they are
 * read, through VifaConfigLoader.isChineseLocale(), while the two help blocks sit side by side for
 * the caller to choose from. Every type in the tree implements Serializable, so a parsed config
 * can go through Java serialization as one object.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model;

import com.google.gson.annotations.SerializedName;
import com.galsaza.view.pagesdevcenter.vifaconfig.VifaConfigLoader;

import java.io.Serializable;
import java.util.List;

/**
 * Root object of the configuration. Any key missing from the JSON leaves its field null, because
 * nothing here fills in defaults.
 */
public class LocalConfigBean implements Serializable {

    /**
     * Bound to the key "help" by the field name alone, so renaming this field changes the JSON key
     * it reads.
     */
    private HelpBean help;
    /**
     * Bound to "help-zh-Hans", which has hyphens and cannot be a Java identifier. Unlike the name
     * and description holders, nothing here picks between this block and help by locale.
     */
    @SerializedName("help-zh-Hans")
    private HelpzhHansBean helpzhHans;
    /**
     * Bound to "models". It is null rather than empty when the key is absent, so callers must
     * check before iterating.
     */
    private List<ModelsBean> models;
    /**
     * On reading, any of the three listed keys fills this one field, and if several appear, the
     * one parsed later overwrites the earlier. On writing, Gson uses only the first name,
     * placementValuesVIFA012.
     */
    @SerializedName(value = "placementValuesVIFA012", alternate = {"placementValuesVIFA022", "placementValuesVIFA012_3"})
    private List<PlacementValuesVIFA012Bean> placementValuesVIFA012;
    private List<SourceValuesBean> sourceValues;
    /**
     * Uses the same alternate-key scheme as the placement list. All three key variants share the
     * single TuningValuesVIFA012Bean shape, so their JSON entries must have matching structure.
     */
    @SerializedName(value = "tuningValuesVIFA012", alternate = {"tuningValuesVIFA022", "tuningValuesVIFA012_3"})
    private List<TuningValuesVIFA012Bean> tuningValuesVIFA012;

    /**
     * Returns the block Gson stored, or null when "help" was absent.
     */
    public HelpBean getHelp() {
        return help;
    }

    public HelpzhHansBean getHelpzhHans() {
        return helpzhHans;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * bean.
     */
    public List<ModelsBean> getModels() {
        return models;
    }

    /**
     * The result is the same whichever of the three JSON keys supplied the data, because the key
     * that was used is not recorded.
     */
    public List<PlacementValuesVIFA012Bean> getPlacementValuesVIFA012() {
        return placementValuesVIFA012;
    }

    public List<SourceValuesBean> getSourceValues() {
        return sourceValues;
    }

    public List<TuningValuesVIFA012Bean> getTuningValuesVIFA012() {
        return tuningValuesVIFA012;
    }

    public void setHelp(HelpBean help) {
        this.help = help;
    }

    public void setHelpzhHans(HelpzhHansBean helpzhHans) {
        this.helpzhHans = helpzhHans;
    }

    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    public void setPlacementValuesVIFA012(List<PlacementValuesVIFA012Bean> placementValuesVIFA012) {
        this.placementValuesVIFA012 = placementValuesVIFA012;
    }

    public void setSourceValues(List<SourceValuesBean> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public void setTuningValuesVIFA012(List<TuningValuesVIFA012Bean> tuningValuesVIFA012) {
        this.tuningValuesVIFA012 = tuningValuesVIFA012;
    }

    public static class HelpBean implements Serializable {

        /**
         * The field names simply drop the hyphens from the JSON keys, so searching the code for
         * the JSON key only finds these annotations.
         */
        @SerializedName("about-nordic-series")
        private String aboutnordicseries;
        @SerializedName("about-vifa")
        private String aboutvifa;
        @SerializedName("quick-guide-vifa010")
        private String quickguidevifa010;
        @SerializedName("setting-up-to-bluetooth-vifa010")
        private String settinguptobluetoothvifa010;
        @SerializedName("setting-up-to-wifi-direct-vifa010")
        private String settinguptowifidirectvifa010;
        @SerializedName("setting-up-to-wifi-vifa010")
        private String settinguptowifivifa010;
        @SerializedName("setting-up-to-wired-vifa010")
        private String settinguptowiredvifa010;
        @SerializedName("setting-up-with-ios-device-vifa010")
        private String settingupwithiosdevicevifa010;
        @SerializedName("users-manual-vifa010")
        private String usersmanualvifa010;

        /**
         * Unlike the name holders, these getters apply no locale check and return the stored text
         * as it is.
         */
        public String getAboutnordicseries() {
            return aboutnordicseries;
        }

        public String getAboutvifa() {
            return aboutvifa;
        }

        public String getQuickguidevifa010() {
            return quickguidevifa010;
        }

        public String getSettinguptobluetoothvifa010() {
            return settinguptobluetoothvifa010;
        }

        public String getSettinguptowifidirectvifa010() {
            return settinguptowifidirectvifa010;
        }

        public String getSettinguptowifivifa010() {
            return settinguptowifivifa010;
        }

        public String getSettinguptowiredvifa010() {
            return settinguptowiredvifa010;
        }

        public String getSettingupwithiosdevicevifa010() {
            return settingupwithiosdevicevifa010;
        }

        public String getUsersmanualvifa010() {
            return usersmanualvifa010;
        }

        public void setAboutnordicseries(String aboutnordicseries) {
            this.aboutnordicseries = aboutnordicseries;
        }

        public void setAboutvifa(String aboutvifa) {
            this.aboutvifa = aboutvifa;
        }

        public void setQuickguidevifa010(String quickguidevifa010) {
            this.quickguidevifa010 = quickguidevifa010;
        }

        public void setSettinguptobluetoothvifa010(String settinguptobluetoothvifa010) {
            this.settinguptobluetoothvifa010 = settinguptobluetoothvifa010;
        }

        public void setSettinguptowifidirectvifa010(String settinguptowifidirectvifa010) {
            this.settinguptowifidirectvifa010 = settinguptowifidirectvifa010;
        }

        public void setSettinguptowifivifa010(String settinguptowifivifa010) {
            this.settinguptowifivifa010 = settinguptowifivifa010;
        }

        public void setSettinguptowiredvifa010(String settinguptowiredvifa010) {
            this.settinguptowiredvifa010 = settinguptowiredvifa010;
        }

        public void setSettingupwithiosdevicevifa010(String settingupwithiosdevicevifa010) {
            this.settingupwithiosdevicevifa010 = settingupwithiosdevicevifa010;
        }

        public void setUsersmanualvifa010(String usersmanualvifa010) {
            this.usersmanualvifa010 = usersmanualvifa010;
        }
    }


    /**
     * Same keys and shape as HelpBean, but filled from the "help-zh-Hans" block. The two classes
     * are separate, so a change to one key list must be copied to the other.
     */
    public static class HelpzhHansBean implements Serializable {

        /**
         * Keys must match HelpBean's exactly for a topic to be found in both languages.
         */
        @SerializedName("about-nordic-series")
        private String aboutnordicseries;
        @SerializedName("about-vifa")
        private String aboutvifa;
        @SerializedName("quick-guide-vifa010")
        private String quickguidevifa010;
        @SerializedName("setting-up-to-bluetooth-vifa010")
        private String settinguptobluetoothvifa010;
        @SerializedName("setting-up-to-wifi-direct-vifa010")
        private String settinguptowifidirectvifa010;
        @SerializedName("setting-up-to-wifi-vifa010")
        private String settinguptowifivifa010;
        @SerializedName("setting-up-to-wired-vifa010")
        private String settinguptowiredvifa010;
        @SerializedName("setting-up-with-ios-device-vifa010")
        private String settingupwithiosdevicevifa010;
        @SerializedName("users-manual-vifa010")
        private String usersmanualvifa010;

        public String getAboutnordicseries() {
            return aboutnordicseries;
        }

        public String getAboutvifa() {
            return aboutvifa;
        }

        public String getQuickguidevifa010() {
            return quickguidevifa010;
        }

        public String getSettinguptobluetoothvifa010() {
            return settinguptobluetoothvifa010;
        }

        public String getSettinguptowifidirectvifa010() {
            return settinguptowifidirectvifa010;
        }

        public String getSettinguptowifivifa010() {
            return settinguptowifivifa010;
        }

        public String getSettinguptowiredvifa010() {
            return settinguptowiredvifa010;
        }

        public String getSettingupwithiosdevicevifa010() {
            return settingupwithiosdevicevifa010;
        }

        /**
         * A topic missing only from this block returns null here, even when HelpBean has text for
         * it.
         */
        public String getUsersmanualvifa010() {
            return usersmanualvifa010;
        }

        public void setAboutnordicseries(String aboutnordicseries) {
            this.aboutnordicseries = aboutnordicseries;
        }

        public void setAboutvifa(String aboutvifa) {
            this.aboutvifa = aboutvifa;
        }

        public void setQuickguidevifa010(String quickguidevifa010) {
            this.quickguidevifa010 = quickguidevifa010;
        }

        public void setSettinguptobluetoothvifa010(String settinguptobluetoothvifa010) {
            this.settinguptobluetoothvifa010 = settinguptobluetoothvifa010;
        }

        public void setSettinguptowifidirectvifa010(String settinguptowifidirectvifa010) {
            this.settinguptowifidirectvifa010 = settinguptowifidirectvifa010;
        }

        public void setSettinguptowifivifa010(String settinguptowifivifa010) {
            this.settinguptowifivifa010 = settinguptowifivifa010;
        }

        public void setSettinguptowiredvifa010(String settinguptowiredvifa010) {
            this.settinguptowiredvifa010 = settinguptowiredvifa010;
        }

        public void setSettingupwithiosdevicevifa010(String settingupwithiosdevicevifa010) {
            this.settingupwithiosdevicevifa010 = settingupwithiosdevicevifa010;
        }

        public void setUsersmanualvifa010(String usersmanualvifa010) {
            this.usersmanualvifa010 = usersmanualvifa010;
        }
    }

    /**
     * One entry of "models". It pairs a capability set with an image location and a name prefix,
     * all bound by their field names.
     */
    public static class ModelsBean implements Serializable {

        private CapabilitiesBean capabilities;
        /**
         * Bound to the exact key "imageURL". Gson matching is case-sensitive, so "imageUrl" in the
         * JSON would leave this null.
         */
        private String imageURL;
        /**
         * Bound to "namePrefix". It is stored as plain text, and nothing in this class applies it
         * as a prefix.
         */
        private String namePrefix;

        public CapabilitiesBean getCapabilities() {
            return capabilities;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getNamePrefix() {
            return namePrefix;
        }

        public void setCapabilities(CapabilitiesBean capabilities) {
            this.capabilities = capabilities;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public void setNamePrefix(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        /**
         * Capability flags. Gson binds them to the keys canSwap, forceSource and hasBattery from
         * the field names, not from the isX getter names.
         */
        public static class CapabilitiesBean implements Serializable {

            /**
             * A key that is absent leaves the flag false, so a missing key reads the same as an
             * explicit false.
             */
            private boolean canSwap;
            private boolean forceSource;
            private boolean hasBattery;

            /**
             * The getter follows the boolean "is" prefix convention, which gives the doubled form
             * isCanSwap. This does not affect JSON binding.
             */
            public boolean isCanSwap() {
                return canSwap;
            }

            public boolean isForceSource() {
                return forceSource;
            }

            public boolean isHasBattery() {
                return hasBattery;
            }

            public void setCanSwap(boolean canSwap) {
                this.canSwap = canSwap;
            }

            public void setForceSource(boolean forceSource) {
                this.forceSource = forceSource;
            }

            public void setHasBattery(boolean hasBattery) {
                this.hasBattery = hasBattery;
            }
        }
    }

    /**
     * One entry of "sourceValues": a localized display name plus an int value.
     */
    public static class SourceValuesBean implements Serializable {

        private NameBean name;
        /**
         * Defaults to 0 when the key is absent, so 0 cannot be told apart from a missing value.
         */
        private int value;

        public NameBean getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setName(NameBean name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public static class NameBean implements Serializable {

            private String en;
            @SerializedName("zh-Hans")
            private String zhHans;

            /**
             * Despite its name, this returns the text for the current locale. When
             * VifaConfigLoader.isChineseLocale() is true it returns zhHans, with no fallback to
             * en, so a missing "zh-Hans" key yields null. The check runs on every call, so the
             * result follows the locale at the moment of reading.
             */
            public String getEn() {
                if (VifaConfigLoader.isChineseLocale()) {
                    return zhHans;
                }
                return en;
            }

            /**
             * Always returns the raw zh-Hans text, whatever the locale.
             */
            public String getZhHans() {
                return zhHans;
            }

            /**
             * Under a Chinese locale, a value set here is not what getEn returns. Set zhHans too
             * for it to show there.
             */
            public void setEn(String en) {
                this.en = en;
            }

            public void setZhHans(String zhHans) {
                this.zhHans = zhHans;
            }
        }
    }

    /**
     * One placement entry: localized name and description, three place blocks of five strings
     * each, and an int value.
     */
    public static class PlacementValuesVIFA012Bean implements Serializable {

        private DescriptionBean description;
        private NameBeanX name;
        /**
         * Each place block is its own class, but all three have the same five keys, so place1,
         * place2 and place3 share one JSON shape.
         */
        private Place1Bean place1;
        private Place2Bean place2;
        private Place3Bean place3;
        /**
         * Defaults to 0 when absent, just like the source value.
         */
        private int value;

        public DescriptionBean getDescription() {
            return description;
        }

        public NameBeanX getName() {
            return name;
        }

        public Place1Bean getPlace1() {
            return place1;
        }

        public Place2Bean getPlace2() {
            return place2;
        }

        public Place3Bean getPlace3() {
            return place3;
        }

        public int getValue() {
            return value;
        }

        public void setDescription(DescriptionBean description) {
            this.description = description;
        }

        public void setName(NameBeanX name) {
            this.name = name;
        }

        public void setPlace1(Place1Bean place1) {
            this.place1 = place1;
        }

        public void setPlace2(Place2Bean place2) {
            this.place2 = place2;
        }

        public void setPlace3(Place3Bean place3) {
            this.place3 = place3;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Localized description. Its getter uses the same locale rule as the source name holder.
         */
        public static class DescriptionBean implements Serializable {

            private String en;
            @SerializedName("zh-Hans")
            private String zhHans;

            /**
             * Returns zhHans under a Chinese locale, even if that is null, and en otherwise.
             */
            public String getEn() {
                if (VifaConfigLoader.isChineseLocale()) {
                    return zhHans;
                }
                return en;
            }

            public String getZhHans() {
                return zhHans;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZhHans(String zhHans) {
                this.zhHans = zhHans;
            }
        }

        /**
         * Localized placement name. It is a separate class from NameBean with identical behavior,
         * so a change to the locale rule must be made in each holder.
         */
        public static class NameBeanX implements Serializable {

            private String en;
            @SerializedName("zh-Hans")
            private String zhHans;

            /**
             * Follows the locale rule used by every name and description holder: Chinese locale
             * gives zhHans, otherwise en.
             */
            public String getEn() {
                if (VifaConfigLoader.isChineseLocale()) {
                    return zhHans;
                }
                return en;
            }

            public String getZhHans() {
                return zhHans;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZhHans(String zhHans) {
                this.zhHans = zhHans;
            }
        }

        /**
         * Five strings bound to the keys "A1", "A2", "B0", "B1" and "B2" by field name. The keys
         * are case-sensitive, and a JSON number put into these String fields is kept as its
         * literal text.
         */
        public static class Place1Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same five keys as Place1Bean. Gson uses the declared field type, so place2 is always
         * parsed into this class.
         */
        public static class Place2Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            /**
             * Returns the raw string without parsing, so any numeric conversion is left to the
             * caller.
             */
            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same five keys as the other place blocks, filled from "place3".
         */
        public static class Place3Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }
    }

    /**
     * One tuning entry: localized name and description, five tuning blocks with the same five
     * string keys, and an int value.
     */
    public static class TuningValuesVIFA012Bean implements Serializable {

        private DescriptionBeanX description;
        private NameBeanXX name;
        /**
         * Each tuning block has its own class, but all five share one JSON shape. A missing
         * tuningN key leaves that field null.
         */
        private Tuning1Bean tuning1;
        private Tuning2Bean tuning2;
        private Tuning3Bean tuning3;
        private Tuning4Bean tuning4;
        private Tuning5Bean tuning5;
        /**
         * Defaults to 0 when absent.
         */
        private int value;

        public DescriptionBeanX getDescription() {
            return description;
        }

        public NameBeanXX getName() {
            return name;
        }

        public Tuning1Bean getTuning1() {
            return tuning1;
        }

        public Tuning2Bean getTuning2() {
            return tuning2;
        }

        public Tuning3Bean getTuning3() {
            return tuning3;
        }

        public Tuning4Bean getTuning4() {
            return tuning4;
        }

        public Tuning5Bean getTuning5() {
            return tuning5;
        }

        public int getValue() {
            return value;
        }

        public void setDescription(DescriptionBeanX description) {
            this.description = description;
        }

        public void setName(NameBeanXX name) {
            this.name = name;
        }

        public void setTuning1(Tuning1Bean tuning1) {
            this.tuning1 = tuning1;
        }

        public void setTuning2(Tuning2Bean tuning2) {
            this.tuning2 = tuning2;
        }

        public void setTuning3(Tuning3Bean tuning3) {
            this.tuning3 = tuning3;
        }

        public void setTuning4(Tuning4Bean tuning4) {
            this.tuning4 = tuning4;
        }

        public void setTuning5(Tuning5Bean tuning5) {
            this.tuning5 = tuning5;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Localized tuning description. It applies the same per-call locale check as the other
         * holders.
         */
        public static class DescriptionBeanX implements Serializable {

            private String en;
            @SerializedName("zh-Hans")
            private String zhHans;

            /**
             * Under a Chinese locale this returns zhHans, possibly null. Otherwise it returns en.
             */
            public String getEn() {
                if (VifaConfigLoader.isChineseLocale()) {
                    return zhHans;
                }
                return en;
            }

            public String getZhHans() {
                return zhHans;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZhHans(String zhHans) {
                this.zhHans = zhHans;
            }
        }

        /**
         * Localized tuning name, with the same fields and locale rule as NameBean and NameBeanX.
         */
        public static class NameBeanXX implements Serializable {

            private String en;
            @SerializedName("zh-Hans")
            private String zhHans;

            /**
             * The locale decision is made here on each read, not when the config is loaded.
             */
            public String getEn() {
                if (VifaConfigLoader.isChineseLocale()) {
                    return zhHans;
                }
                return en;
            }

            public String getZhHans() {
                return zhHans;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setZhHans(String zhHans) {
                this.zhHans = zhHans;
            }
        }

        /**
         * Five strings keyed "A1", "A2", "B0", "B1", "B2", the same shape as the place blocks.
         */
        public static class Tuning1Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same key set as Tuning1Bean, filled from "tuning2".
         */
        public static class Tuning2Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same key set, filled from "tuning3".
         */
        public static class Tuning3Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same key set, filled from "tuning4".
         */
        public static class Tuning4Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }

        /**
         * Same key set, filled from "tuning5". The blocks share no state, so setting a key here
         * leaves the other tuning blocks unchanged.
         */
        public static class Tuning5Bean implements Serializable {

            private String A1;
            private String A2;
            private String B0;
            private String B1;
            private String B2;

            public String getA1() {
                return A1;
            }

            public String getA2() {
                return A2;
            }

            public String getB0() {
                return B0;
            }

            public String getB1() {
                return B1;
            }

            /**
             * Returns the string stored for "B2", or null when that key was missing from this
             * block.
             */
            public String getB2() {
                return B2;
            }

            public void setA1(String A1) {
                this.A1 = A1;
            }

            public void setA2(String A2) {
                this.A2 = A2;
            }

            public void setB0(String B0) {
                this.B0 = B0;
            }

            public void setB1(String B1) {
                this.B1 = B1;
            }

            public void setB2(String B2) {
                this.B2 = B2;
            }
        }
    }
}
