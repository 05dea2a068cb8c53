/*
 * Shows one of several fixed pages, chosen by a StaticPage value in the fragment arguments, inside
 * a WebView with JavaScript enabled and a progress bar tied to loading. newInstance stores the
 * value under ARGS_STATIC_PAGE and init reads it back, so the fragment must be created through
 * newInstance or given that same key. The WebViewClient shows the bar when a page starts and hides
 * it when it finishes, and the WebChromeClient feeds it load progress in between. Links the user
 * follows are handed to other apps instead of loading in place, and the final when block sets the
 * toolbar title and loads the chosen page.
 */
package jp.calsazo.meijin.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.StaticPage
import jp.calsazo.meijin.ui.base.BaseFragment

class WebViewFragment : BaseFragment(R.layout.fragment_webview) {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the page, and init, which reads it.
         */
        const val ARGS_STATIC_PAGE = "args_static_page"
        fun newInstance(staticPage: StaticPage): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARGS_STATIC_PAGE, staticPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun init(view: View) {
        // The cast is to a non-null type, so arguments without this key throw here instead of
        // yielding null.
        val page = arguments?.getSerializable(ARGS_STATIC_PAGE) as StaticPage

        // A software layer draws the web view without hardware acceleration.
        requireView().findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                // The safe call leaves the page untouched if the layout has no progressWeb view.
                requireView().findViewById<ProgressBar>(R.id.progressWeb)?.let { progressBar ->
                    progressBar.visibility = View.GONE
                }

                super.onPageFinished(view, url)
            }

            // Returning true for every request stops the web view from navigating by itself.
            // mailto links go to an email app through ACTION_SENDTO, and any other link goes
            // through ACTION_VIEW; for example, a tapped https link opens in whatever app handles
            // it, usually a browser.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let { redirectUri ->
                    try {
                    if (redirectUri.toString().startsWith("mailto:")) {
                        startActivity(
                            Intent(
                                Intent.ACTION_SENDTO,
                                redirectUri
                            )
                        )
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                redirectUri
                            )
                        )
                    }
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can handle this link, so it is not opened.
                    }
                }
                // Reached even when the request or its URL is null, so such a navigation is also
                // dropped.
                return true
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                requireView().findViewById<ProgressBar>(R.id.progressWeb)?.let { progressBar ->
                    progressBar.visibility = View.VISIBLE
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
            ) {
                // Every HTTP authentication challenge, from any host or realm, is answered with
                // the same fixed user name and password.
                handler?.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD")
            }
        }
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            // Progress runs from 0 to 100 while a page loads; hiding the bar is left to
            // onPageFinished.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                requireView().findViewById<ProgressBar>(R.id.progressWeb)?.apply {
                    progress = newProgress
                }
            }
        }
        // Each page sets its own toolbar title and address; the license page loads from the app's
        // bundled assets instead of the network.
        when (page) {
            StaticPage.TERM_SERVICE -> {
                // Term use
                val title = getString(R.string.label_screen_term_of_service)
                setupToolbar(title)
                requireView().findViewById<WebView>(R.id.webView)
                    .loadUrl("https://service.example/terms/and.html")
            }
            StaticPage.POLICY -> {
                // Privacy Page
                val titleEmail = getString(R.string.label_privacy_policy)
                setupToolbar(titleEmail)
                requireView().findViewById<WebView>(R.id.webView)
                    .loadUrl("https://www.publisher.example/app_privacy_policy")
            }
            StaticPage.LICENSE_INFO -> {
                val titleEmail = getString(R.string.label_license_info)
                setupToolbar(titleEmail)
                requireView().findViewById<WebView>(R.id.webView)
                    .loadUrl("file:///android_asset/license/licenses.html")
            }
            StaticPage.PAYMENT_LAWS -> {
                val titleEmail = getString(R.string.label_payment_laws)
                setupToolbar(titleEmail)
                requireView().findViewById<WebView>(R.id.webView)
                    .loadUrl("https://service.example/fundSettlement/web.html")
            }
        }
    }
}
