/*
 * Reports whether the device has a network with internet capability. On Android M and later it
 * checks the capabilities of the active network, and below M it uses the deprecated active network
 * info.
 */
package app.network2

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/**
 * 网络判断的工具
 */
@SuppressLint("MissingPermission")
object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = systemService as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.getActiveNetwork()
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // Only the internet capability is checked, and a null capabilities object counts as
            // not connected.
            return (networkCapabilities != null
                    && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
        }

        val networkInfo = connectivityManager.activeNetworkInfo
        // A null network info gives false, as does an inactive connection.
        return networkInfo != null && networkInfo.isConnected()
    }
}
