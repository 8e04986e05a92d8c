/*
 * Works out a CPU rank and a device level once and caches both in static fields. detectCpu picks a
 * vendor-specific matcher from CpuTypeDetector's code, caches it in DeviceInfoReporter, and runs
 * its detection if needed. It then looks the matched CPU name up in the lists w, x and y in that
 * order, falling back to the matcher's own bean. ensureCpuInfo, which both getters call, runs
 * detection under the class lock only while rank is negative.
 */
package cpu;

import android.text.TextUtils;

import androidx.activity.a0_2;

import app.deviceinfo.DeviceInfoReporter;
import app.devicelevel.DeviceLevelEvaluator;

import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.videoretouch.App;

import common.CpuTypeDetector;

import app.cpu.CpuInfoHolder;
import app.cpu.AllwinnerCpuMatcher;
import app.cpu.TiCpuMatcher;
import app.cpu.MediatekCpuMatcher;
import app.cpu.RockchipCpuMatcher;
import app.cpu.QualcommCpuMatcher;
import app.cpu.SpreadtrumCpuMatcher;
import app.cpu.SamsungCpuMatcher;
import app.cpu.HisiliconCpuMatcher;
import app.cpu.MarvellCpuMatcher;
import app.cpu.BroadcomCpuMatcher;
import app.cpu.AmlogicCpuMatcher;

import java.util.List;

public class CpuInfo {

    /**
     * -1 means not yet detected or no CPU found; ensureCpuInfo keeps re-running detection while
     * rank stays below zero.
     */
    public static int rank = -1;
    /**
     * Holds 4 until a detection stores the evaluator's result.
     */
    public static int level = 4;

    public static final CpuInfo instance = new CpuInfo();

    public static void detectCpu() {
        // When reached from ensureCpuInfo, all three are null here, because that method clears
        // them just before calling.
        List w = a0_2.w;
        List x = a0_2.x;
        List y = a0_2.y;

        CpuInfoHolder cpuHolder = DeviceInfoReporter.cpuInfoCache;
        if (cpuHolder == null) {
            // Codes 1 to 11 each select one vendor matcher; any other code yields null, and
            // caching that null means the next call detects again.
            switch (CpuTypeDetector.detect()) {
                case 1:
                    cpuHolder = new MediatekCpuMatcher();
                    break;
                case 2:
                    cpuHolder = new RockchipCpuMatcher();
                    break;
                case 3:
                    cpuHolder = new QualcommCpuMatcher();
                    break;
                case 4:
                    cpuHolder = new SpreadtrumCpuMatcher();
                    break;
                case 5:
                    cpuHolder = new SamsungCpuMatcher();
                    break;

                case 6:
                    cpuHolder = new HisiliconCpuMatcher();
                    break;
                case 7:
                    cpuHolder = new MarvellCpuMatcher();
                    break;
                case 8:
                    cpuHolder = new BroadcomCpuMatcher();
                    break;
                case 9:
                    cpuHolder = new AmlogicCpuMatcher();
                    break;
                case 10:
                    cpuHolder = new AllwinnerCpuMatcher();
                    break;
                case 11:
                    cpuHolder = new TiCpuMatcher();
                    break;
                default:
                    cpuHolder = null;
                    break;
            }
            DeviceInfoReporter.cpuInfoCache = cpuHolder;
        }

        CpuBean cpuBean = null;
        if (cpuHolder != null) {
            // Skips detect() when the matcher already reports a match, reusing its matchedCpu.
            if (!cpuHolder.matched) {
                cpuHolder.detect();
            }
            cpuBean = cpuHolder.matchedCpu;
        }

        // An empty name counts as no match. Otherwise the first hit in w, then x, then y wins; a
        // name found only in y uses y's entry, and a name found in none keeps the matcher's own
        // bean.
        if (cpuBean == null || TextUtils.isEmpty(cpuBean.cpuName)) {
            cpuBean = null;
        } else {
            String cpuName = cpuBean.cpuName;
            cpuBean = DeviceInfoReporter.findCpuBean(cpuName, w);
            if (cpuBean == null) {
                cpuBean = DeviceInfoReporter.findCpuBean(cpuName, x);
                if (cpuBean == null) {
                    cpuBean = DeviceInfoReporter.findCpuBean(cpuName, y);
                    if (cpuBean == null) {
                        cpuBean = cpuHolder.matchedCpu;
                    }
                }
            }
        }

        int rank2;
        if (cpuBean != null) {
            rank2 = cpuBean.rank;
        } else {
            rank2 = -1;
        }

        // The level is evaluated on every detection, whether or not a CPU was matched.
        int deviceLevel = DeviceLevelEvaluator.evaluate(a0_2.context);

        // Both fields are written together at the end, after the evaluator returns.
        rank = rank2;
        level = deviceLevel;
    }

    /**
     * Synchronized so that concurrent getters do not run detection at the same time; because rank
     * stays -1 when nothing matches, every later call then repeats detection.
     */
    public static synchronized void ensureCpuInfo() {
        if (rank < 0) {
            // The context must be set before detectCpu, which passes a0_2.context to the level
            // evaluator.
            a0_2.context = App.appContext;

            a0_2.z_2 = true;
            a0_2.w = null;
            a0_2.x = null;
            a0_2.y = null;

            detectCpu();
        }
    }

    public static int getRank() {
        ensureCpuInfo();
        return rank;
    }

    public static int getLevel() {
        ensureCpuInfo();
        return level;
    }

}
