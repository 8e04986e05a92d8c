/*
 * Supplies the shared matching in CpuInfoHolder with the Allwinner CPU list. The list is loaded
 * once from allwinner.json and cached on the DeviceConfigLoader instance.
 */
package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class AllwinnerCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.allwinnerCpuBeans == null) {
            loader.allwinnerCpuBeans = loader.loadCpuBeans("allwinner.json");
        }
        return loader.allwinnerCpuBeans;
    }
}
