/*
 * Loads the address passed to newInstance into the layout's WebView with JavaScript enabled. The
 * web callbacks drive the layout's progress bar: it is shown when a page starts, filled with the
 * load percentage, and hidden when the page finishes. The address travels in the arguments, so it
 * survives the fragment being recreated.
 */
package jp.calsazo.meijin.ui.gift

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ui.base.BaseFragment

/**
 * The legal page linked from the point shop's guide row, shown in the app's web view screen with
 * the link's text as its title.
 */
class FragmentPolicy : BaseFragment(R.layout.fragment_webview) {

    companion object {
        private const val ARGS_DIR = "args_dir"

        fun newInstance(dir: String): BaseFragment {
            val fragment = FragmentPolicy()
            val bundle = Bundle()
            bundle.putString(ARGS_DIR, dir)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun init(view: View) {
        val dir = arguments?.getString(ARGS_DIR).orEmpty()
        setupToolbar(getString(R.string.policy_content))

        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The bar is looked up through the fragment's current view on each callback. A
                // callback that arrives after the view is gone finds null and does nothing.
                this@FragmentPolicy.view?.findViewById<ProgressBar>(R.id.progressWeb)?.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                this@FragmentPolicy.view?.findViewById<ProgressBar>(R.id.progressWeb)?.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // newProgress runs from 0 to 100, which matches a ProgressBar's default maximum of
                // 100.
                this@FragmentPolicy.view?.findViewById<ProgressBar>(R.id.progressWeb)?.progress = newProgress
            }
        }
        webView.loadUrl(dir)
    }
}
