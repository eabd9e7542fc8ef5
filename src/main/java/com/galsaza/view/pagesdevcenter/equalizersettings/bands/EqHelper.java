/*
 * Static helpers shared by the equalizer screens. Custom and preset name calls are routed by
 * EQType to the ten-band or four-band store, and any other type gets null or no action. The
 * equalizer version reported by the device in backupDevice, "2.0" when absent, decides between
 * FragMixEQ and FragNewEQ and answers the v2 and v3 checks. The remaining helpers open the list
 * dialog and the name input dialog using the strings below.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.bands;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimu.common.widget.dialog.extend.InputDialog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.equalizersettings.FourBandEqStore;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragMixEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragNewEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog.ListDialog;
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog.ListDialogCallback;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType;
import com.version.compare.VersionComparator;
import config.strings.LocalizedStrings;

import java.util.List;

public class EqHelper {

    /**
     * Each string is resolved once, when this nested class is first used, with an English
     * fallback. Later reads return that same text.
     */
    public static class DialogStrings{
        public static final String customEqTitle = LocalizedStrings.getString("NewDeviceList_New_Custom_EQ", "New Custom EQ");
        public static final String saveToLabel = LocalizedStrings.getString("NewDeviceList_Save_to", "Save to");
        public static final String enterNameHint = LocalizedStrings.getString("NewDeviceList_Please_Enter_EQ_name", "Please Enter EQ name");
        public static final String cancelLabel = LocalizedStrings.getString("devicelist_Cancel", "Cancel");
        public static final String createLabel = LocalizedStrings.getString("NewDeviceList_Create", "Create");
    }

    public static void addCustomEq(EQType type, String name){

        if (type == EQType._10band){
            TenBandEqStore.getInstance().addCustom(name);
        }else if (type == EQType._4band) {
            FourBandEqStore.getInstance().addCustom(name);
        }
    }

    public static List<String> getCustoms(EQType type){
        if (type == EQType._10band){
            return TenBandEqStore.getInstance().getCustoms();
        }else if (type == EQType._4band) {
            return FourBandEqStore.getInstance().getCustoms();
        }

        return null;
    }

    /**
     * A missing version reads as "2.0", so a device that reports none gets FragMixEQ. FragNewEQ is
     * used only for a version that compares below 2.0.
     */
    public static Fragment createEqFragment(){
        if(isEqV2OrNewer()){
            return new FragMixEQ();
        }

        return new FragNewEQ();
    }

    /**
     * A null item, a null devStatus or an empty EQVersion all give the default "2.0".
     */
    public static String getEqVersion(DeviceItem item){
        String eqVersion = "2.0";

        if(null != item && null != item.devStatus && !TextUtils.isEmpty(item.devStatus.EQVersion)){
            eqVersion = item.devStatus.EQVersion;
        }

        return eqVersion;
    }

    public static String getCurrentEqVersion(){

        return getEqVersion(WAApplication.instance.backupDevice);
    }

    public static List<String> getPresets(EQType type){
        if (type == EQType._10band){
            return TenBandEqStore.getInstance().getPresets();
        }else if (type == EQType._4band) {
            return FourBandEqStore.getInstance().getPresets();
        }

        return null;
    }

    /**
     * Either a non-empty EQ_support or a non-empty EQVersion counts as support. A null item gives
     * false.
     */
    public static boolean supportsEq(DeviceItem item){
        if(null == item) return false;
        if(!TextUtils.isEmpty(item.devStatus.EQ_support) || !TextUtils.isEmpty(item.devStatus.EQVersion)){
            return true;
        }

        return false;
    }


    /**
     * Both checks read the version of backupDevice through the same "2.0" default, so a device
     * that reports no version passes the v2 check.
     */
    public static boolean isEqV2OrNewer(){
        return new VersionComparator(getCurrentEqVersion()).isAtLeast(new VersionComparator("2.0"));
    }

    public static boolean isEqV3OrNewer(){
        return new VersionComparator(getCurrentEqVersion()).isAtLeast(new VersionComparator("3.0"));
    }

    public static void showListDialog(Context context, EQType eqType, ListDialogCallback cb){
        new ListDialog(eqType).show(context, cb);
    }

    /**
     * The name prompt is shown as the dialog title, and okListener receives the entered text.
     */
    public static void showNameInputDialog(Context context, InputDialog.InputListener okListener){
        InputDialog
                .builder(context)
                .setTitle(DialogStrings.enterNameHint)
                .setOkText(DialogStrings.createLabel)
                .setNoText(DialogStrings.cancelLabel)
                .setListener(okListener)
                .show();
    }

    /**
     * Despite the name, this replaces the store's whole parsed list, presets included, through
     * loadFromJson. A blank or unparsable json keeps the earlier list.
     */
    public static void setCustoms(EQType type, String json)
    {
        if(type == EQType._10band)
        {
            TenBandEqStore.getInstance().loadFromJson(json);
        }
        else if (type == EQType._4band)
        {
            FourBandEqStore.getInstance().loadFromJson(json);
        }
    }
}
