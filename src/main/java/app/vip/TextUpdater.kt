/*
 * Hands each non-null string to the video banner as its data source, and ignores null.
 */
package app.vip

import com.prilaren.videoretouch.page.vip.VipActivity

class TextUpdater(private val activity: VipActivity) :
    Function1<String?, Unit> {
    override fun invoke(value: String?) {
        if (value != null) {
             activity.videoBanner.setDataSource( value)
        }
    }
}
