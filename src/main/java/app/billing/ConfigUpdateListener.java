/*
 * Holds three Object fields whose meaning depends on the method called. As a purchases listener
 * they are a result list, a flag array and a callback. In onConfigLoaded they are a
 * DeviceConfigLoader, a config file name and a relative path. onConfigLoaded writes a newer config
 * over config.json through a temp file. It then asks the shared DownloadManager to fetch the URL
 * built from the file name.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.prilaren.deviceinfo.config.Config;

import java.io.File;
import java.util.List;

import okhttp3.Request;

import app.deviceconfig.DeviceConfigLoader;
import com.android.billingclient.api.PurchasesResponseListener;
import app.adconfig.ErrorReporter;
import download.DownloadCallback;
import download.DownloadManager;
import download.DownloadStatus;
import app.media.FileUtil;
import json.FileReader;

public final class ConfigUpdateListener implements PurchasesResponseListener {
  public final Object results;
  public final Object flags;
  public final Object callback;

  public ConfigUpdateListener(Object results, Object flags, Object callback) {
    this.results = results;
    this.flags = flags;
    this.callback = callback;
  }

  @Override
  public final void onPurchasesResponse(BillingResult billingResult, List purchases) {
    List resultList = (List) this.results;
    boolean[] flagArray = (boolean[]) this.flags;
    Runnable runnable = (Runnable) this.callback;
    // Only a response whose a is 0 adds its purchases, sets flags[0] and runs the callback.
    if(billingResult.a == 0) {
      resultList.addAll(purchases);
      flagArray[0] = true;
      runnable.run();
    }
  }

  public final void onConfigLoaded(Object config) {
    DeviceConfigLoader loader = (DeviceConfigLoader) this.results;
    String targetConfigFilename = (String) this.flags;
    String relativePath = (String) this.callback;
    // Only a strictly higher version replaces the stored config; for example, a loaded version 5
    // against a stored 5 does nothing, and a null config is ignored.
    if(config != null && ((Config)config).getVersion() > loader.config.getVersion()) {
      String configPath = loader.resolveConfigPath("config.json");
      File configFile = new File(configPath);
      String tempConfigFileName = loader.resolveConfigPath("config.json") + "temp";
      File tmpFile = new File(tempConfigFileName);
      // Any temp file left from an earlier run is removed before the new contents are written.
      if(tmpFile.exists()) {
        tmpFile.delete();
      }
      String json;
      try {
        json = FileReader.toJson((Config)config);
      } catch (RuntimeException e) {
        Log.e(" json序列化错误", e.toString());
        json = null;
      }
      // The new config is written to a temp file first and then swapped in.
      if(FileUtil.writeString(json, tempConfigFileName)) {
        // Each step depends on the one before: the rename only happens after a successful write,
        // and the download is only queued after a successful rename.
        boolean renameSuccess = tmpFile.renameTo(configFile);
        if(renameSuccess) {
          String urlStr = loader.buildConfigUrl(targetConfigFilename);
          // Creates the shared DownloadManager lazily, checking again inside the class lock so
          // that only the first caller builds it.
          if(DownloadManager.instance == null) {
            synchronized (DownloadManager.class) {
              if(DownloadManager.instance == null) {
                DownloadManager.instance = new DownloadManager();
              }
            }
          }
          DownloadManager downloadManager = DownloadManager.instance;
          // Skip the download when one for this url is already known.
          if(downloadManager.pending.get(urlStr) == null) {
            Request request = new Request.Builder().url(urlStr)
                .addHeader("User-Agent", ErrorReporter.getInstance().getUserAgent()).build();
            // The url and the path state are recorded before the call is enqueued;
            // DownloadCallback receives the manager, url and relative path to finish the download.
            downloadManager.pending.put(urlStr, null);
            downloadManager.states.put(relativePath, DownloadStatus.ING);
            System.currentTimeMillis();
            downloadManager.client.newCall(request).enqueue(new DownloadCallback(downloadManager, urlStr, relativePath));
          }
        }
      }
    }
  }
}
