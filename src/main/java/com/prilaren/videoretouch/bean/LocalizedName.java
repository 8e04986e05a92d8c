/*
 * Stores one display name per language, mapped to JSON keys by Jackson, and picks the right one
 * for a language key. getName looks up the field for the key, with zh and zhTW falling back to
 * zh-Hans and zh-Hant, then falls back to en, and never returns null. The constructors fill every
 * field with empty strings, with one given name, or with another instance's values.
 */
package com.prilaren.videoretouch.bean;

import android.text.TextUtils;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LocalizedName implements Serializable {

    @JsonProperty("en")
    public String en;

    @JsonProperty("zh")
    public String zh;

    @JsonProperty("zhTW")
    public String zhTW;

    @JsonProperty("ja")
    public String ja;

    @JsonProperty("de")
    public String de;

    @JsonProperty("ko")
    public String ko;

    @JsonProperty("zh-Hans")
    public String zhHans;

    @JsonProperty("zh-Hant")
    public String zhHant;

    /**
     * For example, key zh with zh empty and zhHans null gives en, and if en is also null the
     * result is an empty string. Unknown or null keys go straight to en.
     */
    @JsonIgnore
    public String getName(String langKey) {
        String name = "";
        if (TextUtils.equals(langKey, "zh")) {
            name = this.zh;
            if (TextUtils.isEmpty(name)) {
                name = this.zhHans;
            }
        } else if (TextUtils.equals(langKey, "zhTW")) {
            name = this.zhTW;
            if (TextUtils.isEmpty(name)) {
                name = this.zhHant;
            }
        } else if (TextUtils.equals(langKey, "ja")) {
            name = this.ja;
        } else if (TextUtils.equals(langKey, "de")) {
            name = this.de;
        } else if (TextUtils.equals(langKey, "ko")) {
            name = this.ko;
        } else {
            name = this.en;
        }

        if (TextUtils.isEmpty(name)) {
            name = this.en;
        }
        return name == null ? "" : name;
    }

    public LocalizedName() {
        this.en = "";
        this.zh = "";
        this.zhTW = "";
        this.ja = "";
        this.de = "";
        this.ko = "";
        this.zhHans = "";
        this.zhHant = "";
    }

    public LocalizedName(String name) {
        this.en = name;
        this.zh = name;
        this.zhTW = name;
        this.ja = name;
        this.de = name;
        this.ko = name;
        this.zhHans = name;
        this.zhHant = name;
    }

    /**
     * A null argument leaves every field null, unlike the no-argument constructor, which sets them
     * all to empty strings.
     */
    public LocalizedName(LocalizedName name) {
        if (name != null) {
            this.en = name.en;
            this.zh = name.zh;
            this.zhTW = name.zhTW;
            this.ja = name.ja;
            this.de = name.de;
            this.ko = name.ko;
            this.zhHans = name.zhHans;
            this.zhHant = name.zhHant;
        }
    }
}
