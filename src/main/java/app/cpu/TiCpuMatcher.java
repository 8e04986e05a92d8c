/*
 * Supplies the shared matching in CpuInfoHolder with the TI CPU list. The list is loaded once from
 * ti.json and cached on the DeviceConfigLoader instance.
 */
package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public final class TiCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.tiCpuBeans == null) {
            loader.tiCpuBeans = loader.loadCpuBeans("ti.json");
        }
        return loader.tiCpuBeans;
    }


}
