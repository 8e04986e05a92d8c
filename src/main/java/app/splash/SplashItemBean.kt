/*
 * Data for one onboarding page: a video string and a caption string resource.
 */
package app.splash

import androidx.annotation.StringRes

data class SplashItemBean(
    val video: String,
    @StringRes val text: Int
)
