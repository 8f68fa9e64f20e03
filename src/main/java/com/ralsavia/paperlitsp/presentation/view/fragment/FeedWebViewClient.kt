package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.UrlUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FeedWebViewClient(
    private val fragment: RalsaviaFeedsWebFragment,
    progressBar: ProgressBar?,
    webView: WebView?,
    url: String?,
    feeds: RalsaviaFeeds?,
) : ProgressWebViewClient(fragment, progressBar, webView, url) {
    private val feeds: RalsaviaFeeds? = feeds

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        super.onPageFinished(view, url)
        // Runs after the superclass handling and on every finished page, so the content is pushed
        // again on each load.
        loadFeedContent()
    }

    private fun loadFeedContent() {
        // A missing items array, an empty one, or an item without a content key raises
        // JSONException from org.json; it is caught here and only printed, so nothing is loaded.
        try {
            if (feeds == null) return
            val content =
                encodeContent()
            content?.let {
                fragment.getContentHost()?.loadContent(it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun encodeContent(): String? {
        val items: JSONArray? = feeds?.dataAsJsonObject?.getJSONArray("items")
        val item = items?.get(0) as JSONObject?

        return item?.let {
            val value = it["content"].toString()
            val data = value.toByteArray(Charsets.UTF_8)
            // The text is UTF-8 encoded first so non-ASCII characters survive, and Base64.DEFAULT
            // inserts line breaks into long output.
            Base64.encodeToString(data, Base64.DEFAULT)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?,
    ): Boolean {
        if (url?.startsWith("file:///") == true) {
            if (url.contains("ppbt=")) {
                val ppbt = UrlUtils.getQueryParameter(url, "ppbt")
                val intent =
                    Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
                intent.putExtra("forResultCode", 123)
                intent.putExtra("url", url)
                intent.putExtra("ppbt", ppbt)
                intent.putExtra(
                    "BrowserUrlBroadcastReceiver.localData",
                    OpenBrowserLocalParams(
                        "web_template_prefs",
                        "generic",
                    ),
                )
                // Sending through LocalBroadcastManager means only receivers registered in this
                // app's process for that action receive the intent.
                LocalBroadcastManager.getInstance(view!!.context).sendBroadcast(intent)
                return true
            } else {
                view?.loadUrl(url)
                return true
            }
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
