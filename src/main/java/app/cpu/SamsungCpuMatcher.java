/*
 * Matches Samsung Exynos chips with the base matching. Then refine separates chips whose matched
 * bean name ends in 7885 by maximum frequency, and reselects the bean for the new key.
 */
package app.cpu;

import android.text.TextUtils;

import app.deviceconfig.DeviceConfigLoader;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class SamsungCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.samsungCpuBeans == null) {
            loader.samsungCpuBeans = loader.loadCpuBeans("samsung.json");
        }
        return loader.samsungCpuBeans;
    }

    /**
     * refine匹配结果
     */
    @Override
    public final void refine() {
        if (matchedCpu == null || TextUtils.isEmpty(matchedCpu.cpuName)) {
            return;
        }
        final String name = matchedCpu.cpuName;
        boolean selectResult = false;

        // 根据频率判断型号 exynos7884 exynos7904
        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        if (maxFrequency <= 0) {
            return;
        }

        // Below 1600 the key becomes exynos7884, and from 1600 to 1799 it becomes exynos7904. At
        // 1800 and above the 7885 match is kept.
        if (name.endsWith("7885")) {
            if (maxFrequency < 1600) {
                matchedKey = "exynos7884";
                selectResult = true;
            } else if (maxFrequency < 1800) {
                matchedKey = "exynos7904";
                selectResult = true;
            }
        }

        // Only matchedCpu is reselected; matched stays true from the base match.
        if (selectResult) {
            selectByModel(matchedKey);
        }
    }
}
