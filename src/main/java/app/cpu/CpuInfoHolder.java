/*
 * Matches the running device to a CpuBean from the vendor list that a subclass returns from
 * getCpuList. detect feeds candidate names to matchModel in turn: first readPlatformName, then
 * Build.HARDWARE, then SystemInfo.getChipName, stopping at the first match. It then always calls
 * the refine hook, which subclasses use to move a match to a sibling variant. If nothing has
 * matched by then, it falls back to comparing the GL renderer string with each bean's gpu entries.
 * Results are kept in public fields that these methods overwrite, so they are only final once
 * detect returns.
 */
package app.cpu;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.prilaren.videoretouch.App;
import androidx.activity.SystemInfo;

import app.deviceconfig.DeviceConfigLoader;
import app.deviceinfo.DeviceInfoReporter;
import egl.EglCore;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.config.Config;
import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;

public abstract class CpuInfoHolder {
    /**
     * Lowercased model alias that matched; refine in a subclass may replace it with a variant key.
     */
    public String matchedKey;
    public CpuBean matchedCpu;
    /**
     * Lowercased, space-free name that produced the match; subclasses test its suffixes in refine.
     */
    public String normalizedName;
    public boolean matched;
    /**
     * The last candidate name detect tried, whether or not it matched.
     */
    public String rawName;
    /**
     * Cached GL_RENDERER string. If it is preset, matchByGpu skips creating a GL context.
     */
    public String glRenderer;

    // 未匹配时返回null
    public final CpuBean matchByGpu() {
        if (TextUtils.isEmpty(this.glRenderer)) {
            // 读取GL_RENDERER需要先准备GL上下文
            EglCore eglHelper = new EglCore();
            eglHelper.setUp();
            this.glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
            eglHelper.release();
        }
        String renderer = this.glRenderer;
        if (!TextUtils.isEmpty(renderer)) {
            // Reduces the renderer to a short form that bean gpu entries can contain. For example,
            // "Adreno (TM) 640" becomes "Adreno 640", "Mali-G76 MC4" becomes "Mali G76", and
            // "PowerVR Rogue GE8320" becomes "PowerVR GE8320".
            if (renderer.toLowerCase().contains("adreno")) {
                renderer = renderer.replaceAll("\\s*\\(TM\\)\\s*", " ");
            } else if (renderer.toLowerCase().contains("mali")) {
                renderer = renderer.replaceAll("\\s*MC\\d*\\s*", "");
                renderer = renderer.replace("-", " ");
            } else if ((renderer.toLowerCase().contains("powervr"))) {
                renderer = "PowerVR" + renderer.substring(renderer.lastIndexOf(" "));
            }
        } else {
            return null;
        }
        final List<CpuBean> cpuBeans = getCpuList();
        if (cpuBeans == null || cpuBeans.isEmpty()) {
            return null;
        }
        CpuBean target = null;
        // The first bean with any gpu entry containing the normalized renderer, compared
        // case-insensitively, is returned. If no entry contains it, the result is null.
        for (final CpuBean cpuBean : cpuBeans) {
            for (String gpu : cpuBean.gpu) {
                if (gpu.toLowerCase().contains(renderer.toLowerCase())) {
                    target = cpuBean;
                    break;
                }
            }
            if (target != null) {
                return target;
            }
        }

        return target;
    }

    public final void detect() {
        final List<CpuBean> cpuBeans = getCpuList();

        String name = readPlatformName();
        matchModel(name, cpuBeans);
        // Each fallback source is tried only while no earlier name has matched.
        if (!matched) {
            name = Build.HARDWARE;
            matchModel(name, cpuBeans);
        }
        if (!matched) {
            name = SystemInfo.getChipName();
            matchModel(name, cpuBeans);
        }

        // refine runs even when nothing matched; each subclass guards its own preconditions.
        refine();
        rawName = name;

        if (!matched) {
            // 通过 **glRenderer进行查找**
            final CpuBean cpuBean = matchByGpu();
            if (cpuBean != null) {
                matched = true;
                matchedCpu = cpuBean;
            }
        }

        // upload
        final Context context = App.appContext;
        Config config = DeviceConfigLoader.InstanceHolder.instance.config;
        // The report starts only when an app context exists and the loaded config carries a
        // non-zero version. It runs on its own thread so detect does not wait for it.
        final int cpuBeansVersion = config != null ? config.getVersion() : 0;
        if (context != null && cpuBeansVersion != 0) {
            new Thread(() -> DeviceInfoReporter.report(context, cpuBeansVersion)).start();
        }

    }

    public final void matchModel(String name, List<CpuBean> cpuBeans) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Normalizes the name, for example "MT 6785V" becomes "mt6785v". This matches how aliases
        // are compared below.
        name = name.toLowerCase();
        name = name.replaceAll(" ", "");

        // Model 匹配 有编号的全部用编号搜索
        if (cpuBeans == null || cpuBeans.isEmpty()) {
            return;
        }
        for (CpuBean cpuBean : cpuBeans) {
            if (cpuBean == null || TextUtils.isEmpty(cpuBean.model)) {
                continue;
            }

            // A bean's model field holds '|'-separated aliases, and each alias is tested as a
            // substring of the name.
            String[] modelArray = cpuBean.model.split("\\|");
            if (modelArray == null || modelArray.length == 0) {
                continue;
            }

            for (String modelName : modelArray) {
                if (TextUtils.isEmpty(modelName)) {
                    continue;
                }
                final String modelNameLower = modelName.toLowerCase();
                // A later containing alias overwrites an earlier one, so the last hit wins unless
                // an alias equals the whole name. In that case it returns at once. For example,
                // "mt6762m" contains "mt6762" but keeps scanning.
                if (name.contains(modelNameLower)) {
                    matched = true;
                    matchedCpu = cpuBean;
                    matchedKey = modelNameLower;
                    normalizedName = name;
                    if (name.equals(matchedKey)) {
                        // 说明已经完全匹配了
                        return;
                    }
                }
            }
        }
    }

    /**
     * Changes only matchedCpu, to the first bean whose isModelContain accepts the key; matched and
     * matchedKey are left as they are.
     */
    public final void selectByModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return;
        }
        for (CpuBean cpuBean : getCpuList()) {
            if (cpuBean.isModelContain(model)) {
                matchedCpu = cpuBean;
                break;
            }
        }
    }

    /**
     * Default source of the first candidate name; vendor subclasses override it to normalize the
     * hardware string.
     */
    public String readPlatformName() {
        return CpuInfoReader.readHardware();
    }

    /**
     * refine匹配结果
     */
    public void refine() {
    }

    public abstract List<CpuBean> getCpuList();

}
