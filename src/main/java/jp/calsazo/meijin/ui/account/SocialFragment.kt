/*
 * Presents a bottom sheet offering LINE and Twitter sign-in, passes the chosen option to callBack
 * and then closes itself. The caller should set callBack and isLogin before the sheet's view is
 * created, because onViewCreated reads isLogin only once to choose between login and sign-up
 * labels. Each button handler calls at most one callback method and then dismisses, so nothing is
 * kept after a choice.
 */
package jp.calsazo.meijin.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import jp.calsazo.meijin.R
import jp.calsazo.meijin.widget.OnSingleClickListener

class SocialFragment : BottomSheetDialogFragment() {
    /**
     * Receives the chosen provider; when null, tapping a provider button only dismisses the sheet.
     */
    var callBack: LoginCallback? = null
    /**
     * Read only in onViewCreated, so changing it after the view exists does not relabel anything;
     * false switches all three texts to sign-up wording.
     */
    var isLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so that the custom bottom sheet theme
        // takes effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.layout_social_login, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById<View>(R.id.btnOpenOtherService) as TextView).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.icon_drawerdown,
            0
        )
        (requireView().findViewById<View>(R.id.btnOpenOtherService) as TextView).setOnClickListener(object :
            OnSingleClickListener() {
            // Moves the arrow drawable from the end of the text to its start, then closes without
            // calling any callback.
            override fun onSingleClick(v: View) {
                (requireView().findViewById<View>(R.id.btnOpenOtherService) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_drawerup,
                    0,
                    0,
                    0
                )
                dismiss()
            }
        })
        (requireView().findViewById<View>(R.id.btnLoginWithLine) as LinearLayout).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                callBack?.callLoginLine()
                dismiss()
            }
        })
        (requireView().findViewById<View>(R.id.btnLoginWithTwitter) as LinearLayout).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                callBack?.callLoginTwitter()
                dismiss()
            }
        })

        // When isLogin is true, the labels stay as the layout inflated them.
        if (!isLogin) {
            (requireView().findViewById<TextView>(R.id.btnOpenOtherService)).text =
                getString(R.string.label_btn_register_social)
            (requireView().findViewById<TextView>(R.id.tvLoginLine)).text =
                getString(R.string.label_btn_sign_up_line)
            (requireView().findViewById<TextView>(R.id.tvLoginTwitter)).text =
                getString(R.string.label_btn_sign_up_twitter)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().findViewById<View>(R.id.social_view) as LinearLayout).visibility =
            View.VISIBLE
    }
}
