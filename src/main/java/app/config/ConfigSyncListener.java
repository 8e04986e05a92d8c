/*
 * Handles the end of a version-map download. On failure it reloads the configuration with an empty
 * set. On success it compares the downloaded map read from sdConfigPath with the maps
 * loadVersionMap returns for true and false, then copies or downloads each newer file into one
 * directory. Copy threads and DownloadListener instances count down one shared latch and raise one
 * shared counter while update blocks on that latch. Only if every job succeeded does it flip
 * config_b_active and reload with the downloaded file names.
 */
package app.config;

import com.prilaren.videoretouch.util.download.DownloadHelper;
import com.prilaren.videoretouch.util.download.DownloadState;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.adconfig.ErrorReporter;
import app.media.ThreadUtil;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Ref;
import json.FileReader;
import app.media.FileUtil;
import app.util.KeyValueStore;

public final class ConfigSyncListener implements DownloadHelper.ProgressListener {
    public final String sdConfigPath;

    public ConfigSyncListener(String sdConfigPath) {
        this.sdConfigPath = sdConfigPath;
    }

    @Override
    public void update(String localPath, long totalCount, long downloadedCount, DownloadState state) {
        if (state == null) {
            return;
        }

        switch (state) {
            case FAIL: {
                ConfigManager.INSTANCE.reloadOnChange(EmptySet.INSTANCE);
                break;
            }
            case SUCCESS: {
                final ConfigManager configManager = ConfigManager.INSTANCE;
                final String localJson = FileUtil.readFileText(sdConfigPath);
                // Empty text means there is no downloaded map, so nothing is marked for download
                // and the method reloads with an empty set below.
                final boolean hasLocal = !localJson.isEmpty();
                final Map<String, Integer> mapSdExists = hasLocal ? (Map<String, Integer>) FileReader.parse(
                        localJson, HashMap.class, String.class, int.class) : null;
                Map<String, Integer> mapInternalVer = configManager.loadVersionMap(true);
                if (mapInternalVer == null) {
                    mapInternalVer = new HashMap<>();
                }
                Map<String, Integer> mapPersistVer = configManager.loadVersionMap(false);
                if (mapPersistVer == null) {
                    mapPersistVer = new HashMap<>();
                }

                final HashSet<String> downloadConfigFileSet = new HashSet<>();
                final ArrayList<String> downloadUrlList = new ArrayList<>();
                final HashMap<String, String> fileUrlMap = new HashMap<>();

                // A file whose bundled version beats its stored version (a missing stored version
                // counts as -1) is marked to be copied from the active directory.
                for (Map.Entry<String, Integer> internalEntry : mapInternalVer.entrySet()) {
                    // 其中一个/多个 assets版本 > 持久化储存版本
                    int internalVer = internalEntry.getValue();
                    Integer persistVer = mapPersistVer.get(internalEntry.getKey());
                    if (internalVer > (persistVer != null ? persistVer : -1)) {
                        downloadConfigFileSet.add(internalEntry.getKey());
                    }
                }

                if (mapSdExists != null) {
                    for (Map.Entry<String, Integer> sdEntry : mapSdExists.entrySet()) {
                        // 其中一个/多个 sd卡版本 > assets版本
                        int sdVer = sdEntry.getValue();
                        Integer assetVer = mapInternalVer.get(sdEntry.getKey());
                        // Example: bundled {a:3, b:2}, stored {a:2}, downloaded {b:5}. The loop
                        // above marks a and b for copying; here 5 > 2 turns b into a download and
                        // drops it from the copy set.
                        if (sdVer > (assetVer != null ? assetVer : -1)) {
                            String downloadUrl = sdEntry.getKey();
                            downloadUrl = ErrorReporter.getInstance()
                                    .resolveUrl(downloadUrl);
                            downloadUrlList.add(downloadUrl);
                            // fileUrlMap leads each resolved URL back to its file name, which
                            // gives the save path and is used by DownloadListener.
                            fileUrlMap.put(downloadUrl, sdEntry.getKey());
                            downloadConfigFileSet.remove(sdEntry.getKey());
                        }
                    }
                }

                // With nothing to download, the copies marked above are not made and the flag
                // stays as it is.
                if (downloadUrlList.isEmpty()) {
                    configManager.reloadOnChange(EmptySet.INSTANCE);
                    return;
                }
                // One count per copy and per download, which is 2 in the example above. Failures
                // count down too, so await returns once every job has ended.
                final CountDownLatch countDownLatch = new CountDownLatch(downloadUrlList.size() + downloadConfigFileSet.size());
                // Jobs write to dir A while config_b_active is true and to dir B otherwise.
                final String saveDir = KeyValueStore.getInstance().getBoolean("config_b_active") ? ConfigPaths.getConfigDirA() : ConfigPaths.getConfigDirB();
                final HashSet<String> downloadSuccessFileSet = new HashSet<>(downloadUrlList.size());
                //记录成功次数
                final Ref.IntRef successCnt = new Ref.IntRef();

                for (String localFileName : downloadConfigFileSet) {
                    // Counts down whatever copyFile returns; only a success raises the counter,
                    // under the same IntRef monitor that DownloadListener locks.
                    ThreadUtil.runInBackground(() -> {
                        if (FileUtil.copyFile(ConfigPaths.activeFilePath(localFileName), saveDir + "/" + localFileName)) {
                            synchronized (successCnt) {
                                successCnt.element++;
                            }
                        }
                        countDownLatch.countDown();
                    });
                }

                for (String downloadUrl : downloadUrlList) {
                    DownloadHelper.getInstance().download("", downloadUrl, saveDir + "/" + fileUrlMap.get(downloadUrl), new DownloadListener(countDownLatch, downloadUrl, downloadSuccessFileSet, fileUrlMap,
                            successCnt, saveDir));
                }
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                // A single failed copy or download leaves the flag unchanged and reloads with an
                // empty set.
                if (successCnt.element == downloadUrlList.size() + downloadConfigFileSet.size()) {
                    //下载的配置表version文件名 -》 真正生效的version文件名
                    File tmpFile = new File(ConfigPaths.inactiveFilePath("config/config_version.json_servertemp"));
                    tmpFile.renameTo(new File(ConfigPaths.inactiveFilePath("config/config_version.json")));

                    // The flag is inverted and passed to mmkv.f only when mmkv is not null; the
                    // reload then gets the downloaded file names, not the copied ones.
                    boolean newValue = !KeyValueStore.getInstance().getBoolean("config_b_active");
                    MMKV mmkv = KeyValueStore.getInstance().mmkv;
                    if (mmkv != null) {
                        mmkv.f("config_b_active", newValue);
                    }
                    if (KeyValueStore.getInstance().getBoolean("config_b_active")) {
                        ConfigPaths.getConfigDirB();
                    } else {
                        ConfigPaths.getConfigDirA();
                    }

                    configManager.reloadOnChange(downloadSuccessFileSet);

                } else {
                    configManager.reloadOnChange(EmptySet.INSTANCE);
                }
                break;
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception escapes as it is and no
        // RuntimeException is ever returned.
        throw (T) thrown;
    }
}
