/*
 * Gson type token for a CpuBean list, read from a bundled asset.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class CpuBeanAssetListTypeToken extends TypeToken<List<CpuBean>> {
}
