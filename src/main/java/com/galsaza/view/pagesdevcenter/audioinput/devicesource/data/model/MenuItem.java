/*
 * Describes one audio input source entry. Its string type and integer type are fixed at
 * construction. Its display name, icon, recommended name, checked and unchecked colors and info
 * flag can change later. Setters return the same instance so calls chain, as in new
 * MenuItem(...).setName(n).setIcon(i). The object is Serializable because the fragments read it
 * from their arguments bundle, and toJson renders its fields with Gson.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.ResourceUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;

import java.io.Serializable;

public class MenuItem implements Serializable {
    private final String mType;
    private String mName;
    private String mRecommendName;
    private final int mIntType;
    private int mIcon;
    /**
     * Both colors start as the white resource color until a setter replaces them.
     */
    private int checkColor = ResourceUtils.getColor2(R.color.white);
    private int unCheckColor = ResourceUtils.getColor2(R.color.white);
    private boolean showInfo;

    public MenuItem(String type, String name, int icon, int intType) {
        mType = type;
        mName = name;
        mIcon = icon;
        this.mIntType = intType;
        // Starts empty, so hasRecommendName reports false until setRecommendName stores a
        // non-blank value.
        mRecommendName = "";
        this.showInfo = false;
    }

    public int getCheckColor() {
        return checkColor;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getIntType() {
        return mIntType;
    }

    public String getName() {
        return mName;
    }

    public String getRecommendName() {
        return mRecommendName;
    }

    public String getType() {
        return mType;
    }

    public int getUnCheckColor() {
        return unCheckColor;
    }

    public boolean hasRecommendName() {
        return !StringUtils2.isBlank(mRecommendName);
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    /**
     * Whether the source can be renamed depends only on its type, through the helper's auto-sense
     * check.
     */
    public boolean renamable() {
        return DeviceSourceHelper.isAutoSenseSupported(mType);
    }

    public MenuItem setCheckColor(int checkColor) {
        // A value of -1 is ignored and the previous color stays, so a caller can pass -1 to mean
        // no change.
        if (checkColor != -1) {
            this.checkColor = checkColor;
        }
        return this;
    }

    public MenuItem setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public MenuItem setName(String name) {
        mName = name;
        return this;
    }

    public MenuItem setRecommendName(String recommendName) {
        mRecommendName = recommendName;
        return this;
    }

    public MenuItem setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
        return this;
    }

    public MenuItem setUnCheckColor(int unCheckColor) {
        this.unCheckColor = unCheckColor;
        return this;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
