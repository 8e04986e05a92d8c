/*
 * Background job that prepares a file and opens the system share sheet for it. For an image whose
 * path names no jpg, jpeg or png, it looks for fully transparent pixels in a small decode. It then
 * copies the file into the cache folder with a .png or .jpg name and shares the copy. The intent
 * is built on the main thread, where the resulting Uri is stored in the Sharer's shareUri before
 * the chooser opens.
 */
package app.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prilaren.videoretouch.App;

import java.io.File;

public final class ShareTask implements Runnable {
    public final String  targetPackage;
    public final Sharer helper;
    public final String  path;
    public final int     mediaType;
    public final boolean trimTransparent;

    public ShareTask(Sharer helper, String path, int mediaType, String targetPackage) {
        this.helper = helper;
        this.path = path;
        this.mediaType = mediaType;
        this.trimTransparent = true;
        this.targetPackage = targetPackage;
    }

    @Override
    public final void run() {
        String path = this.path;
        if (mediaType == 1) {
            if (trimTransparent) {
                final String TAG_FOR_IMAGE = "jpg";
                // This is a substring test, not a suffix test: a folder named jpgs anywhere in the
                // path also counts as valid.
                boolean fileValid = !TextUtils.isEmpty(path) && (path.contains(TAG_FOR_IMAGE) || path.contains("jpeg") || path.contains("png"));
                // 没有图片后缀时，复制为带 .png/.jpg 后缀的缓存文件再分享
                if (!fileValid) {
                    String filePath = path;
                    boolean isHandled = false;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    if (filePath != null) {
                        // With inJustDecodeBounds set, decodeFile only fills outWidth and
                        // outHeight and returns no pixels.
                        options.inJustDecodeBounds = true;
                        Bitmap decodeBitmap = BitmapFactory.decodeFile(filePath, options);
                        if (decodeBitmap != null) {
                            decodeBitmap.recycle();
                        }

                        // Pre-store orientation width and height
                        int rotation = BitmapDecoder.readRotation(filePath);
                        // A rotation of 90 or 270 swaps the stored size, so 4000x3000 becomes
                        // 3000x4000.
                        if (rotation % 180 != 0) {
                            int temp = options.outWidth;
                            options.outWidth = options.outHeight;
                            options.outHeight = temp;
                        }
                    }

                    int rounded = 0;

                    String corePath = filePath;
                    Bitmap peesBitmap = null;
                    // A null path leaves both sizes at 0 and takes the direct decode. An
                    // out-of-memory error leaves the bitmap null, and the copy then gets .jpg.
                    try {
                        // 对缩略图进行像素检测
                        if (options.outHeight <= 100 && options.outWidth <= 100) {
                            // 无需压缩
                            peesBitmap = BitmapFactory.decodeFile(corePath);
                        } else {
                            peesBitmap = BitmapDecoder.decodeThumbnail(corePath);
                        }
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                    if (peesBitmap != null) {
                        int width = peesBitmap.getWidth();
                        int height = peesBitmap.getHeight();
                        // 检测是否存在完全透明的像素
                        bl1:
                        for (int i = 0; i < width; i++) {
                            for (int j = 0; j < height; j++) {
                                int pixelColor = peesBitmap.getPixel(i, j);
                                // The shift is signed, so only an alpha of exactly 0 gives 0:
                                // 0x00FFFFFF gives 0, while 0xFF000000 gives -1.
                                int i_alpha = pixelColor >> 24;

                                if (i_alpha == 0) {
                                    rounded = 1;
                                    // Leaves both loops at the first transparent pixel.
                                    break bl1;
                                }
                            }
                        }
                        BitmapDecoder.recycleBitmap(peesBitmap);
                        isHandled = (rounded != 0);
                    }
                    final boolean include = isHandled;
                    // Transparent content gets .png and anything else gets .jpg. The copy goes to
                    // cacheShareImage/<millis><ext> in the external cache, or in the internal
                    // cache when there is no external one.
                    final String ext = include ? ".png" : ".jpg";
                    final String out = "cacheShareImage" + File.separator + System.currentTimeMillis() + ext;
                    String dcim = App.appContext.getExternalCacheDir() != null 
                        ? (App.appContext.getExternalCacheDir() + File.separator + out)
                        : (App.appContext.getCacheDir() + File.separator + out);
                    // copyFile creates the cacheShareImage folder through ensureFile.
                    FileUtil.copyFile(this.path, dcim);
                    path = dcim;
                }
            }
        }

        final String finalPath = path;
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public final void run() {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType(mediaType == 1 ? "image/*" : "video/*");
                // On API 24 and above a FileProvider content Uri is used, and its authority must
                // match a provider declared for the app. If the Uri cannot be made, shareUri
                // becomes null and no chooser opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        String packageName = App.appContext.getPackageName();
                        String authority = packageName + ".fileprovider";
                        helper.shareUri = FileProvider.getUriForFile(App.appContext, authority, new File(finalPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        helper.shareUri = null;
                        return;
                    }
                } else {
                    helper.shareUri = Uri.fromFile(new File(finalPath));
                }
                share.putExtra("android.intent.extra.STREAM", helper.shareUri);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content Uri.
                share.addFlags(1);
                // An empty target package leaves the choice to any app that accepts the type.
                if (!TextUtils.isEmpty(targetPackage))
                {
                    share.setPackage(targetPackage);
                }
                helper.activity.startActivity(Intent.createChooser(share, helper.chooserTitle));
            }
        });
    }

}
