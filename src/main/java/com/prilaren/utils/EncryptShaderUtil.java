/*
 * Loads bytes, bitmaps and shader text from assets, raw resources or file paths, and passes the
 * bytes through a native decrypt routine when decryption is on. A static block loads the native
 * library when the class is first initialized and ends the process if that fails. The singleton
 * needs a Context from init before any asset or raw-resource read, and the isEncrypt flag set
 * there decides whether most public getters decrypt. getShaderFromFullPath always decrypts and
 * getStringFromAsset never does. I/O failures are caught and come back as null or an empty string.
 */
package com.prilaren.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.prilaren.videoretouch.App;

/**
 * 资源解密在so文件中完成
 */
public class EncryptShaderUtil {

    static {
        // Runs once before instance is created; if the library cannot load, it shows a short toast
        // when App.appContext is set and then ends the process with status 0.
        try {
            System.loadLibrary("ArmArchNewEncrypt");
        } catch (Throwable error) {
            if (App.appContext != null) {
                Toast.makeText(App.appContext, "error", Toast.LENGTH_SHORT).show();
            }
            System.exit(0);
        }
    }

    /**
     * Created eagerly; its context stays null until one of the init overloads runs.
     */
    public static EncryptShaderUtil instance = new EncryptShaderUtil();

    /**
     * volatile so that a context set by init on one thread is visible to readers on other threads.
     */
    private volatile Context context;
    //是否加密
    private boolean isEncrypt = false;

    private EncryptShaderUtil() {
    }

    /**
     * Static synchronized, so decryption calls from all threads run one at a time on the class
     * lock.
     */
    private static synchronized native byte[] decryptPictureData(byte[] fBytes);

    //必须要调用
    public void init(Context context) {
        // This overload always turns decryption on.
        this.context = context;
        isEncrypt = true;
    }

    /**
     * Lets callers pick plain or encrypted reads; the flag affects every later public getter
     * except getShaderFromFullPath and getStringFromAsset.
     */
    public void init(Context context, boolean isEncrypt) {
        this.context = context;
        this.isEncrypt = isEncrypt;
    }

    public byte[] getBinFromAsset(String fileName) {
        return privateGetBinFromAsset(fileName, isEncrypt);
    }

    public byte[] getBinFromFullPath(String fullPath) {
        return privateGetBinFromFullPath(fullPath, isEncrypt);
    }

    public Bitmap getImageFromAsset(String fileName) {
        return privateGetImageFromAsset(fileName, isEncrypt);
    }

    public Bitmap getImageFromFullPath(String fullPath) {
        return privateGetImageFromFullPath(fullPath, isEncrypt);
    }

    public String getShaderStringFromAsset(String shaderFile) {
        return privateGetShaderStringFromAsset(shaderFile, isEncrypt);
    }

    public String getShaderFromFullPath(String fullPath) {
        // Decrypts whatever isEncrypt holds; a null read yields an empty string.
        byte[] binFromFullPath = privateGetBinFromFullPath(fullPath, true);
        if (binFromFullPath == null) {
            return "";
        }
        try {
            // UTF-8 is always supported, so the catch is there only because this String
            // constructor declares the checked exception.
            return new String(binFromFullPath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public String getShaderStringFromRaw(int shaderResId) {
        return privateGetShaderStringFromRaw(shaderResId, isEncrypt);
    }

    public String getStringFromAsset(String fileName) {
        try {
            // Never decrypts; a null result from a failed read makes new String throw, and the
            // catch turns that into an empty string.
            byte[] txtBytes = privateGetBinFromAsset(fileName, false);
            return new String(txtBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Reads the whole asset into memory in 1000-byte chunks; e.g. a 2500-byte asset takes reads of
     * 1000, 1000 and 500 bytes before read returns -1.
     */
    private byte[] privateGetBinFromAsset(String name, boolean isEncrypt) {
        try {
            // Throws NullPointerException if init was never called, and the catch then returns
            // null.
            AssetManager am = context.getAssets();
            InputStream is = am.open(name);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] fBytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                return decryptPictureData(fBytes);
            }
            return fBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Uses the same chunked read as the asset path but from the file system, so it works without
     * init's Context.
     */
    private byte[] privateGetBinFromFullPath(String fullPath, boolean isEncrypt) {
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] fBytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                return decryptPictureData(fBytes);
            }
            return fBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on any failure without logging, unlike the byte readers;
     * BitmapFactory.decodeByteArray also returns null when the bytes are not a decodable image.
     */
    private Bitmap privateGetImageFromAsset(String fileName, boolean isEncrypt) {
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] fBytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                fBytes = decryptPictureData(fBytes);
            }
            // When isEncrypt is set, the decrypted bytes are decoded, not the stored ones.
            return BitmapFactory.decodeByteArray(fBytes, 0, fBytes.length);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * File-path counterpart of privateGetImageFromAsset, with the same null-on-failure result.
     */
    private Bitmap privateGetImageFromFullPath(String fullPath, boolean isEncrypt) {
        try {
            InputStream is = new FileInputStream(fullPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] fBytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                fBytes = decryptPictureData(fBytes);
            }
            return BitmapFactory.decodeByteArray(fBytes, 0, fBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null read and a zero-length read both give an empty string.
     */
    private String privateGetShaderStringFromAsset(String shaderFile, boolean isEncrypt) {
        try {
            byte[] shaderBin = privateGetBinFromAsset(shaderFile, isEncrypt);
            if (shaderBin != null && shaderBin.length != 0) {
                return new String(shaderBin, "utf-8");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Catches only IOException, so a null context or a bad resource id, which throws the runtime
     * Resources.NotFoundException, reaches the caller.
     */
    private String privateGetShaderStringFromRaw(int shaderResId, boolean isEncrypt) {
        try {
            Resources rs = context.getResources();

            InputStream is = rs.openRawResource(shaderResId);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] fBytes = byteArrayOutputStream.toByteArray();
            if (isEncrypt) {
                fBytes = decryptPictureData(fBytes);
            }
            // Decodes as UTF-8 after the optional decryption; an empty resource gives an empty
            // string through this same line.
            return new String(fBytes, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }
}
