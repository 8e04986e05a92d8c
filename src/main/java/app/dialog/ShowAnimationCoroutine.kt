/*
 * After 100 ms, selects each star 150 ms apart, clears them all, then calls launchInScope.
 */
package app.dialog

import kotlinx.coroutines.delay

/**
 * 【备注：运行动画】
 */
suspend fun RateStarDialog2.ShowAnimationCoroutine() {
    delay(100L)

    for (star in starViews) {
        star.isSelected = true
        delay(150L)
    }
    for (star in starViews) {
        star.isSelected = false
    }

    launchInScope()
}
