/*
 * Reads text assets into strings. readAsset opens an asset through the application context and
 * hands the stream to readStream, which collects every line and closes the readers and the stream.
 * Read errors are printed and give null rather than being thrown.
 */
package app.media;

import android.content.res.AssetManager;

import com.prilaren.videoretouch.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetTextReader
{
    public static AssetManager assets = App.appContext.getAssets();

    /**
     * Returns null when the asset can't be opened or read; an empty asset gives an empty string.
     */
    public static String readAsset(final String name) {
        final AssetManager assets = App.appContext.getAssets();
        String stream = null;
        try {
            stream = readStream(assets.open(name));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return stream;
    }

    /**
     * Null input gives null. Each line loses its own terminator and gets "\n", so text without a
     * final newline still ends with one, and "a\r\nb" comes back as "a\nb\n".
     */
    public static String readStream(final InputStream stream) {
        if (stream == null) {
            return null;
        }
        InputStreamReader streamReader = null;
        BufferedReader reader = null;
        String text;
        try {
            streamReader = new InputStreamReader(stream);
            reader = new BufferedReader(streamReader);
            final StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            text = builder.toString();
        }
        catch (IOException | NullPointerException ex) {
            ex.printStackTrace();
            try {
                if (reader != null) {
                    reader.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                stream.close();
            }
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
            return null;
        }
        catch (Throwable t) {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                stream.close();
            }
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
            throw t;
        }
        // On success everything is closed here; a close failure is only printed, and the text is
        // still returned.
        try {
            reader.close();
            streamReader.close();
            stream.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return text;
    }
}
