/*
 * Matches Qualcomm chips in two stages. readPlatformName extracts a model code from the lowercased
 * hardware string using a fixed order of patterns, where the first that matches wins. For several
 * codes it then picks a higher-binned variant by maximum frequency, and the base matching looks up
 * the result. refine afterwards adjusts a "taro" match by frequency. Separately, it overrides the
 * key from the sysfs soc0 machine and soc_id files, and reselects the bean after each change.
 */
package app.cpu;

import android.os.Build;
import android.text.TextUtils;

import app.deviceconfig.DeviceConfigLoader;
import app.hardware.CpuInfoReader;

import com.prilaren.deviceinfo.cpu.CpuBean;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QualcommCpuMatcher extends CpuInfoHolder {

    @Override
    public final List<CpuBean> getCpuList() {
        DeviceConfigLoader loader = DeviceConfigLoader.InstanceHolder.instance;
        if (loader.qualcommCpuBeans == null) {
            loader.qualcommCpuBeans = loader.loadCpuBeans("qualcomm.json");
        }
        return loader.qualcommCpuBeans;
    }

    /**
     * refine匹配结果
     */
    @Override
    public final void refine() {
        boolean selectResult = false;

        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        if (maxFrequency > 0) {
            // taro falls into bands: below 2698 it becomes sm7450ab, from 2698 to 3090 it stays
            // taro, and above 3090 it becomes sm8475.
            if ("taro".equals(matchedKey)) {
                if (maxFrequency < 2698) {
                    selectResult = true;
                    matchedKey = "sm7450ab";
                } else if (maxFrequency <= 3090) {
                    // 保持原匹配
                } else {
                    selectResult = true;
                    matchedKey = "sm8475";
                }
            }
        }

        if (selectResult) {
            selectByModel(matchedKey);
        }

        // 根据soc0的machine和soc_id匹配cpu
        selectResult = false;
        String machine = CpuInfoReader.readFile("/sys/bus/soc/devices/soc0/machine");
        String socId = CpuInfoReader.readFile("/sys/bus/soc/devices/soc0/soc_id");
        if (!TextUtils.isEmpty(machine) && !TextUtils.isEmpty(socId)) {
            String name = machine.toLowerCase(Locale.US);
            // Only machine names without an msm, sdm or sm prefix are mapped. Of the soc_id
            // values, just 239, 415 and 507 are known; any other value leaves the key unchanged.
            if (!name.startsWith("msm") && !name.startsWith("sdm") && !name.startsWith("sm")) {
                if ("239".equals(socId)) {
                    matchedKey = "msm8939";
                    selectResult = true;
                } else if ("415".equals(socId)) {
                    matchedKey = "sm8350";
                    selectResult = true;
                } else if ("507".equals(socId)) {
                    matchedKey = "sm6375";
                    selectResult = true;
                }
            }
        }

        if (selectResult) {
            selectByModel(matchedKey);
        }

    }

    @Override
    public final String readPlatformName() {
        String rawName = CpuInfoReader.readHardware();
        if (TextUtils.isEmpty(rawName)) {
            return null;
        }
        // Qualcomm MSM8956 Snapdragon 625
        // Qualcomm MSM8909
        // Qualcomm MSM8909 Snapdragon 210
        // Qualcomm Technologies Inc SDM450
        // Qualcomm Technologies, Inc ROCK-W V1 Platform
        // Qualcomm Technologies, Inc Sony BW Plus Platform
        // Qualcomm Technologies, Inc lahaina
        // Qualcomm Technologies, Inc SM8550

        // Qualcomm Snapdragon 870
        // Qualcomm Snapdragon 855 SM8150
        // Qualcomm Snapdragon 888

        final String name = rawName.toLowerCase(Locale.US);
        String model = null;

        // "msm", optional spaces, four alphanumerics, then optional "pro"/"sg". For example,
        // "qualcomm msm8956 snapdragon 625" yields "msm8956".
        String mpattern = "(msm\\s*[0-9a-z]{4}(pro|sg)*)\\b";
        Pattern msmpattern = Pattern.compile(mpattern);
        String apqPattern = "(apq\\s*[0-9a-z]{4}(pro)*)\\b";
        Pattern apqp = Pattern.compile(apqPattern);

        // "sdm" or "sda" with three digits, an optional "g" and an optional "plus". For example,
        // "qualcomm technologies inc sdm450" yields "sdm450".
        String sdt_mdm_pattern = "(sd[ma][0-9]{3}g{0,1}(plus){0,1})\\b";
        Pattern sdt_mdm_p = Pattern.compile(sdt_mdm_pattern);

        // "sm" with four digits and optional "_plus", "ac"/"_ac" and "p" suffixes. For example,
        // "qualcomm snapdragon 855 sm8150" yields "sm8150".
        String clPattern = "(sm[0-9]{4}(_plus){0,1}(_ac|ac){0,1}(p)?)\\b";
        Pattern clp = Pattern.compile(clPattern);

        // Incorporated完成编号开头
        String incPattern1 = "inc\\s+([0-9]{3})\\b";
        // Three digits after "inc" are turned into a code below: "inc 626" maps to msm8953, and
        // "inc 450" becomes "sdm450".
        Pattern incp1 = Pattern.compile(incPattern1);

        String incPattern11 = "inc\\s+(sdm[a-z]{3,})\\b";
        Pattern incp11 = Pattern.compile(incPattern11);

        String qmPattern = "(qm[0-9]{3,4})\\b";
        Pattern qmp = Pattern.compile(qmPattern);

        String incPattern2 = "";
        Pattern incp2 = null;
        // The lettered codename pattern is only compiled on SDK 26 and above. It takes a word of
        // four or more letters after "inc" or "inc.", for example "qualcomm technologies, inc
        // lahaina" yields "lahaina".
        if (Build.VERSION.SDK_INT >= 26) {
            incPattern2 = "inc\\.?\\s+([a-z]{4,})\\b";
            incp2 = Pattern.compile(incPattern2);
        }

        // The else-if order is the priority. Once a pattern finds a match, later patterns are
        // never tried, even if they would also match.
        Matcher matcher;
        if ((matcher = msmpattern.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if ((matcher = apqp.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if ((matcher = sdt_mdm_p.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if ((matcher = clp.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if ((matcher = incp1.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
                if (model.equals("626")) {
                    model = "msm8953";
                } else {
                    model = "sdm" + model;
                }
            }
        } else if ((matcher = incp11.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if (Build.VERSION.SDK_INT >= 26 && incp2 != null &&
                (matcher = incp2.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        } else if (Build.VERSION.SDK_INT >= 26 && (matcher = qmp.matcher(name)).find()) {
            model = matcher.group(1);
            if (model != null) {
                model = model.replace(" ", "");
            }
        }

        // A null result makes detect move on to Build.HARDWARE.
        if (model == null || model.isEmpty()) {
            return null;
        }

        // 进一步区分型号
        final int maxFrequency = CpuInfoReader.readMaxFrequency();
        // Without a readable frequency, the base code is returned unrefined.
        if (maxFrequency <= 0) {
            return model;
        }
        // Frequencies at or below every threshold keep the base code. For example, sm8250 at 3100
        // becomes sm8250ab (above 2920, not above 3150), and at 3180 it becomes sm8250ac.
        switch (model) {
            case "sm4350":
                // sm4350ac
                if (maxFrequency > 2100) {
                    model = "sm4350ac";
                }
                break;
            case "sm6150":
                // sm6150,sm6150ac
                if (maxFrequency > 2100) {
                    model = "sm6150ac";
                }
                break;
            case "sm7150":
                // sm7150,sm7150ac
                if (maxFrequency > 2290) {
                    model = "sm7150ac";
                }
                break;
            case "sm7325":
                // sm7325ae,sm7325af
                if (maxFrequency > 2550) {
                    model = "sm7325af";
                } else if (maxFrequency > 2450) {
                    model = "sm7325ae";
                }
                break;
            case "sm8250":
                // sm8250,sm8250ab,sm8250ac
                if (maxFrequency > 3150) {
                    model = "sm8250ac";
                } else if (maxFrequency > 2920) {
                    model = "sm8250ab";
                }
                break;
            case "msm8976":
                // msm8976, msm8976pro
                if (maxFrequency > 1900) {
                    model = "msm8976pro";
                }
                break;
            case "msm8953":
                // msm8953, msm8953pro
                if (maxFrequency > 2100) {
                    model = "msm8953pro";
                }
                break;
            case "sm7250":
            // The codename "lito" is binned like sm7250, so "lito" at 2400 becomes sm7250ab.
            case "lito":
                // sm7250, sm7250ab, sm7250ac
                if (maxFrequency > 2750) {
                    model = "sm7250ac";
                } else if (maxFrequency > 2350) {
                    model = "sm7250ab";
                }
                break;
            default:
                break;
        }

        return model;
    }
}
