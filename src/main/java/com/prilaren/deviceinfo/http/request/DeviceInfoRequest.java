/*
 * Request body carrying device, SoC, CPU and GPU descriptors as public fields. Every String field
 * starts as an empty string, and the three rank fields start at -1. fillBlank turns any String
 * field that has since become null back into an empty string, so a filled request carries no null
 * strings.
 */
package com.prilaren.deviceinfo.http.request;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class DeviceInfoRequest {
    /**
     * These defaults mean a freshly built request has no null strings even before fillBlank runs.
     */
    public String ID = "";
    public String DISPLAY = "";
    public String PRODUCT = "";
    public String DEVICE = "";
    public String BOARD = "";
    public String MANUFACTURER = "";
    public String BRAND = "";
    public String MODEL = "";
    public String HARDWARE = "";
    public String SOC_MANUFACTURER = "";
    public String SOC_MODEL = "";
    public String SKU = "";
    public String ODM_SKU = "";
    public int SDK_INT;
    public String deviceName = "";
    public String cpuFullName = "";
    public String platform = "";
    public String socId = "";
    public String machine = "";
    public String cpuBrand = "";
    public String cpuFlag = "";
    public String cpuModel = "";
    public String cpuMarketName = "";
    /**
     * Rank fields default to -1 rather than 0, while SDK_INT starts at 0 and infoVersion at 1.
     * fillBlank leaves all int fields as they are.
     */
    public int cpuRank = -1;
    public String gpuVendor = "";
    public String gpuRenderer = "";
    public String gpuVersion = "";
    public String glVersion = "";
    public int gpuRank = -1;
    public String gpuMatchCpuName = "";
    public int gpuMatchCpuRank = -1;
    public int infoVersion = 1;

    /**
     * TextUtils.isEmpty is true for both null and "", so a null field becomes "" and an empty one
     * is rewritten as "". Any other value is kept. Each of the 27 String fields is checked, and no
     * int field is touched.
     */
    @JsonIgnore
    public void fillBlank() {
        if (TextUtils.isEmpty(ID)) {
            ID = "";
        }
        if (TextUtils.isEmpty(DISPLAY)) {
            DISPLAY = "";
        }
        if (TextUtils.isEmpty(PRODUCT)) {
            PRODUCT = "";
        }
        if (TextUtils.isEmpty(DEVICE)) {
            DEVICE = "";
        }
        if (TextUtils.isEmpty(BOARD)) {
            BOARD = "";
        }
        if (TextUtils.isEmpty(MANUFACTURER)) {
            MANUFACTURER = "";
        }
        if (TextUtils.isEmpty(BRAND)) {
            BRAND = "";
        }
        if (TextUtils.isEmpty(MODEL)) {
            MODEL = "";
        }
        if (TextUtils.isEmpty(SOC_MANUFACTURER)) {
            SOC_MANUFACTURER = "";
        }
        if (TextUtils.isEmpty(SOC_MODEL)) {
            SOC_MODEL = "";
        }
        if (TextUtils.isEmpty(HARDWARE)) {
            HARDWARE = "";
        }
        if (TextUtils.isEmpty(SKU)) {
            SKU = "";
        }
        if (TextUtils.isEmpty(ODM_SKU)) {
            ODM_SKU = "";
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        }
        if (TextUtils.isEmpty(cpuFullName)) {
            cpuFullName = "";
        }
        if (TextUtils.isEmpty(platform)) {
            platform = "";
        }
        if (TextUtils.isEmpty(socId)) {
            socId = "";
        }
        if (TextUtils.isEmpty(machine)) {
            machine = "";
        }
        if (TextUtils.isEmpty(cpuBrand)) {
            cpuBrand = "";
        }
        if (TextUtils.isEmpty(cpuFlag)) {
            cpuFlag = "";
        }
        if (TextUtils.isEmpty(cpuModel)) {
            cpuModel = "";
        }
        if (TextUtils.isEmpty(cpuMarketName)) {
            cpuMarketName = "";
        }
        if (TextUtils.isEmpty(gpuVendor)) {
            gpuVendor = "";
        }
        if (TextUtils.isEmpty(gpuRenderer)) {
            gpuRenderer = "";
        }
        if (TextUtils.isEmpty(gpuVersion)) {
            gpuVersion = "";
        }
        if (TextUtils.isEmpty(glVersion)) {
            glVersion = "";
        }

        // gpuMatchCpuName is handled apart from the GPU strings above; its partner gpuMatchCpuRank
        // is an int and stays as set.
        if (TextUtils.isEmpty(gpuMatchCpuName)) {
            gpuMatchCpuName = "";
        }
    }
}
