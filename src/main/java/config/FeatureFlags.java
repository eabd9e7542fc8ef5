package config;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field is a mutable public static with no synchronization. The values here are only
 * initial; ConfigApplier.applyAllSettings overwrites many of them, so read them after it runs.
 */
public class FeatureFlags {

    public static boolean featureFlag001 = false;
    public static boolean featureFlag002 = false;
    /**
     * A plain HashMap that nothing here fills; concurrent writers need their own locking.
     */
    public static Map<String, String> featureTagMap = new HashMap<>();
    public static boolean featureFlag004 = false;
    public static boolean featureFlag005 = true;
    public static boolean featureFlag006 = false;
    public static boolean featureFlag007 = false;
    public static boolean featureFlag008 = false;
    public static boolean featureFlag009 = false;
    public static boolean featureFlag010 = false;
    public static boolean featureFlag011 = false;
    public static boolean featureFlag012 = false;
    public static boolean featureFlag013 = false;
    public static boolean featureFlag014 = false;
    public static boolean featureFlag015 = false;
    public static boolean featureFlag016 = false;
    public static boolean featureFlag017 = false;
    public static boolean featureFlag018 = false;
    public static boolean featureFlag019 = false;
    public static boolean featureFlag020 = false;
    public static boolean featureFlag021 = false;
    public static boolean featureFlag022 = false;
    public static boolean featureFlag023 = false;
    public static boolean featureFlag024 = true;
    public static boolean featureFlag025 = false;
    public static boolean featureFlag026 = true;
    public static boolean featureFlag027 = false;
    public static boolean featureFlag028 = true;
    public static boolean featureFlag029 = false;
    public static boolean featureFlag030 = false;
    public static boolean featureFlag031 = false;
    public static boolean featureFlag032 = false;
    public static boolean featureFlag033 = false;
    public static boolean featureFlag034 = true;
    public static boolean featureFlag035 = true;
    /**
     * applyRegionDefaults forces this to false; it gates the DUEROS_TAG log tag.
     */
    public static boolean featureFlag036 = false;
    public static boolean featureFlag037 = false;
    public static boolean featureFlag038 = false;
    public static boolean featureFlag039 = false;
    public static boolean featureFlag040 = false;
    public static boolean featureFlag041 = true;
    public static boolean featureFlag042 = true;
    public static boolean featureFlag043 = true;
    public static boolean featureFlag044 = true;
    public static boolean featureFlag045 = true;
    public static boolean featureFlag046 = false;
    public static boolean featureFlag047 = false;
    public static boolean featureFlag048 = false;
    /**
     * Starts true, but enableCoreFeatures sets it to false.
     */
    public static boolean featureFlag049 = true;
    public static boolean featureFlag050 = false;
    public static boolean featureFlag051 = true;
    public static boolean featureFlag052 = true;
    public static boolean featureFlag053 = false;
    public static boolean featureFlag054 = false;
    public static boolean featureFlag055 = false;
    public static boolean featureFlag056 = true;
    public static boolean featureFlag057 = false;
    public static boolean featureFlag058 = true;
    public static boolean featureFlag059 = true;
    public static boolean featureFlag060 = true;
    public static boolean featureFlag061 = true;
    public static boolean featureFlag062 = true;
    public static boolean featureFlag063 = false;
    public static boolean featureFlag064 = false;
    public static boolean featureFlag065 = false;
    public static boolean featureFlag066 = false;
    /**
     * disableFeatureFlag068 sets this to false again.
     */
    public static boolean featureFlag067 = false;
    public static boolean featureFlag068 = false;
    public static boolean featureFlag069 = true;
    public static boolean featureFlag070 = true;
    public static boolean featureFlag071 = false;
    /**
     * disableFeatureFlag072 sets this to false again.
     */
    public static boolean featureFlag072 = false;
    /**
     * Starts true, but disableFeatureFlag073 sets it to false.
     */
    public static boolean featureFlag073 = true;
    public static boolean featureFlag074 = false;
    public static boolean featureFlag075 = false;
    public static boolean featureFlag076 = false;
    public static boolean featureFlag077 = false;
    /**
     * Starts true, but applyAllSettings sets it to false.
     */
    public static boolean featureFlag078 = true;
    public static boolean featureFlag079 = false;
    public static boolean featureFlag080 = true;
    /**
     * Flags 081 to 083 are set by applyModeSettings. After applyAllSettings, 176 is true, so 153
     * becomes true. Because 152 stays false, 082 ends false, 083 true and 081 unchanged.
     */
    public static boolean featureFlag081 = false;
    public static boolean featureFlag082 = false;
    public static boolean featureFlag083 = false;
    public static boolean featureFlag084 = false;
    public static boolean featureFlag085 = false;
    public static boolean featureFlag086 = false;
    public static boolean featureFlag087 = false;
    public static boolean featureFlag088 = false;
    public static boolean featureFlag089 = false;
    public static boolean featureFlag090 = false;
    public static boolean featureFlag091 = true;
    public static boolean featureFlag092 = false;
    /**
     * Starts true, but disableIotService sets it to false; it gates the IOT_SERVICE log tag.
     */
    public static boolean featureFlag093 = true;
    public static boolean featureFlag094 = false;
    public static boolean featureFlag095 = false;
    public static boolean featureFlag096 = true;
    public static boolean featureFlag097 = false;
    public static boolean featureFlag098 = false;
    public static boolean featureFlag099 = false;
    public static boolean featureFlag100 = false;
    public static boolean featureFlag101 = false;
    public static boolean featureFlag102 = false;
    public static boolean featureFlag103 = true;
    public static boolean featureFlag104 = false;
    public static boolean featureFlag105 = false;
    public static boolean featureFlag106 = true;
    public static boolean featureFlag107 = true;
    public static boolean featureFlag108 = false;
    public static boolean featureFlag109 = false;
    public static boolean featureFlag110 = true;
    /**
     * applyRegionDefaults forces this to false; it gates the TVS_TAG log tag.
     */
    public static boolean featureFlag111 = false;
    public static boolean featureFlag112 = true;
    /**
     * Computed once when the class loads, as the external storage root plus "/wm". A later change
     * to the storage directory is not picked up.
     */
    public static final String storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wm";
    public static int featureInt113 = 13;
    public static boolean featureFlag114 = false;
    public static boolean featureFlag115 = false;
    public static boolean featureFlag116 = false;
    public static boolean featureFlag117 = true;
    public static int featureInt118 = 2;
    public static boolean featureFlag119 = true;
    public static boolean featureFlag120 = false;
    /**
     * markSpeakerListPresent only ever sets this to true; nothing shown clears it.
     */
    public static boolean speakerListPresent = false;
    public static boolean featureFlag122 = false;
    public static boolean featureFlag123 = false;
    public static boolean featureFlag124 = false;
    public static boolean featureFlag125 = false;
    public static boolean featureFlag126 = false;
    public static boolean featureFlag127 = false;
    /**
     * Flags 128, 129, 132 and 133 are all overwritten by applyAllSettings, depending on
     * ConfigCondition.
     */
    public static boolean featureFlag128 = true;
    public static boolean featureFlag129 = true;
    public static boolean featureFlag130 = true;
    public static boolean featureFlag131 = false;
    public static boolean featureFlag132 = false;
    public static boolean featureFlag133 = true;
    public static boolean featureFlag134 = false;
    public static boolean featureFlag135 = false;
    public static boolean featureFlag136 = false;
    public static boolean featureFlag137 = false;
    public static boolean featureFlag138 = false;
    public static boolean featureFlag139 = false;
    public static boolean featureFlag140 = false;
    public static boolean featureFlag141 = false;
    public static boolean featureFlag142 = true;
    public static boolean featureFlag143 = true;
    public static boolean featureFlag144 = false;
    public static boolean featureFlag145 = false;
    public static boolean featureFlag146 = false;
    public static boolean featureFlag147 = false;
    public static boolean featureFlag148 = false;
    public static boolean featureFlag149 = false;
    public static boolean featureFlag150 = true;
    public static boolean featureFlag151 = false;
    public static boolean featureFlag152 = false;
    /**
     * applyModeSettings forces 153 to true whenever 176 is true.
     */
    public static boolean featureFlag153 = false;
    public static boolean featureFlag154 = false;
    public static boolean featureFlag155 = false;
    public static boolean featureFlag156 = false;
    public static boolean featureFlag157 = false;
    /**
     * Gates the IPERF_LOG log tag; no shown code changes it.
     */
    public static boolean featureFlag158 = false;
    public static boolean featureFlag159 = true;
    public static boolean featureFlag160 = false;
    public static boolean featureFlag161 = false;
    public static boolean featureFlag162 = false;
    public static boolean featureFlag163 = false;
    public static boolean featureFlag164 = false;
    public static boolean featureFlag165 = false;
    public static boolean featureFlag166 = false;
    public static boolean featureFlag167 = false;
    public static boolean featureFlag168 = false;
    public static boolean featureFlag169 = false;
    public static boolean featureFlag170 = false;
    public static boolean featureFlag171 = false;
    public static boolean featureFlag172 = false;
    public static boolean featureFlag173 = false;
    public static boolean featureFlag174 = false;
    public static boolean featureFlag175 = false;
    /**
     * enableCoreFeatures sets this to true before applyModeSettings reads it.
     */
    public static boolean featureFlag176 = false;
    public static boolean featureFlag177 = true;
    public static boolean featureFlag178 = false;
    public static boolean featureFlag179 = false;
    public static boolean featureFlag180 = false;
    public static boolean featureFlag181 = false;
    public static boolean featureFlag182 = false;
    public static boolean featureFlag183 = false;
    public static boolean featureFlag184 = false;
    public static boolean featureFlag185 = false;
    public static boolean featureFlag186 = false;
    public static boolean featureFlag187 = false;
    public static boolean featureFlag188 = false;
    public static boolean featureFlag189 = true;
    public static boolean featureFlag190 = false;
    public static boolean featureFlag191 = false;
    public static boolean featureFlag192 = true;
    public static boolean featureFlag193 = true;
    public static boolean featureFlag194 = false;
    public static boolean featureFlag195 = false;
    public static boolean featureFlag196 = false;
    public static boolean featureFlag197 = false;
    public static boolean featureFlag198 = false;
    public static boolean featureFlag199 = false;
    public static boolean featureFlag200 = false;
    public static boolean featureFlag201 = false;
    public static boolean featureFlag202 = false;
    public static boolean featureFlag203 = false;
    public static boolean featureFlag204 = false;
    public static boolean featureFlag205 = false;
    public static boolean featureFlag206 = false;
    public static boolean featureFlag207 = true;
    public static boolean featureFlag208 = false;
    public static boolean featureFlag209 = false;
    public static boolean featureFlag210 = false;
    public static boolean featureFlag211 = false;
    public static boolean featureFlag212 = false;
    public static float featureFloat213 = 7.0F;
    public static boolean featureFlag214 = false;
    /**
     * Starts true, but applyAllSettings sets it to false.
     */
    public static boolean featureFlag215 = true;
    public static boolean featureFlag216 = true;
    public static boolean featureFlag217 = false;
    public static boolean featureFlag218 = false;
    public static boolean featureFlag219 = false;
    public static boolean featureFlag220 = false;
    public static boolean featureFlag221 = false;
    public static boolean featureFlag222 = false;
    public static boolean featureFlag223 = false;
    public static boolean featureFlag224 = false;
    public static boolean featureFlag225 = false;
    public static boolean featureFlag226 = false;
    public static boolean featureFlag227 = false;
    public static boolean featureFlag228 = false;
    public static boolean featureFlag229 = false;
    public static boolean featureFlag230 = false;
    public static boolean featureFlag231 = false;
    public static boolean featureFlag232 = false;
    public static boolean featureFlag233 = false;
    public static boolean featureFlag234 = false;
    public static boolean featureFlag235 = true;
    public static boolean featureFlag236 = false;
    public static boolean featureFlag237 = false;
    public static boolean featureFlag238 = false;
    public static boolean featureFlag239 = false;
    public static boolean featureFlag240 = false;
    public static boolean featureFlag241 = false;
    public static boolean featureFlag242 = false;
    public static boolean featureFlag243 = false;
    public static boolean featureFlag244 = false;
    public static boolean featureFlag245 = false;
    public static boolean featureFlag246 = false;
    public static boolean featureFlag247 = false;
    /**
     * applyAllSettings can only clear this, when the local preference is enabled; it is never set
     * to true there.
     */
    public static boolean featureFlag248 = false;
    public static boolean featureFlag249 = false;
    public static boolean featureFlag250 = false;
    public static boolean featureFlag251 = false;
    public static boolean featureFlag252 = false;
    public static boolean featureFlag253 = false;
    public static boolean featureFlag254 = true;
    public static boolean featureFlag255 = false;
    public static boolean featureFlag256 = false;
    public static boolean featureFlag257 = false;
    public static boolean featureFlag258 = false;
    public static boolean featureFlag259 = false;
    public static boolean featureFlag260 = false;
    public static boolean featureFlag261 = false;
    public static boolean featureFlag262 = false;
    public static boolean featureFlag263 = false;
    public static boolean featureFlag264 = false;
    public static boolean featureFlag265 = false;
    public static boolean featureFlag266 = false;
    public static boolean featureFlag267 = false;
    public static boolean featureFlag268 = false;
    public static boolean featureFlag269 = false;
    public static boolean featureFlag270 = false;
    public static boolean featureFlag271 = false;
    public static boolean featureFlag272 = false;
    public static boolean featureFlag273 = true;
    public static boolean featureFlag274 = false;
    public static boolean featureFlag275 = false;
    public static boolean featureFlag276 = false;
    public static boolean featureFlag277 = false;
    public static boolean featureFlag278 = false;
    public static boolean featureFlag279 = false;
    public static boolean featureFlag280 = false;
    public static boolean featureFlag281 = false;
    public static boolean featureFlag282 = true;

}
