/*
 * Base class that owns one native pointer per object. The pointer is created through the
 * subclass's nativeInit() in the constructor and freed once by destroy(), which zeroes nativeObj
 * so that repeat calls and the finalizer do nothing. The subclasses shown guard their public
 * native calls with a nativeObj == 0 check.
 */
package com.prilaren.vavcomposition.audio;

import java.io.FileDescriptor;

public abstract class NativeObject implements INativeDestroy {

    public long nativeObj;

    public NativeObject() {
        nativeObj = nativeInit();
    }

    public synchronized void destroy() {
        if (nativeObj == 0) {
            return;
        }
        nativeDestroy(nativeObj);
        nativeObj = 0;
    }

    @Override
    public void finalize() throws Throwable {
        if (nativeObj != 0) {
            destroy();
        }
        super.finalize();
    }

    public synchronized long getNativeObj() {
        return nativeObj;
    }

    public String nativeCompatPath(FileDescriptor fd) {
        return nativeCompatPath(nativeObj, fd);
    }

    public native String nativeCompatPath(long nativePtr, FileDescriptor fd);

}
