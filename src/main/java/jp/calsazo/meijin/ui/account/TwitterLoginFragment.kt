/*
 * Shows a full-screen WebView dialog that runs the Twitter login or sign-up web flow and turns the
 * final callback URL into a LoginResponse. newInstance stores the mode in the arguments.
 * setupWebView, run from onActivityCreated, reads that mode to pick the start address and loads it
 * through ServerSetting.rewrite. The WebViewClient's URL-loading hooks call handleUrlFinal, which
 * acts only on a URL containing app-callback: it reads the tokens or error details from the query,
 * dismisses the dialog and reports through _iTokenSNSCallback. That callback must be set before
 * the callback URL arrives, or the result is dropped.
 */
package jp.calsazo.meijin.ui.account

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import jp.calsazo.meijin.R
import jp.calsazo.meijin.api.ServerSetting
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.TokenDTO
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.utils.LogUtil

class TwitterLoginFragment : DialogFragment() {
    /**
     * Receives either the parsed tokens or the server error; while null, results are discarded
     * when the dialog closes.
     */
    var _iTokenSNSCallback: iTokenSNSCallback? = null

    companion object {
        /**
         * Bundle key for the login flag; the private setter stops code outside the companion from
         * reassigning it.
         */
        var LOGIN_TWITTER = "LOGIN_TWITTER"
            private set

        /**
         * isLogin true makes setupWebView load the login address, and false the sign-up address.
         */
        fun newInstance(isLogin: Boolean): TwitterLoginFragment {
            return TwitterLoginFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(LOGIN_TWITTER, isLogin)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_twitter_login, container)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
        return view
    }

    /**
     * Builds a full-screen, white, untitled dialog in place of the default one; DialogFragment
     * later installs the inflated fragment view as its content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val layout = RelativeLayout(activity)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog = Dialog(activity, R.style.AppTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // clearing FLAG_DIM_BEHIND leaves those windows undimmed.
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These lookups run after onCreateView, since requireView throws before a view exists.
        val tvToolbar = requireView().findViewById<TextView>(R.id.tvToolbarName)
        tvToolbar.text = getString(R.string.title_twitter_login_screen)

        val btnActionLeft = requireView().findViewById<ImageButton>(R.id.btnActionLeft)
        btnActionLeft.visibility = View.GONE

        val btnActionRight = requireView().findViewById<ImageButton>(R.id.btnActionRight)
        btnActionRight.visibility = View.VISIBLE
        // Closes the dialog without calling _iTokenSNSCallback.
        requireView().findViewById<ImageButton>(R.id.btnActionRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@TwitterLoginFragment.dismiss()
            }
        })

        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Defaults to sign-up; when there are no arguments or no LOGIN_TWITTER key, the sign-up
        // address is kept.
        var url = "https://api.service.example/sign-up/twitter"
        arguments?.let { args ->
            if (args.containsKey(LOGIN_TWITTER)) {
                var isLogin = args.getBoolean(LOGIN_TWITTER)
                if (isLogin) {
                    url = "https://api.service.example/login/twitter"
                }
            }
        }

        requireView().findViewById<WebView>(R.id.wvTwitter).apply {
            settings.run {
                domStorageEnabled = true
                loadsImagesAutomatically = true
                javaScriptEnabled = true
                setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                // A wide viewport with overview mode fits the page width to the screen; pinch zoom
                // is on, but the on-screen zoom buttons are hidden.
                loadWithOverviewMode = true

                useWideViewPort = true
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Progress runs from 0 to 100. At 100 the bar hides; otherwise the bar is
                    // shown, and a value such as 40 is set directly as its progress.
                    if (newProgress == 100) {
                        requireView().findViewById<ProgressBar>(R.id.horizontalProgress)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.horizontalProgress)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.horizontalProgress)?.progress =
                            newProgress
                    }
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    handleUrlFinal(url)
                    return super.shouldOverrideUrlLoading(view, request)
                }

                // The older String-based hook: a non-null URL is passed to handleUrlFinal, and the
                // default result still decides whether the WebView loads it.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let {
                        handleUrlFinal(it)
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                }
            }
        }
        LogUtil.log("url: $url")
        // The logged url is the value before ServerSetting.rewrite is applied.
        requireView().findViewById<WebView>(R.id.wvTwitter).loadUrl(ServerSetting.rewrite(url))
    }

    /**
     * Returns true for any URL without app-callback, and false once a callback URL has been
     * processed.
     */
    fun handleUrlFinal(url: String) : Boolean {
        if (url.contains("app-callback")) {
            val parsedUrl = Uri.parse(url)
            // Keys such as error[message] are looked up by name with the brackets included.
            var tokenAccess = parsedUrl.getQueryParameter("access_token")
            var tokenRefresh = parsedUrl.getQueryParameter("refresh_token")
            var message_error = parsedUrl.getQueryParameter("error[message]")
            var code_error = parsedUrl.getQueryParameter("error[code]")
            // Success needs both tokens; if either one is missing, the error branch runs even when
            // the other is present.
            if (null != tokenAccess && null != tokenRefresh) {
                var idStr = parsedUrl.getQueryParameter("id")
                // id falls back to 0 when absent; a non-numeric value makes toLong throw
                // NumberFormatException.
                var id = 0L
                if (null != idStr) {
                    id = idStr.toLong()
                }
                var nickName = parsedUrl.getQueryParameter("nickname")
                var loginResponse = LoginResponse()
                loginResponse.token = TokenDTO(tokenAccess, tokenRefresh)
                loginResponse.me = UserDTO(id, nickname = nickName)
                // Hides and stops the WebView before dismissing, then hands the response to the
                // callback.
                requireView().findViewById<WebView>(R.id.wvTwitter)?.setVisibility(View.GONE)
                requireView().findViewById<WebView>(R.id.wvTwitter)?.stopLoading()
                dismiss()
                _iTokenSNSCallback?.callbackToken(loginResponse)
            } else {
                dismiss()
                // Without both error fields, the dialog closes and neither callback method runs.
                if (null != message_error && null != code_error) {
                    _iTokenSNSCallback?.callbackError(message_error, code_error)
                }
            }
            return false
        }
        return true
    }
}
