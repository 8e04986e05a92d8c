/*
 * Supplies an image type for ImageHeaderParserUtils.e by letting one parser read the file behind a
 * ParcelFileDescriptorRewinder. Each call opens a fresh buffered stream over the descriptor,
 * backed by the array pool, and calls the rewinder's a() both before the read and in the finally
 * block.
 */
package com.bumptech.glide.load;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import bitmap.RecyclableBufferedInputStream;

import recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 implements ImageHeaderParserUtils.b_2 {

    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        b = byteArrayPool;
    }

    public final ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream bis = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = a.a();
            bis = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptor.getFileDescriptor()), b);
            return parser.getType(bis);
        } finally {
            // bis stays null if building the stream failed, so only a stream that was actually
            // built gets c() called on it.
            if (bis != null) {
                bis.c();
            }
            a.a();
        }
    }
}
