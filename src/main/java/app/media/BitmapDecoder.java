/*
 * Decodes image files into bitmaps sized for display, follows EXIF orientation, and writes bitmaps
 * back to disk. Each decode first reads only the header to pick a sample size, then decodes,
 * rotates and optionally scales and crops through resizeAndCrop. How resizeAndCrop fits and crops
 * comes from ModeSettings.ordinal(4). Whenever a rotate, scale or crop step makes a new bitmap,
 * the input is recycled, so callers must stop using the bitmap they passed in.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.mode.ModeSettings;

import androidx.exifinterface.media.ExifInterface;

public final class BitmapDecoder
{
    /**
     * Takes the smaller of the rounded height and width ratios, so the sampled image stays near or
     * above the n by n2 box. Example: 4000x3000 with n=1000, n2=1000 gives min(round(3.0),
     * round(4.0)) = 3. Returns 1 when the image already fits or rounding gives zero.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int n, final int n2) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int sampleSize = 1;
        if (outHeight > n2 || outWidth > n) {
            sampleSize = Math.min(Math.round(outHeight / (float)n2), Math.round(outWidth / (float)n));
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        return sampleSize;
    }

    /**
     * The limit is about Integer.MAX_VALUE, so decodeWithinSize samples at 1 and does not resize;
     * only the EXIF rotation is applied.
     */
    public static Bitmap decodeFull(final String s) {
        return decodeWithinSize(s, 2.14748365E9f);
    }

    /**
     * Decodes with the given options and rotates by n degrees; multiples of 360 skip the rotation.
     * On OutOfMemoryError the sample size goes up by one and the call repeats, so each retry
     * decodes coarser, e.g. inSampleSize 2, then 3.
     */
    public static Bitmap decodeRotated(final String s, final BitmapFactory.Options options, final int n) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(s, options);
            if (n % 360 != 0) {
                final Matrix matrix = new Matrix();
                matrix.postRotate((float)n);
                // The filtered createBitmap applies the rotation; the source is recycled only when
                // a different bitmap comes back.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated == null) {
                    rotated = bitmap;
                }
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            // retry with a coarser sample size
            ++options.inSampleSize;
            // A bitmap that decoded but failed to rotate is freed before the retry so that its
            // memory is available.
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = decodeRotated(s, options, n);
        }
        catch (Exception ex) {
            // failures return whatever was decoded so far
        }
        return bitmap;
    }

    /**
     * With positive n and n2, a bounds-only pass fills options so calculateInSampleSize can pick a
     * sample size; otherwise the full size is decoded. The raw EXIF orientation value then goes to
     * applyOrientation, and with crop set the result is fitted to n by n2 through resizeAndCrop.
     * Any exception gives null.
     */
    public static Bitmap decodeScaled(final String s, final int n, final int n2, final boolean crop) {
        try {
            int orientation = 1;
            BitmapFactory.Options options;
            if (n > 0 && n2 > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(s, options);
                options.inSampleSize = calculateInSampleSize(options, n, n2);
                options.inJustDecodeBounds = false;
            }
            else {
                options = null;
            }
            // Options are created here when missing, so sRGB is requested on API 26 and later even
            // for full-size decodes.
            if (Build.VERSION.SDK_INT >= 26) {
                if (options == null) {
                    options = new BitmapFactory.Options();
                }
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
            final Bitmap bitmap = BitmapFactory.decodeFile(s, options);
            if (bitmap == null) {
                return null;
            }
            // Orientation stays 1, meaning no change, when EXIF can't be read; the failure is only
            // logged.
            try {
                orientation = new ExifInterface(s).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            catch (IOException | Error e) {
                Log.e(BitmapDecoder.class.getSimpleName(), "readPictureOrientation: " + e.getMessage());
            }
            final Bitmap oriented = applyOrientation(bitmap, orientation);
            return crop && n > 0 && n2 > 0 ? resizeAndCrop(oriented, n, n2) : oriented;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a 100x100 thumbnail. For 90 or 270 degree rotations the header's width and height are
     * swapped so calculateInSampleSize sees the upright size. A failed decode gives null, because
     * resizeAndCrop returns null for null input.
     */
    public static Bitmap decodeThumbnail(final String s) {
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, bitmapOptions);
        bitmapOptions.inJustDecodeBounds = false;
        final int rotation = readRotation(s);
        if (rotation % 180 != 0) {
            final int outHeight = bitmapOptions.outHeight;
            final int outWidth = bitmapOptions.outWidth;
            bitmapOptions.outWidth = outHeight;
            bitmapOptions.outHeight = outWidth;
        }
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, 100, 100);
        return resizeAndCrop(decodeRotated(s, bitmapOptions, rotation), 100, 100);
    }

    /**
     * Fits the image's longer side within n pixels. The sample size is the longer side divided by
     * n, rounded: 5000x3000 with n=2048 gives round(2.44) = 2 and decodes at 2500x1500. Because
     * the header size exceeds n, the result then goes to resize with an n by n box, whose outcome
     * depends on the ModeSettings scale and crop mode.
     */
    public static Bitmap decodeWithinSize(final String s, final float n) {
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, bitmapOptions);
        bitmapOptions.inJustDecodeBounds = false;
        int outWidth = bitmapOptions.outWidth;
        int outHeight = bitmapOptions.outHeight;
        final int rotation = readRotation(s);
        // Swaps the sizes for 90 and 270 degree rotations so the comparisons below use upright
        // dimensions.
        if (rotation % 180 != 0) {
            outWidth = bitmapOptions.outHeight;
            outHeight = bitmapOptions.outWidth;
            bitmapOptions.outWidth = outWidth;
            bitmapOptions.outHeight = outHeight;
        }
        int roundUpBound;
        if (outWidth >= outHeight && outWidth > n) {
            roundUpBound = Math.round(outWidth / n);
        }
        else if (outWidth < outHeight && outHeight > n) {
            roundUpBound = Math.round(outHeight / n);
        }
        else {
            roundUpBound = 1;
        }
        // Keeps the sample size at least 1, e.g. when n is zero or negative.
        if (roundUpBound <= 0) {
            roundUpBound = 1;
        }
        bitmapOptions.inSampleSize = roundUpBound;
        Bitmap bitmap;
        if ((bitmap = decodeRotated(s, bitmapOptions, rotation)) != null && (!(outWidth <= n) || !(outHeight <= n))) {
            bitmap = resize(bitmap, (int)n, (int)n);
        }
        return bitmap;
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Mirrored values (2, 4, 5, 7),
     * normal and any read failure give 0, so mirroring is dropped here, unlike in
     * applyOrientation.
     */
    public static int readRotation(final String s) {
        try {
            final int c = new ExifInterface(s).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (c == 3) {
                return 180;
            }
            if (c == 6) {
                return 90;
            }
            if (c == 8) {
                return 270;
            }
            return 0;
        }
        catch (Throwable t) {
            return 0;
        }
    }

    /** Width and height from the file header, without decoding pixels; 0 when unreadable. */
    public static int[] readSize(final String s) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(s, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean isValid(final Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Crops as well as scales, following the ModeSettings crop mode, exactly as resizeAndCrop
     * does.
     */
    public static Bitmap resize(final Bitmap bitmap, final int n, final int n2) {
        return resizeAndCrop(bitmap, n, n2);
    }

    /**
     * Scales the bitmap by one ratio, then crops it to at most n by n2. Null or empty input gives
     * null, and a bitmap already exactly n by n2 is returned as it is. Errors are printed and skip
     * the crop.
     */
    public static Bitmap resizeAndCrop(Bitmap bitmap, final int n, final int n2) {
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            if (bitmap.getWidth() != n || bitmap.getHeight() != n2) {
                try {
                    final int width = bitmap.getWidth();
                    final int height = bitmap.getHeight();
                    // scaleX and scaleY are source-to-target ratios: 2000x1000 into 500x500 gives
                    // 4.0 and 2.0. When the mode is not 3 the smaller ratio is used (scale 0.5,
                    // giving 1000x500, which covers the box and is then cropped); mode 3 uses the
                    // larger ratio (0.25, giving 500x250, which fits inside).
                    final float scaleX = width * 1.0f / n;
                    final float scaleY = height * 1.0f / n2;
                    float scale;
                    // the scale mode decides whether the larger or the smaller ratio is used
                    if (ModeSettings.ordinal(4) != 3 ? !(scaleX > scaleY) : scaleX > scaleY) {
                        scale = 1.0f / scaleX;
                    }
                    else {
                        scale = 1.0f / scaleY;
                    }
                    final Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    if (bitmap != scaled) {
                        bitmap.recycle();
                    }
                    // The same setting then picks the crop: 0 centre, 1 top-left, 2 bottom-right;
                    // any other value, including 3, returns the scaled bitmap uncropped.
                    final int mode = ModeSettings.ordinal(4);
                    Bitmap cropped;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                return scaled;
                            }
                            // keep the bottom-right part
                            final int scaledWidth = scaled.getWidth();
                            final int scaledHeight = scaled.getHeight();
                            final int cropWidth = Math.min(scaledWidth, n);
                            final int cropHeight = Math.min(scaledHeight, n2);
                            // The offsets are the leftover width and height, e.g. 1000x500 into
                            // 500x500 starts at x 500, y 0.
                            cropped = Bitmap.createBitmap(scaled, Math.max(0, scaledWidth - cropWidth),
                                    Math.max(0, scaledHeight - cropHeight), cropWidth, cropHeight);
                            if (scaled != cropped) {
                                scaled.recycle();
                            }
                        }
                        else {
                            // keep the top-left part
                            final int scaledWidth = scaled.getWidth();
                            final int scaledHeight = scaled.getHeight();
                            cropped = Bitmap.createBitmap(scaled, 0, 0, Math.min(scaledWidth, n), Math.min(scaledHeight, n2));
                            if (scaled != cropped) {
                                scaled.recycle();
                            }
                        }
                    }
                    else {
                        // keep the centre part
                        final int scaledWidth = scaled.getWidth();
                        final int scaledHeight = scaled.getHeight();
                        // In the cover example, 1000x500 into 500x500 gives left 250 and top 0. A
                        // negative offset from a side shorter than the target is clamped to 0, and
                        // the size is capped at the pixels available.
                        final int left = (scaledWidth - n) / 2;
                        final int top = (scaledHeight - n2) / 2;
                        cropped = Bitmap.createBitmap(scaled, Math.max(0, left), Math.max(0, top), Math.min(scaledWidth, n),
                                Math.min(scaledHeight, n2));
                        if (scaled != cropped) {
                            scaled.recycle();
                        }
                    }
                    bitmap = cropped;
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Takes the raw EXIF orientation value and builds the matching mirror and rotate matrix; 0 and
     * 1 return the input untouched. If the transform runs out of memory the original comes back;
     * otherwise the original is recycled once a new bitmap exists.
     */
    public static Bitmap applyOrientation(final Bitmap bitmap, final int n) {
        if (n != 1 && n != 0) {
            Bitmap oriented = null;
            final Matrix matrix = new Matrix();
            switch (n) {
                case 2: {
                    matrix.setScale(-1.0f, 1.0f);
                    break;
                }
                case 3: {
                    matrix.postRotate(180.0f);
                    break;
                }
                case 4: {
                    matrix.postRotate(180.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                }
                case 5: {
                    matrix.postRotate(90.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                }
                case 6: {
                    matrix.postRotate(90.0f);
                    break;
                }
                case 7: {
                    matrix.setRotate(270.0f);
                    matrix.postScale(-1.0f, 1.0f);
                    break;
                }
                case 8: {
                    matrix.postRotate(270.0f);
                    break;
                }
                default: {
                    break;
                }
            }
            try {
                oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (oriented == null) {
                oriented = bitmap;
            }
            if (bitmap != oriented) {
                bitmap.recycle();
            }
            return oriented;
        }
        return bitmap;
    }

    /**
     * Writes the bitmap at quality 100 to path s, creating parent directories first, and does
     * nothing for a null or recycled bitmap. The extension picks the format: webp, jpg and jpeg
     * map to WEBP and JPEG, case-sensitively. Anything else is saved as PNG after the bitmap is
     * marked as having alpha, so "photo.JPG" becomes a PNG.
     */
    public static void saveBitmap(final Bitmap bitmap, String s) {
        if (bitmap != null && !bitmap.isRecycled()) {
            final File file = new File(s);
            final File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                final FileOutputStream stream = new FileOutputStream(file);
                // the format follows the file extension
                if (s != null && s.length() > 0) {
                    final int lastIndexOf = s.lastIndexOf('.');
                    // With no extension or a trailing dot, s keeps the whole path, which then
                    // falls through to PNG.
                    if (lastIndexOf > -1 && lastIndexOf < s.length() - 1) {
                        s = s.substring(lastIndexOf + 1);
                    }
                }
                final Bitmap.CompressFormat format;
                switch (s) {
                    case "webp": {
                        format = Bitmap.CompressFormat.WEBP;
                        break;
                    }
                    case "jpg":
                    case "jpeg": {
                        format = Bitmap.CompressFormat.JPEG;
                        break;
                    }
                    default: {
                        bitmap.setHasAlpha(true);
                        format = Bitmap.CompressFormat.PNG;
                        break;
                    }
                }
                bitmap.compress(format, 100, stream);
                stream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
