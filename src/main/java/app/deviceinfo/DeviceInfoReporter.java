/*
 * Sends a one-time device profile: build, SoC, CPU, GPU and GL details are gathered into a
 * DeviceInfoRequest, serialized to JSON and posted as a multipart form. A SharedPreferences flag,
 * written by DeviceInfoCallback when a response arrives, makes later calls return early. CPU
 * model, GPU and GL fields are filled only when the static cpuInfoCache was set beforehand.
 * findCpuBean is a separate lookup of a CpuBean by exact name.
 */
package app.deviceinfo;

import net.HttpClientHolder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.SystemInfo;

import app.hardware.CpuInfoReader;
import common.CpuTypeDetector;

import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.deviceinfo.http.request.DeviceInfoRequest;

import egl.EglCore;

import java.util.List;
import java.util.Objects;

import json.FileReader;

import okhttp3.MultipartBody;
import okhttp3.Request;

import app.cpu.CpuInfoHolder;

public final class DeviceInfoReporter {
    /**
     * Must be set before report for the CPU, GPU and GL fields to be included.
     */
    public static CpuInfoHolder cpuInfoCache;

    /**
     * Returns the first non-null entry whose cpuName equals cpuName exactly. Returns null for an
     * empty name, for a null or empty list, or when nothing matches.
     */
    public static CpuBean findCpuBean(String cpuName, List<CpuBean> list) {
        if (TextUtils.isEmpty(cpuName) || list == null || list.isEmpty()) {
            return null;
        }
        for (CpuBean next : list) {
            if (next != null && cpuName.equals(next.cpuName)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Returns at once when SP_SEND_DEVICE_INFO is true. The request is enqueued on OkHttp's
     * dispatcher, so this method returns before the flag is written.
     */
    public static void report(Context context, int infoVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceInfo", 0);
        if (!sharedPreferences.getBoolean("SP_SEND_DEVICE_INFO", false)) {
            DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
            deviceInfoRequest.ID = Build.ID;
            deviceInfoRequest.DISPLAY = Build.DISPLAY;
            deviceInfoRequest.PRODUCT = Build.PRODUCT;
            deviceInfoRequest.DEVICE = Build.DEVICE;
            deviceInfoRequest.BOARD = Build.BOARD;
            deviceInfoRequest.MANUFACTURER = Build.MANUFACTURER;
            deviceInfoRequest.BRAND = Build.BRAND;
            String model = Build.MODEL;
            deviceInfoRequest.MODEL = model;
            deviceInfoRequest.HARDWARE = Build.HARDWARE;
            int sdkInt = Build.VERSION.SDK_INT;
            // The SoC and SKU fields exist only from API 31, so on older devices they stay unset
            // here.
            if (sdkInt >= 31) {
                deviceInfoRequest.SOC_MANUFACTURER = Build.SOC_MANUFACTURER;
                deviceInfoRequest.SOC_MODEL = Build.SOC_MODEL;
                deviceInfoRequest.SKU = Build.SKU;
                deviceInfoRequest.ODM_SKU = Build.ODM_SKU;
            }
            deviceInfoRequest.SDK_INT = sdkInt;
            // Build.MODEL is passed as the fallback when the market name property is absent.
            deviceInfoRequest.deviceName = SystemInfo.getSystemProperty("ro.product.marketname", model);
            deviceInfoRequest.cpuFullName = CpuInfoReader.readHardware();
            deviceInfoRequest.platform = SystemInfo.getPlatform();
            String cpuBrand = null;
            deviceInfoRequest.socId = CpuInfoReader.readFile("/sys/bus/soc/devices/soc0/soc_id");
            deviceInfoRequest.machine = CpuInfoReader.readFile("/sys/bus/soc/devices/soc0/machine");
            // Maps the detector's code to a vendor name; any code outside 1 to 11 leaves cpuBrand
            // null.
            switch (CpuTypeDetector.detect()) {
                case 1:
                    cpuBrand = "MediaTek";
                    break;
                case 2:
                    cpuBrand = "Rockchip";
                    break;
                case 3:
                    cpuBrand = "Qualcomm";
                    break;
                case 4:
                    cpuBrand = "Spreadtrum";
                    break;
                case 5:
                    cpuBrand = "Samsung";
                    break;
                case 6:
                    cpuBrand = "HiSilicon";
                    break;
                case 7:
                    cpuBrand = "Marvell";
                    break;
                case 8:
                    cpuBrand = "Broadcom";
                    break;
                case 9:
                    cpuBrand = "Amlogic";
                    break;
                case 10:
                    cpuBrand = "Allwinner";
                    break;
                case 11:
                    cpuBrand = "TI";
                    break;
            }
            deviceInfoRequest.cpuBrand = cpuBrand;
            CpuInfoHolder cpuInfoHolder = cpuInfoCache;
            String json = null;
            if (cpuInfoHolder != null) {
                deviceInfoRequest.cpuFlag = cpuInfoHolder.matchedKey;
                // detect runs lazily, only while rawName is still null.
                if (cpuInfoHolder.rawName == null) {
                    cpuInfoHolder.detect();
                }
                deviceInfoRequest.cpuModel = cpuInfoHolder.rawName;
                CpuInfoHolder cpuInfoHolder2 = cpuInfoCache;
                if (cpuInfoHolder2.rawName == null) {
                    cpuInfoHolder2.detect();
                }
                CpuBean cpuBean = cpuInfoHolder2.matchedCpu;
                if (cpuBean != null) {
                    deviceInfoRequest.cpuMarketName = cpuBean.cpuName;
                    deviceInfoRequest.cpuRank = cpuBean.rank;
                }
                // GL strings can only be read with a current EGL context.
                EglCore eglHelper = new EglCore();
                eglHelper.setUp();
                // The three queries read GL_VENDOR, GL_RENDERER and GL_VERSION from the context
                // set up just above.
                deviceInfoRequest.gpuVendor = GLES20.glGetString(7936);
                deviceInfoRequest.gpuRenderer = GLES20.glGetString(7937);
                deviceInfoRequest.gpuVersion = GLES20.glGetString(7938);
                eglHelper.release();
                ConfigurationInfo deviceConfigurationInfo = ((ActivityManager) androidx.activity.a0_2.context.getSystemService("activity")).getDeviceConfigurationInfo();
                int glEsVersion = deviceConfigurationInfo.reqGlEsVersion;
                // A zero reqGlEsVersion is treated as 0x10000, which is OpenGL ES 1.0.
                if (glEsVersion == 0) {
                    glEsVersion = 65536;
                }
                // The high 16 bits give the major version and the low 16 bits the minor; for
                // example, 0x30002 becomes "3.2".
                deviceInfoRequest.glVersion = ((glEsVersion & ~0xffff) >> 16) + "." + (glEsVersion & 65535);
                CpuBean gpuMatchCpu = DeviceInfoReporter.cpuInfoCache.matchByGpu();
                if (gpuMatchCpu != null) {
                    deviceInfoRequest.gpuMatchCpuName = gpuMatchCpu.cpuName;
                    deviceInfoRequest.gpuMatchCpuRank = gpuMatchCpu.rank;
                }
            }
            deviceInfoRequest.infoVersion = infoVersion;
            deviceInfoRequest.fillBlank();
            DeviceInfoCallback deviceInfoCallback = new DeviceInfoCallback(sharedPreferences);
            HttpClientHolder httpClientHolder = HttpClientHolder.SingletonHolder.instance;
            Objects.requireNonNull(httpClientHolder);
            try {
                // A serialization failure is logged and leaves json null, so nothing is sent and
                // the flag stays unset for a later try.
                json = FileReader.toJson(deviceInfoRequest);
            } catch (RuntimeException e) {
                Log.e(" json序列化错误", e.toString());
            }
            Objects.toString(deviceInfoRequest);
            if (!TextUtils.isEmpty(json)) {
                // The whole JSON travels as one form field named data.
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", json).build();
                Request request = new Request.Builder().url("https://apptrace.example/deviceInfo/add").header("X-App-Edition", "1").header("X-OS", "a").post(body).build();
                // Runs asynchronously, and DeviceInfoCallback records the send only when a
                // response arrives.
                httpClientHolder.client.newCall(request).enqueue(deviceInfoCallback);
            }
        }
    }
}
