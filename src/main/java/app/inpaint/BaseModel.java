/*
 * Base for native models: loadModel reads the model bytes from modelPath and passes them with
 * modelType to the subclass's createHandle, storing the returned handle. A handle of -1 means not
 * loaded.
 */
package app.inpaint;

import com.prilaren.utils.EncryptShaderUtil;

import app.bitmap2.ArgbBitmapInfo;
import app.bitmap2.PixelBitmapInfo;
import app.device.DeviceManager;

public abstract class BaseModel {
    public String modelPath;
    public long nativeHandle = -1;
    public final Object handleLock = new Object();
    // model type passed to the native loader
    public int modelType = 301;

    public BaseModel(String modelPath) {
        this.modelPath = modelPath;
    }

    public final Object getLock() {
        return handleLock;
    }

    public final long getHandle() {
        return nativeHandle;
    }

    public final void setHandle(long handle) {
        this.nativeHandle = handle;
    }

    public abstract long createHandle(int modelType, byte[] bytes);
    public abstract void releaseHandle(long handle);
    public abstract void inpaint(long handle, PixelBitmapInfo bitmapInfo, ArgbBitmapInfo floatArray);

    public final void loadModel() {
        if (!DeviceManager.apiAvailable) {
            return;
        }

        // Loads at most once; a null or empty byte array leaves the handle at -1 so a later call
        // can retry.
        if (this.nativeHandle != -1) {
            return;
        }

        byte[] bytes = EncryptShaderUtil.instance.getBinFromFullPath(modelPath);
        if (bytes != null && bytes.length != 0) {
            // The handle is written under handleLock, the same lock getLock exposes.
            synchronized (handleLock) {
                this.nativeHandle = createHandle(modelType, bytes);
            }
        }
    }
}
