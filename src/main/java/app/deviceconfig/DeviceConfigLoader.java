/*
 * Loads a CPU description list and its Config by comparing a bundled asset copy with a copy in an
 * app cache directory, and may start a background download of a newer config. loadCpuBeans is the
 * entry point. It resolves cache paths with resolveConfigPath and parses both config copies
 * through parseAssetConfig and parseFileConfig. It keeps the higher version in the config field
 * and reads the bean list from the matching source. When a0_2.z_2 is set, it enqueues an OkHttp
 * GET to a URL from buildConfigUrl, and the result goes to a ConfigUpdateListener.
 */
package app.deviceconfig;

import callback.ValueCallback;

import android.os.Environment;
import android.text.TextUtils;

import androidx.activity.a0_2;

import common.ConfigParser;
import common.FileCache;
import app.common2.HttpClientHolder;

import com.prilaren.deviceinfo.config.Config;
import com.prilaren.deviceinfo.cpu.CpuBean;
import com.prilaren.utils.EncryptShaderUtil;

import text.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.adconfig.ErrorReporter;
import app.billing.ConfigUpdateListener;

import net.OkHttpClientFactory;
import net.ResponseCallback;
import net.StringTypeToken;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.gson.reflect.TypeToken;

public final class DeviceConfigLoader {
    public List<CpuBean> mediatekCpuBeans;
    public List<CpuBean> rockchipCpuBeans;
    public List<CpuBean> qualcommCpuBeans;
    public List<CpuBean> spreadtrumCpuBeans;
    public List<CpuBean> samsungCpuBeans;
    public List<CpuBean> hisiliconCpuBeans;
    public List<CpuBean> marvellCpuBeans;
    public List<CpuBean> broadcomCpuBeans;
    public List<CpuBean> amlogicCpuBeans;
    public List<CpuBean> allwinnerCpuBeans;
    public List<CpuBean> tiCpuBeans;
    public Config config;

