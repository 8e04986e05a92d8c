package region;

import java.util.Locale;

/**
 * Whether the device language or region is the domestic (Chinese mainland) one.
 */
public final class RegionUtil {
    public static boolean isDomesticLanguage() {
        // The default locale is read on each call and nothing is cached.
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static boolean isDomesticRegion() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
