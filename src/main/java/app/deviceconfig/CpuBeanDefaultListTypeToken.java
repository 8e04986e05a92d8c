/*
 * Gson type token for a CpuBean list, used for the fallback asset reread.
 */
package app.deviceconfig;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class CpuBeanDefaultListTypeToken extends TypeToken<List<CpuBean>> {
}
