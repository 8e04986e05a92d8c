package app.setting

import android.webkit.WebView
import android.webkit.WebViewClient

class LinkWebViewClient : WebViewClient() {
    /**
     * Every link is loaded inside this WebView and returning true keeps the system from opening
     * another app for it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        //加载Url
        view.loadUrl(url)
        // 记得消耗掉这个事件。给不知道的朋友再解释一下:
        // Return true if the host application wants to leave the current
        // WebView and handle the url itself, otherwise return false.
        return true
    }
}
