/*
 * Supplies the shared matching in CpuInfoHolder with the Broadcom CPU list. The list is loaded
 * once from broadcom.json and cached on the DeviceConfigLoader instance.
 */
package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class BroadcomCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.broadcomCpuBeans == null) {
            loader.broadcomCpuBeans = loader.loadCpuBeans("broadcom.json");
        }
        return loader.broadcomCpuBeans;
    }
}
