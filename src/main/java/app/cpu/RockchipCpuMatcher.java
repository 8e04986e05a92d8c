package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

/**
 * Supplies the shared matching in CpuInfoHolder with the Rockchip CPU list. The list is loaded
 * once from rockchip.json and cached on the DeviceConfigLoader instance.
 */
public final class RockchipCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.rockchipCpuBeans == null) {
            loader.rockchipCpuBeans = loader.loadCpuBeans("rockchip.json");
        }
        return loader.rockchipCpuBeans;
    }
}