    /**
     * The argument s names the bean list file, both as an asset and under the cache directory. The
     * return value can be null if every source fails.
     */
    public final List<CpuBean> loadCpuBeans(String s) {
        List<CpuBean> cpuBeans = new ArrayList<>();
        String filePath = resolveConfigPath("config.json");
        Config assetConfig = parseAssetConfig("config.json", new CpuConfigTypeToken());
        Config fileConfig = parseFileConfig(filePath, new CpuConfigFileTypeToken());
        // Without a bundled config there is no version to compare. The method then returns an
        // empty list, leaves config unchanged and starts no download.
        if (assetConfig == null) {
            return cpuBeans;
        }
        String beanPath = resolveConfigPath(s);
        List<CpuBean> beans;
        // A downloaded config only wins when it is newer than the bundled one
        if (fileConfig != null && fileConfig.getVersion() > assetConfig.getVersion()) {
            // With equal versions, for example 3 and 3, the else branch keeps the bundled copy.
            // The chosen Config is stored for later readers of this field.
            this.config = fileConfig;
            beans = parseFileConfig(beanPath, new CpuBeanFileListTypeToken());
        } else {
            this.config = assetConfig;
            beans = parseAssetConfig(s, new CpuBeanAssetListTypeToken());
        }
        // If a newer cached config has no readable bean file, this reread of the bundled list
        // still yields beans.
        if (beans == null || beans.size() == 0) {
            beans = parseAssetConfig(s, new CpuBeanDefaultListTypeToken());
        }
        if (a0_2.z_2) {
            String configUrl = buildConfigUrl("config.json");
            ConfigCallbackTypeToken type = new ConfigCallbackTypeToken();
            // The listener is given this loader, the file name and its cache path, so it can act
            // on the downloaded result.
            ConfigUpdateListener listener = new ConfigUpdateListener(this, s, beanPath);
            ValueCallback downloadCallback = new ValueCallback(listener, type);
            StringTypeToken stringType = new StringTypeToken();
            try {
                HttpClientHolder thumbKeyCache = HttpClientHolder.getInstance();
                // The shared client is created on first use and reused by later requests.
                if (thumbKeyCache.client == null) {
                    thumbKeyCache.client = OkHttpClientFactory.createClient();
                }
                OkHttpClient client = thumbKeyCache.client;
                Request request = new Request.Builder()
                        .url(configUrl)
                        .get()
                        .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent())
                        .addHeader("GX-OS", "2")
                        .build();
                ResponseCallback responseCallback = new ResponseCallback(configUrl, downloadCallback, stringType);
                // enqueue runs asynchronously, so this call returns the beans already loaded
                // without waiting for the download.
                client.newCall(request).enqueue(responseCallback);
            } catch (Exception e) {
                Objects.toString(e);
                downloadCallback.onResult(null);
            }
        }
        return beans;
    }

    /**
     * Returns the cache directory plus filename and creates the FileCache singleton with
     * double-checked locking if needed.
     */
    public final String resolveConfigPath(String filename) {
        StringBuilder sb = new StringBuilder();
        if (FileCache.instance == null) {
            synchronized (FileCache.class) {
                if (FileCache.instance == null) {
                    FileCache.instance = new FileCache();
                }
            }
        }
        FileCache instance = FileCache.instance;
        // The directory is computed only while cacheDir is null or empty. It uses the external
        // files directory when storage is mounted, otherwise internal files, each followed by
        // AppInnerFiles/.works/config/.
        if (instance.cacheDir == null || instance.cacheDir.equals("")) {
            File externalFilesDir = a0_2.context.getExternalFilesDir("");
            boolean externalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && externalFilesDir != null;
            Environment.getExternalStorageDirectory().getAbsolutePath();
            if (externalAvailable) {
                instance.baseDir = a0_2.context.getExternalFilesDir("").getAbsolutePath()
                        + File.separator + "AppInnerFiles" + File.separator;
            } else {
                instance.baseDir = a0_2.context.getFilesDir().getAbsolutePath()
                        + File.separator + "AppInnerFiles" + File.separator;
            }
            instance.cacheDir = Strings.concat(new StringBuilder(), instance.baseDir, ".works/config/");
            File cacheDir = new File(instance.cacheDir);
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The directory is recreated on every call in case it was deleted after setup. A failed
        // mkdirs is not checked, and the path is returned anyway.
        try {
            File dir = new File(instance.cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Strings.concat(sb, instance.cacheDir, filename);
    }

    /**
     * Rewrites the URL resolved for filename by replacing the literal "null" and any non-empty
     * prefix or suffix with "a_deviceinfo". It returns an empty string on any exception.
     */
    public final String buildConfigUrl(String filename) {
        String buildUrl = "";
        try {
            String url = ErrorReporter.getInstance().resolveUrl(filename);
            buildUrl = url.replace("null", "a_deviceinfo");
            String prefix = ErrorReporter.getInstance().prefix;
            if (!TextUtils.isEmpty(prefix)) {
                buildUrl = buildUrl.replace(prefix, "a_deviceinfo");
            }
            String suffix = ErrorReporter.getInstance().suffix;
            if (!TextUtils.isEmpty(suffix)) {
                buildUrl = buildUrl.replace(suffix, "a_deviceinfo");
            }
            // Coarse version parameter so cached responses get refreshed now and then
            if (!buildUrl.contains("?v=")) {
                // Dividing milliseconds by 1,000,000 makes the value step about every 16.7
                // minutes; for example, 5,999,999 gives 5 and 6,000,000 gives 6.
                long timestamp = System.currentTimeMillis() / 1000000L;
                String nullStr = "?v=";
                buildUrl = buildUrl + nullStr + timestamp;
            }
            return buildUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the asset text through EncryptShaderUtil and parses it. A missing asset or a parse
     * error returns null instead of throwing.
     */
    public final <T> T parseAssetConfig(String filename, TypeToken<T> typeToken) {
        try {
            String shader = EncryptShaderUtil.instance.getShaderStringFromAsset(filename);
            return ConfigParser.parse(shader, typeToken);
        } catch (Exception e) {
            return null;
        }
    }

    public final <T> T parseFileConfig(String filePath, TypeToken<T> typeToken) {
        try {
            byte[] bytes = EncryptShaderUtil.instance.getBinFromFullPath(filePath);
            // The bytes are decoded with the platform default charset.
            String s = new String(bytes);
            // Empty file content returns null, as does any exception such as a missing file.
            if (!TextUtils.isEmpty(s)) {
                return ConfigParser.parse(s, typeToken);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * JVM class initialization creates the single instance on first access to InstanceHolder.
     */
    public static final class InstanceHolder {

        public static final DeviceConfigLoader instance = new DeviceConfigLoader();
    }
}
