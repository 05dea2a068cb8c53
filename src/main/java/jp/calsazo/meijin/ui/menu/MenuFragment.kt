/*
 * Shows the account menu screen. After injection, init fills the version label, shows or hides the
 * email and password rows for the signed-in user, and routes every row tap through one onClick
 * dispatcher. Most taps go straight to NavigationAggregator. Logout happens in two steps: onClick
 * asks AccountPresenter to remove the push token, and only onRemovePushTokenSuccess clears the
 * user, empties the app cache and opens the top screen.
 */
package jp.calsazo.meijin.ui.menu

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView

class MenuFragment : BaseFragment(R.layout.fragment_menu), AccountView {
    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var userCtrl: UserCtrl

    private val component: FragmentComponent by bindComponent()
    /**
     * Holds the user id as text, or "-" when its string form is empty; it is passed to the
     * question email template.
     */
    private var userID = ""

    override fun init(view: View) {
        // Must run first, because userCtrl and the other lateinit fields throw if they are read
        // before injection.
        component.inject(this)

        userID = if (TextUtils.isEmpty(userCtrl.user.id.toString())) "-" else userCtrl.user.id.toString()
        requireView().findViewById<TextView>(R.id.textView_Version).text = getString(
            R.string.label_version, "1.2.1"
        )

        // The email row appears only when the user has a mail address. The password row appears
        // only when authorization_service is 0; any other value hides it.
        requireView().findViewById<TextView>(R.id.textView_ChangeEmail).visibility = if (TextUtils.isEmpty(userCtrl.user.mail_address)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.textView_ChangePassword).visibility = if (userCtrl.user.authorization_service == 0L) View.VISIBLE else View.GONE

        // Every row shares one listener, and onClick tells the rows apart by view identity.
        requireView().findViewById<TextView>(R.id.textView_ChangeEmail).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_ChangePassword).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_QA).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_Privacy).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_Temp).setOnClickListener(::onClick)
        requireView().findViewById<ImageView>(R.id.image_Close).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_LogOut).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_LicenseInfo).setOnClickListener(::onClick)
        requireView().findViewById<TextView>(R.id.textView_payment_laws).setOnClickListener(::onClick)
    }

    private fun onClick(v: View) {
        // Looks up each row again and compares it by reference with the tapped view; a view that
        // matches none of them does nothing.
        when {
            v === requireView().findViewById<TextView>(R.id.textView_ChangeEmail) -> navigationAggregator.startChangeEmail()
            v === requireView().findViewById<TextView>(R.id.textView_ChangePassword) -> navigationAggregator.startChangePassword()
            v === requireView().findViewById<TextView>(R.id.textView_QA) -> Utils.createEmailTemplate(requireContext(), userID)
            v === requireView().findViewById<TextView>(R.id.textView_Privacy) -> navigationAggregator.startPolicyFragment()
            v === requireView().findViewById<TextView>(R.id.textView_Temp) -> navigationAggregator.startTermServiceFragment()
            v === requireView().findViewById<ImageView>(R.id.image_Close) -> mMainActivity.onBackPressed()
            // Without a Firebase token, logout does nothing. With one, the actual logout waits for
            // the presenter's success callback.
            v === requireView().findViewById<TextView>(R.id.textView_LogOut) -> userCtrl.getFirebaseToken()?.let {
                accountPresenter.doRemovePushToken(it)
            }
            v === requireView().findViewById<TextView>(R.id.textView_LicenseInfo) -> navigationAggregator.startLicenseInfoFragment()
            v === requireView().findViewById<TextView>(R.id.textView_payment_laws) -> navigationAggregator.startPaymentLawsFragment()
        }
    }

    override fun onRemovePushTokenSuccess() {
        // The callback can arrive after the fragment is detached; in that case it returns early
        // and no logout takes place.
        if (!isAdded) return
        userCtrl.userLogout()
        (activity?.application as MeijinApp).clearCache()
        navigationAggregator.startTopFragment(true)
    }
}
