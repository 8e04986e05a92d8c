/*
 * Describes one filter: its names per language, LUT and cover names, pro flag, intensities and UI
 * state. Fields marked JsonIgnore stay out of Jackson serialization. NONE_FILTER is a shared
 * sentinel whose name marks the no-filter choice, and isNoneBean compares against that name.
 * instanceCopy builds an independent bean, which FilterParams uses to keep its own copy.
 */
package com.prilaren.videoretouch.bean;

import app.crypto.tink.CoroutineUtils;

import com.prilaren.videoretouch.util.download.DownloadState;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class FilterBean {

    public static final int DEFAULT_PROGRESS = 80;
    public static final String NONE_FILTER_NAME = "NONE_FILTER";
    /**
     * The constructor runs before the static block, so the field initializers first set both
     * intensities to 80 and the block then sets them to 0.
     */
    public static final FilterBean NONE_FILTER = new FilterBean();
    static {
        NONE_FILTER.name = NONE_FILTER_NAME;
        NONE_FILTER.intensityPro = 0;
        NONE_FILTER.imageIntensityPro = 0;
    }

    public int pro;
    public String name;
    public String displayName;
    // 简体中文名
    public String displayNameCn;
    // 繁体中文名
    public String displayNameTc;
    public String lutName;
    public String coverName;
    public String coverNameCn;
    @JsonIgnore
    public String groupName;

    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;
    public int intensityPro = DEFAULT_PROGRESS;
    public int imageIntensityPro = DEFAULT_PROGRESS;
    @JsonIgnore
    public boolean collected;
    @JsonIgnore
    public String colorStr = "#FFFFFF";

    //上次有编辑过
    @JsonIgnore
    public boolean lastEdit;
    @JsonIgnore
    public LastEditBean lastEditBean;//记录拖动条
    public int blendMode;
    public String imageName;//保存的image的名称
    public float max;

    @JsonIgnore
    public String getDisplayNameByLanguage() {
        // A null localized name falls back to displayName, but an empty one is returned as is.
        int currentLanguageId = CoroutineUtils.getLanguageType();
        switch (currentLanguageId) {
            case 2: {
                // 简体中文
                return (this.displayNameCn != null) ? this.displayNameCn : this.displayName;
            }
            case 3:
            case 8: {
                // 繁体中文
                return (this.displayNameTc != null) ? this.displayNameTc : this.displayName;
            }
            default: {
                // 其他语言
                return this.displayName;
            }
        }
    }

    @JsonIgnore
    public FilterBean instanceCopy() {
        FilterBean dest = new FilterBean();
        dest.pro = this.pro;
        dest.name = this.name;
        dest.displayName = this.displayName;
        dest.displayNameCn = this.displayNameCn;
        dest.displayNameTc = this.displayNameTc;
        dest.lutName = this.lutName;
        dest.coverName = this.coverName;
        dest.coverNameCn = this.coverNameCn;
        dest.groupName = this.groupName;
        dest.downloadState = this.downloadState;
        dest.intensityPro = this.intensityPro;
        dest.imageIntensityPro = this.imageIntensityPro;
        dest.collected = this.collected;
        dest.lastEdit = this.lastEdit;
        dest.blendMode = this.blendMode;
        dest.imageName = this.imageName;
        dest.max = this.max;
        dest.colorStr = this.colorStr;
        dest.lastEditBean = this.lastEditBean == null ? null : this.lastEditBean.instanceCopy();
        return dest;
    }

    /**
     * Identity is by name only, so two beans with the same name but different intensities count as
     * the same, and two null names also match.
     */
    public boolean same(FilterBean filterBean) {
        if (filterBean == null) {
            return false;
        }
        return Objects.equals(this.name, filterBean.name);
    }

    /**
     * Sets both intensities back to DEFAULT_PROGRESS, which is 80.
     */
    public void resetIntensity() {
        this.intensityPro = DEFAULT_PROGRESS;
        this.imageIntensityPro = DEFAULT_PROGRESS;
    }

    /**
     * Only intensityPro is tested, so imageIntensityPro has no effect. For example, 50 gives true,
     * while 80 and 0 give false.
     */
    @JsonIgnore
    public boolean isAdjust() {
        // Compares an int with float tolerance, so any intensity other than 80 makes the first
        // test true, and any non-zero intensity makes the second true. Both must hold.
        return Math.abs(this.intensityPro - DEFAULT_PROGRESS) > 0.00001f
                && Math.abs(this.intensityPro - 0.0f) > 0.00001f;
    }

    @JsonIgnore
    public boolean isHotPackageBean() {
        return "Hot".equals(this.groupName);
    }

    /**
     * A null name gives false, because equals is called on the sentinel's non-null name.
     */
    @JsonIgnore
    public boolean isNoneBean() {
        return NONE_FILTER.name.equals(this.name);
    }

    /**
     * pro must be exactly 1; any other non-zero value does not count.
     */
    @JsonIgnore
    public boolean proBean() {
        return this.pro == 1;
    }

}
