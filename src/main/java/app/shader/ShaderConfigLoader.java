/*
 * Reads the asset y.json through EncryptShaderUtil and parses it into a map. It stores the map's
 * fs and iv strings in ShaderConfig's static fields. A null map leaves those fields unchanged, and
 * an IOException is only printed.
 */
package app.shader;

import config.ShaderConfig;

import com.prilaren.utils.EncryptShaderUtil;

import java.io.IOException;
import java.util.Map;

import json.FileReader;

public final class ShaderConfigLoader implements Runnable {

    @Override
    public final void run() {
        String content = EncryptShaderUtil.instance.getShaderStringFromAsset("y.json");
        try {
            final Map map = FileReader.read(content, Map.class);
            if (map != null) {
                ShaderConfig.fs = (String) map.get("fs");
                String ws = (String) map.get("ws");
                ShaderConfig.iv = (String) map.get("iv");
                String ts = (String) map.get("ts");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
