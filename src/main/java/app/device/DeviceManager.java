package app.device;

/**
 * What the device offers the native models.
 */
public final class DeviceManager {
    /**
     * Whether the native model API can be used on this device; models are loaded only then.
     */
    public static boolean apiAvailable = true;

    /**
     * No instances; the flag is a static shared by the whole process.
     */
    private DeviceManager() {
    }
}
