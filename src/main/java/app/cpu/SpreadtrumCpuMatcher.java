/*
 * Matches Spreadtrum/Unisoc chips. readPlatformName lowercases the hardware string and strips
 * "unisoc" and spaces. For two platform codes it then substitutes a t-series name chosen by
 * maximum frequency, before base matching looks it up.
 */
package app.cpu;

import android.text.TextUtils;

import app.deviceconfig.DeviceConfigLoader;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class SpreadtrumCpuMatcher extends CpuInfoHolder {


    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.spreadtrumCpuBeans == null) {
            loader.spreadtrumCpuBeans = loader.loadCpuBeans("spreadtrum.json");
        }
        return loader.spreadtrumCpuBeans;
    }

    @Override
    public final String readPlatformName() {
        String rawName = CpuInfoReader.readHardware();
        if (TextUtils.isEmpty(rawName)) {
            return null;
        }
        // Unisoc UMS9230
        String name = rawName.toLowerCase().replace("unisoc", "");
        name = name.replaceAll(" ", "");

        // 根据频率判断型号 ums512 ums9230
        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        // Without a readable frequency, the bare platform code is returned.
        if (maxFrequency <= 0) {
            return name;
        }

        // ums512 above 1950 becomes t618, otherwise t610. ums9230 above 1900 becomes t616, above
        // 1800 up to 1900 becomes t612, and anything lower becomes t606. For example, "Unisoc
        // UMS9230" at 1850 becomes "t612".
        if ("ums512".equals(name)) {
            if (maxFrequency > 1950) {
                name = "t618";
            } else {
                name = "t610";
            }
        } else if ("ums9230".equals(name)) {
            if (maxFrequency > 1900) {
                name = "t616";
            } else if (maxFrequency > 1800) {
                name = "t612";
            } else {
                name = "t606";
            }
        }

        return name;
    }

}
