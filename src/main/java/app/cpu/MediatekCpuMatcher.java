/*
 * Matches MediaTek chips with the base matching, then uses refine to narrow certain matched keys
 * to a variant. It decides from suffixes of the normalized name, the core count and the maximum
 * frequency, and reselects the bean for the new key through selectByModel.
 */
package app.cpu;

import android.text.TextUtils;

import app.deviceconfig.DeviceConfigLoader;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediatekCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.mediatekCpuBeans == null) {
            loader.mediatekCpuBeans = loader.loadCpuBeans("mediatek.json");
        }
        return loader.mediatekCpuBeans;
    }

    /**
     * refine匹配结果
     */
    @Override
    public final void refine() {
        // Refinement needs a matched key, a normalized name, a positive core count and a positive
        // maximum frequency. If any is missing, the base match is kept.
        if (TextUtils.isEmpty(matchedKey)) {
            return;
        }
        if (normalizedName == null || normalizedName.isEmpty()) {
            return;
        }
        final int numberOfCores = CpuInfoReader.readCoreCount();
        if (numberOfCores <= 0) {
            return;
        }

        // try to fix
        boolean selectResult = false;
        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        if (maxFrequency <= 0) {
            return;
        }

        // 进一步匹配型号
        if ("mt6785".equals(matchedKey)) {
            if (maxFrequency > 2040) {
                // 型号可能带 cw cd 等后缀
                Matcher matcher = Pattern.compile("[cw][wd]$").matcher(normalizedName);
                if (normalizedName.endsWith("u") || matcher.find()) {
                    selectResult = true;
                    matchedKey = "mt6785v/cd";
                }
            }
        } else if ("mt6762".equals(matchedKey)) {
            // Either an "62m" suffix or exactly 4 cores selects mt6761v/wab. The frequency test
            // below is independent, so below 1900 the key ends up as mt6762v/wb even when this
            // first branch fired.
            if (normalizedName.endsWith("62m") || numberOfCores == 4) {
                // mt6762m
                selectResult = true;
                matchedKey = "mt6761v/wab";
            }
            if (maxFrequency < 1900) {
                selectResult = true;
                matchedKey = "mt6762v/wb";
            }
        } else if ("mt6768".equals(matchedKey)) {
            if (normalizedName.endsWith("68g")) {
                selectResult = true;
                matchedKey = "mt6769v/cb";
            }
        } else if ("mt6769".equals(matchedKey)) {
            if (normalizedName.endsWith("u")) {
                selectResult = true;
                matchedKey = "mt6769t";
            } else if (normalizedName.endsWith("y")) {
                selectResult = true;
                matchedKey = "mt6769z";
            }
        } else if ("mt6833".equals(matchedKey)) {
            // A "/p" anywhere in the name or a trailing "3p" marks the P variant.
            if (normalizedName.contains("/p") || normalizedName.endsWith("3p")) {
                selectResult = true;
                matchedKey = "mt6833p";
            }
        } else if ("mt6877".equals(matchedKey)) {
            if (normalizedName.contains("v/t") || normalizedName.endsWith("t") ||
                    maxFrequency > 2450) {
                selectResult = true;
                matchedKey = "mt6877t";
            }
        } else if ("mt6895".equals(matchedKey)) {
            // A "5z/c" name keeps the base match even above 2810, because this test is checked
            // first.
            if (normalizedName.contains("5z/c")) {
                // 保持原匹配
            } else if (normalizedName.contains("5z/t") || normalizedName.endsWith("5t") ||
                    maxFrequency > 2810) {
                selectResult = true;
                matchedKey = "mt6895z/tcza";
            }
        } else if ("mt6983".equals(matchedKey)) {
            // The threshold is 2500 * 1.25 = 3125.0, compared as a double, so 3125 and above
            // select the variant.
            if (maxFrequency >= 2500 * 1.25) {
                selectResult = true;
                matchedKey = "mt6983z/tcza";
            }
        }

        if (selectResult) {
            selectByModel(matchedKey);
        }
    }
}
