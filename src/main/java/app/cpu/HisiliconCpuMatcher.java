/*
 * Matches HiSilicon Kirin chips. The hardware string is lowercased and cleaned before base
 * matching. After that, refine checks the matched bean's cpuName against the CPU's maximum
 * frequency, and for one chip the device model prefix, to pick a sibling Kirin key. It then
 * reselects the bean for that key through selectByModel.
 */
package app.cpu;

import android.os.Build;
import android.text.TextUtils;

import app.deviceconfig.DeviceConfigLoader;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class HisiliconCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.hisiliconCpuBeans == null) {
            loader.hisiliconCpuBeans = loader.loadCpuBeans("hisilicon.json");
        }
        return loader.hisiliconCpuBeans;
    }

    /**
     * refine匹配结果
     */
    @Override
    public final void refine() {
        // Needs a matched bean with a cpuName and a positive maximum frequency; otherwise the base
        // match stands.
        if (matchedCpu == null || TextUtils.isEmpty(matchedCpu.cpuName)) {
            return;
        }
        final String name = matchedCpu.cpuName;
        boolean selectResult = false;

        // 根据频率判断型号 kirin925 kirin955 kirin659 kirin658  kirin928
        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        if (maxFrequency <= 0) {
            return;
        }

        // Frequencies at or below each threshold keep the base match. For example, a KIRIN950 bean
        // at 2520 becomes kirin955, while at 2300 it stays unchanged.
        if ("HiSilicon KIRIN950".equals(name)) {
            if (maxFrequency > 2400) {
                matchedKey = "kirin955";
                selectResult = true;
            }
        } else if ("HiSilicon KIRIN650".equals(name)) {
            // KIRIN650 falls into bands. Above 2200 it becomes kirin658 on models starting with
            // "WAS-" and kirin659 on other models. From 2100 to 2200 it becomes kirin655. Below
            // 2100 it is left alone.
            if (maxFrequency > 2200) {
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model) && model.startsWith("WAS-")) {
                    matchedKey = "kirin658";
                } else {
                    matchedKey = "kirin659";
                }
                selectResult = true;
            } else if (maxFrequency >= 2100) {
                matchedKey = "kirin655";
                selectResult = true;
            }
        }
        else if ("HiSilicon KIRIN930".equals(name)) {
            if (maxFrequency > 2100) {
                matchedKey = "kirin935";
                selectResult = true;
            }
        } else if ("HiSilicon KIRIN910".equals(name)) {
            if (maxFrequency > 1700L) {
                matchedKey = "kirin910t";
                selectResult = true;
            }
        } else if ("HiSilicon KIRIN920".equals(name)) {
            // KIRIN920 above 1900 becomes kirin928, and above 1750 up to 1900 it becomes kirin925.
            if (maxFrequency > 1900) {
                matchedKey = "kirin928";
                selectResult = true;
            } else if (maxFrequency > 1750) {
                matchedKey = "kirin925";
                selectResult = true;
            }
        } else if ("HiSilicon KIRIN9000E".equals(name)) {

        }

        // Reselecting replaces only matchedCpu; matchedKey already holds the new key.
        if (selectResult) {
            selectByModel(matchedKey);
        }
    }

    @Override
    public final String readPlatformName() {
        String rawName = CpuInfoReader.readHardware();
        if (TextUtils.isEmpty(rawName)) {
            return null;
        }
        // Hisilicon Kirin970
        // Hisilicon Kirin710
        String name = rawName.toLowerCase().replace("vendor", "");
        name = name.replaceAll(" ", "");
        return name;
    }
}
