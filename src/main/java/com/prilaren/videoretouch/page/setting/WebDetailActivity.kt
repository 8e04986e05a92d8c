/*
 * Shows a terms-of-use or privacy-policy web page in a WebView. Callers go through the companion's
 * launch helpers, which put the URL and an agreement type into the intent, and onCreate reads both
 * back to load the page and pick the title. The back key steps through the web history before
 * leaving, and onDestroy tears the WebView down.
 */
package com.prilaren.videoretouch.page.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import ui.BaseActivity
import com.hugelettuce.video.retouch.R
import databinding.ActivityWebDetailBinding
import app.dialog.PageClickListener
import app.setting.LinkWebViewClient

// 加载html页面
class WebDetailActivity : BaseActivity() {

    private lateinit var r: ActivityWebDetailBinding
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        r = ActivityWebDetailBinding.inflate(layoutInflater)
        setContentView(r.root)
        setupImmersiveMode(r.rlTopBar)

        // The WebView is kept in a field so that onKeyDown and onDestroy can reach it after setup.
        webView = findViewById(R.id.web_view);
        webView.settings.domStorageEnabled = true               // 开启dom缓存
        webView.settings.javaScriptEnabled = true               // 开启js
        webView.settings.blockNetworkImage = false              // 不阻止网络图加载
        webView.webViewClient = LinkWebViewClient()
        // The URL extra is required: launch always sets it, but an intent without "URL" fails
        // here.
        val url = intent.getStringExtra("URL")!!
        webView.loadUrl(url)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val agreementType = intent.getIntExtra("agreementType", 0)
        // Type 0, which is also the default when the extra is missing, sets the terms-of-use title
        // and 1 sets the privacy-policy title; any other value leaves the title as the layout sets
        // it.
        when (agreementType) {
            0 -> {
                //使用条约
                tvTitle.setText(R.string.terms_of_use)
            }
            1 -> {
                //隐私协议
                tvTitle.setText(R.string.privacy_policy)
            }
        }

        r.ivBack.setOnClickListener(PageClickListener(this, 4))
    }

    override fun onDestroy() {
        // Blank the page and clear its history first, then detach the view from its parent so that
        // destroy() runs on a WebView no longer in the layout.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.tag = null
        webView.clearHistory()
        val parentView = webView.parent as ViewGroup
        parentView.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back moves through pages opened inside the WebView; only when there is no earlier page
        // does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack() // goBack()表示返回webView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object Launcher {
        /**
         * Exposes the companion itself as a static field for Java callers.
         */
        @JvmField
        val LAUNCHER: Launcher = this


        fun openTermsOfUse(context: Context) {
            launch(context, context.getString(R.string.terms_of_use_url), 0)
        }

        fun openPrivacyPolicy(context: Context) {
            launch(context, context.getString(R.string.privacy_policy_url), 1)
        }

        /**
         * @return startSuccess
         */
        fun launch(
            context: Context,
            url: String,
            agreementType: Int,
        ): Boolean {
            // Any exception from building or starting the intent is printed and reported as false,
            // so the caller does not crash.
            try {
                val intent = Intent(context, WebDetailActivity::class.java)
                intent.putExtra("URL", url)
                intent.putExtra("agreementType", agreementType)
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

    }


}
