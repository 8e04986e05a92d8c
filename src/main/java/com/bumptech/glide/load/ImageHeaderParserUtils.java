package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import bitmap.RecyclableBufferedInputStream;

import util.ByteBufferUtil;

import recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * Finds the orientation from an {@link InputStream} of image data based on the given list of
     * parsers.
     *
     * @param parsers A list of image parsers.
     * @param is      An {@link InputStream} to parse the orientation from.
     * @return The orientation found by the first parser that finds one, or -1 if none does or the
     * stream is null.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers,
                                     InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        InputStream toRestore = is;
        // Streams without mark support are wrapped so that every parser can be reset to the same
        // start.
        if (!is.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5242880 is 5 * 1024 * 1024 bytes, so 5 MiB. A parser that reads further than this can
        // make reset fail.
        toRestore.mark(5242880);

        int result = -1;
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                result = parser.getOrientation(toRestore, byteArrayPool);
            } finally {
                // The reset runs after every parser, even one that throws. The next parser, or the
                // caller, sees the stream from the mark.
                toRestore.reset();
            }
            // -1 means no orientation was found, so the first other value wins. An empty parser
            // list returns -1.
            if (result != -1) {
                break;
            }
        }
        return result;
    }

    public interface a_2 {
    }

    /**
     * The source is cast to the class b_2. Any other a_2 implementation throws ClassCastException
     * once the list is non-empty.
     */
    public static int b(List<ImageHeaderParser> parsers,
                        final a_2 orientationSource) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            final int result = ((com.bumptech.glide.load.b_2) orientationSource).a(parser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Returns an {@link ImageHeaderParser.ImageType} from the given {@link InputStream} using the given list of {@link ImageHeaderParser}s that is
     * not closed by this class and may be null.
     *
     * @param parsers A list of image parsers.
     * @param is      An {@link InputStream} to parse the type from.
     * @return {@link ImageType#UNKNOWN} if it wasn't possible to determine the type, the type
     * otherwise.
     */
    public static ImageType c(List<ImageHeaderParser> parsers,
                              InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }

        InputStream toRestore = is;
        if (!is.markSupported()) {
            // Streams without mark support are wrapped so that every parser can be reset to the
            // same start.
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // The limit is 5 MiB (5242880 bytes). A parser that reads past it can make reset fail.
        toRestore.mark(5242880);

        ImageType type = ImageType.UNKNOWN;
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                type = parser.getType(toRestore);
            } finally {
                // The reset runs even when getType throws, and also after the parser that
                // succeeds.
                toRestore.reset();
            }
            if (type != ImageType.UNKNOWN) {
                break;
            }
        }
        return type;
    }

    public static ImageType d(List<ImageHeaderParser> parsers,
                              ByteBuffer byteBuffer) throws IOException {
        // A null buffer, or an empty parser list, gives UNKNOWN.
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        ImageType type = ImageType.UNKNOWN;
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                type = parser.getType(byteBuffer);
            } finally {
                // This runs after every parser, whether getType returned or threw.
                ByteBufferUtil.c(byteBuffer);
            }
            if (type != ImageType.UNKNOWN) {
                break;
            }
        }
        return type;
    }

    public interface b_2 {
    }


    /**
     * The source is cast to the class a_2. Any other b_2 implementation throws ClassCastException
     * once the list is non-empty.
     */
    public static ImageType e(List<ImageHeaderParser> parsers,
                              b_2 typeSource) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType result = ((com.bumptech.glide.load.a_2) typeSource).a(parser);
            if (result != ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageType.UNKNOWN;
    }
}
