/*
 * Answers platform version checks and treats a preview build whose codename is at or past the
 * target as that release. When the object loads, it also reads several SDK extension versions
 * through a helper. The helper is reached only on R or later, and -1 is stored on older versions.
 */
package app.sdk.compat

import android.annotation.SuppressLint
import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi
import java.util.Locale

object SdkVersions {

    fun isAtLeastS() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        true
    } else {
        // On R, a preview build counts too, so codename "S" gives true while "REL" gives false.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isAtLeastCodename("S")
    }

    fun isAtLeastTiramisu() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        true
    } else {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && isAtLeastCodename("Tiramisu")
    }

    // Extension versions are read once when this object initializes; the values are not used
    @SuppressLint("WrongConstant")
    private val privacySandboxVersion =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(
                Build.VERSION_CODES.R
            )
        } else {
            -1
        }

    @SuppressLint("WrongConstant")
    private val adServicesVersion =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensionsHelper.getExtensionVersion(
                Build.VERSION_CODES.S
            )
        } else {
            -1
        }

    private val uniqueId =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            SdkExtensionsHelper.getExtensionVersion(
                Build.VERSION_CODES.TIRAMISU
            )
        } else {
            -1
        }

    @SuppressLint("WrongConstant")
    private val measurement =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            SdkExtensionsHelper.getExtensionVersion(
                SdkExtensionsHelper.AD_SERVICES
            )
        } else {
            -1
        }

    /**
     * Kept in its own object so the SdkExtensions call sits behind the API 30 requirement, and
     * every caller above checks for R first.
     */
    @RequiresApi(30)
    private object SdkExtensionsHelper {
        fun getExtensionVersion(version: Int): Int = SdkExtensions.getExtensionVersion(version)
        const val AD_SERVICES = 1_000_000
    }

    fun isAtLeastCodename(codename: String): Boolean {
        val deviceCode = Build.VERSION.CODENAME
        // Release builds report REL and never count as a preview of a later version.
        if ("REL" == deviceCode) {
            return false
        }

        // This is a plain string comparison after uppercasing: "TIRAMISU" >= "S" is true, while
        // "R" >= "S" is false.
        return deviceCode.uppercase(Locale.ROOT) >= codename.uppercase(Locale.ROOT)
    }
}
