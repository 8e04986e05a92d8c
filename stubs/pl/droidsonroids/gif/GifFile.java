// Part of the stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoding is native.
// Reads a GIF file's size, frame count and total duration from its blocks in plain Java.
package pl.droidsonroids.gif;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads only the block headers and frame timing. Image data is skipped without LZW decoding, so a
 * frame whose compressed data is damaged still counts toward frameCount and durationMs here.
 */
final class GifFile {
    // Frames with no delay, or a delay under 20 ms, are shown for 100 ms, as the library does.
    private static final int DEFAULT_FRAME_MS = 100;

    final int width;
    final int height;
    final int frameCount;
    final int durationMs;
    // Duration of each frame in milliseconds.
    final int[] frameDurationsMs;

    GifFile(String path) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            byte[] sig = new byte[6];
            readFully(in, sig);
            String header = new String(sig, "US-ASCII");
            if (!header.equals("GIF87a") && !header.equals("GIF89a")) {
                throw new IOException("not a GIF: " + path);
            }
            width = readShort(in);
            height = readShort(in);
            int packed = read(in);
            read(in); // background colour index
            read(in); // pixel aspect ratio
            if ((packed & 0x80) != 0) {
                skip(in, 3 * (1 << ((packed & 7) + 1)));
            }
            int frames = 0;
            int total = 0;
            java.util.ArrayList<Integer> durations = new java.util.ArrayList<>();
            int delayMs = 0;
            loop:
            while (true) {
                int block = read(in);
                switch (block) {
                    case 0x21: {
                        int label = read(in);
                        if (label == 0xF9) {
                            int size = read(in);
                            read(in); // disposal flags
                            delayMs = readShort(in) * 10;
                            skip(in, size - 3);
                        }
                        skipSubBlocks(in);
                        break;
                    }
                    case 0x2C: {
                        skip(in, 8);
                        int imagePacked = read(in);
                        if ((imagePacked & 0x80) != 0) {
                            skip(in, 3 * (1 << ((imagePacked & 7) + 1)));
                        }
                        read(in); // LZW minimum code size
                        skipSubBlocks(in);
                        frames++;
                        total += delayMs < 20 ? DEFAULT_FRAME_MS : delayMs;
                        durations.add(delayMs < 20 ? DEFAULT_FRAME_MS : delayMs);
                        delayMs = 0;
                        break;
                    }
                    case 0x3B:
                        break loop;
                    default:
                        // A truncated or damaged file ends where its frames end.
                        break loop;
                }
            }
            if (frames == 0) {
                throw new IOException("GIF without frames: " + path);
            }
            frameCount = frames;
            durationMs = total;
            frameDurationsMs = new int[frames];
            for (int i = 0; i < frames; i++) {
                frameDurationsMs[i] = durations.get(i);
            }
        }
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static int readShort(InputStream in) throws IOException {
        return read(in) | (read(in) << 8);
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) read(in);
        }
    }

    private static void skip(InputStream in, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            read(in);
        }
    }

    private static void skipSubBlocks(InputStream in) throws IOException {
        int size;
        while ((size = read(in)) != 0) {
            skip(in, size);
        }
    }
}
