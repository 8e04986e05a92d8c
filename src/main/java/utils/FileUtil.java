/*
 * Copies an asset through the app-wide context's asset manager in 8 KB chunks into memory, then
 * decodes the whole content at once.
 */
package utils;

import base.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a bundled asset as UTF-8 text; a missing asset gives null.
 */
public final class FileUtil {
    public static String openFile(String assetPath) {
        try (InputStream in = AppContext.app.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after every byte is read keeps a multi-byte character that is split
            // across two chunks intact.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
