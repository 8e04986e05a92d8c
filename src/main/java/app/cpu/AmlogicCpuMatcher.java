/*
 * Supplies the shared matching in CpuInfoHolder with the Amlogic CPU list. The list is loaded once
 * from amlogic.json and cached on the DeviceConfigLoader instance.
 */
package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class AmlogicCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.amlogicCpuBeans == null) {
            loader.amlogicCpuBeans = loader.loadCpuBeans("amlogic.json");
        }
        return loader.amlogicCpuBeans;
    }
}
