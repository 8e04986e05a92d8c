package common;

import android.os.Build;

import java.util.Locale;

import app.hardware.CpuInfoReader;

/**
 * Tells the CPU vendor from the hardware name: 1 MediaTek, 2 Rockchip, 3 Qualcomm, 4 Spreadtrum,
 * 5 Samsung, 6 HiSilicon, 7 Marvell, 8 Broadcom, 9 Amlogic, 10 Allwinner, 11 TI, 0 unknown.
 */
public final class CpuTypeDetector {

    private CpuTypeDetector() {
    }

    public static int detect() {
        String name = (CpuInfoReader.readHardware() + " " + Build.HARDWARE + " " + Build.BOARD)
                .toLowerCase(Locale.US);
        if (name.contains("mt6") || name.contains("mt8") || name.contains("mediatek")) {
            return 1;
        }
        if (name.contains("rk3") || name.contains("rockchip")) {
            return 2;
        }
        if (name.contains("qcom") || name.contains("qualcomm") || name.contains("msm")
                || name.contains("sdm") || name.contains("apq") || name.contains("kona")) {
            return 3;
        }
        if (name.contains("sc98") || name.contains("sp98") || name.contains("spreadtrum")
                || name.contains("unisoc") || name.contains("ums")) {
            return 4;
        }
        if (name.contains("exynos") || name.contains("samsung") || name.contains("universal")
                || name.contains("s5e")) {
            return 5;
        }
        if (name.contains("kirin") || name.contains("hisilicon") || name.contains("hi36")
                || name.contains("hi62")) {
            return 6;
        }
        if (name.contains("pxa") || name.contains("marvell") || name.contains("mrvl")) {
            return 7;
        }
        if (name.contains("bcm") || name.contains("broadcom")) {
            return 8;
        }
        if (name.contains("meson") || name.contains("amlogic")) {
            return 9;
        }
        if (name.contains("sun8i") || name.contains("sun50i") || name.contains("allwinner")) {
            return 10;
        }
        if (name.contains("omap") || name.contains("jacinto")) {
            return 11;
        }
        return 0;
    }
}
