/*
 * Reads CPU facts from procfs and sysfs text files, and each method falls back to a platform value
 * or 0 when a file is missing or unreadable. readMaxFrequency asks readCoreCount how many per-core
 * files to try and reads each one through readFile.
 */
package app.hardware;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 读取 /proc/cpuinfo 与 /sys 下的 CPU 信息，读不到时返回 null 或 0
 */
public final class CpuInfoReader {
    private CpuInfoReader() {
    }

    /** First line of the file, trimmed; null when it cannot be read. */
    public static String readFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // An empty file gives null rather than an empty string.
            return line == null ? null : line.trim();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The "Hardware" value of /proc/cpuinfo, else Build.HARDWARE. */
    public static String readHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // The key is matched without regard to case, so "Hardware\t: abc" yields "abc",
                // and colon > 0 skips lines that start with a colon.
                if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals("hardware")) {
                    String value = line.substring(colon + 1).trim();
                    // A key with an empty value does not end the scan, so a later matching line
                    // may still give the result.
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        } catch (IOException | SecurityException ignored) {
        }
        return Build.HARDWARE;
    }

    /** Number of cores listed under /sys/devices/system/cpu (cpu0, cpu1, ...). */
    public static int readCoreCount() {
        File[] files = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                // The whole name must match, so cpufreq and cpuidle are skipped while cpu10
                // counts.
                if (file.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /** Highest cpuinfo_max_freq of all cores in MHz; 0 when unknown. */
    public static int readMaxFrequency() {
        int max = 0;
        int cores = readCoreCount();
        for (int i = 0; i < cores; i++) {
            String value = readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!TextUtils.isEmpty(value)) {
                try {
                    // The file holds kHz, so "2841600" becomes 2841 MHz; a core whose file is
                    // missing or not a number is skipped.
                    max = Math.max(max, Integer.parseInt(value) / 1000);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max;
    }
}
