package app.cpu;

import app.deviceconfig.DeviceConfigLoader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

/**
 * Supplies the shared matching in CpuInfoHolder with the Marvell CPU list. The list is loaded once
 * from marvell.json and cached on the DeviceConfigLoader instance.
 */
public final class MarvellCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.marvellCpuBeans == null) {
            loader.marvellCpuBeans = loader.loadCpuBeans("marvell.json");
        }
        return loader.marvellCpuBeans;
    }
}
