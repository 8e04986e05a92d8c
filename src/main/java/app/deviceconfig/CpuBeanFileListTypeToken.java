/*
 * Gson type token for a CpuBean list read from the cache file.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class CpuBeanFileListTypeToken extends TypeToken<List<CpuBean>> {
}
