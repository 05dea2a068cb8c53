/*
 * Shows the details of one point-exchange product and runs its exchange flow. init reads the
 * product id from the arguments and requests the details; the success callback fills the views
 * through setData and caches the product in MeijinApp.apayProduct. The use-point button asks for
 * the user's email. The email callback then either offers email registration or confirms the
 * exchange. A finished exchange shows an alert that leads to the exchange history. If an API call
 * fails, the cached product is shown only when its id matches.
 */
package jp.calsazo.meijin.ui.reward

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.loadThumbnailMonoPoint
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.ApayProductDTO
import jp.calsazo.meijin.models.response.ApayProductResponse
import jp.calsazo.meijin.models.response.ListApayProductResponse
import jp.calsazo.meijin.presenter.PointPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IAlertDialogListener
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.PointView

class RewardApayProductFragment : BaseFragment(R.layout.fragment_reward_apay_product_details), PointView {

    /**
     * Only delegates to the PointView default; this screen does not handle product lists.
     */
    override fun onGetListApayProductSuccess(data: ListApayProductResponse) {
        super<PointView>.onGetListApayProductSuccess(data)
    }

    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var pointPresenter: PointPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Assigned only in setData, after a details load or a cache fallback; the email and exchange
     * callbacks read it without checking.
     */
    private lateinit var mData: ApayProductDTO

    /**
     * Stays 0 until the arguments are read in init; it is later passed to email registration to
     * identify this product.
     */
    private var mProdId: Long = 0;

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0925)
        setupToolbar(
            title = getString(R.string.title_product_details),
            allowBack = true,
        )

        val mString: String = getString(R.string.begin)
        val mSS = SpannableString(mString)
        // The underline spans the whole string, from index 0 to its length.
        mSS.setSpan(UnderlineSpan(), 0, mString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.btn_web_link).text = mSS

        requireView().findViewById<LinearLayout>(R.id.btn_use_point).setOnClickListener { onUsePoint(it) }
        requireView().findViewById<TextView>(R.id.btn_web_link).setOnClickListener { onOpenWebLink(it) }

        // Without arguments no request is sent and the views stay unfilled.
        arguments?.let {
            mProdId = it.getLong(KEY_PROD_ID)
            pointPresenter.doGetApayProductDetails(mProdId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before super so the @Inject fields are set before the base fragment
        // builds the view.
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onOpenWebLink(view: View) {
        // Tap debounce: the view becomes unclickable and is re-enabled 600 ms later, so a double
        // tap opens the link only once.
        if (view.isClickable){
            view.isClickable = false

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(mData.link_url)
            startActivity(i)

            view.postDelayed({ view.isClickable = true}, 600)
        }
    }

    private fun onUsePoint(view: View) {
        // Taps before the details have loaded are ignored because mData is not yet initialized.
        if (view.isClickable && ::mData.isInitialized){
            view.isClickable = false

            val bundle = Bundle()
            bundle.putString("item_name", mData.product_name)
            bundle.putString("virtual_currency_name", getString(R.string.fa_apay))
            // Sent as text, so a required_apay of 500 becomes "500".
            bundle.putString("value", mData.required_apay.toString())

            faUtils.pushActionEvent(R.string.fa_select_item, bundle)

            // The exchange continues in onGetMyEmailSuccess once the email arrives.
            pointPresenter.doGetMyEmail()

            view.postDelayed({ view.isClickable = true}, 600)
        }
    }

    override fun onGetApayProductDetailsSuccess(data: ApayProductResponse) {
        super<PointView>.onGetApayProductDetailsSuccess(data)

        // The response is asynchronous and may arrive after detaching, when requireView and
        // getString would throw.
        if (!isAdded) return

        setData(data.apay_product)
        // Cached so that loadAPIFail can redisplay this product if a later call fails.
        MeijinApp.apayProduct = data.apay_product
    }

    override fun onGetMyEmailSuccess(email: String?) {
        super<PointView>.onGetMyEmailSuccess(email)

        if (!isAdded) return

        // A null or empty email leads to the registration prompt instead of the exchange
        // confirmation.
        if (email.isNullOrEmpty()) {
            AlertUtils.showConfirmAlert(
                context = requireContext(),
                message = getString(R.string.msg_register_email_to_exchange),
                okTitle = getString(R.string.label_action_confirm),
                cancelTitle = getString(R.string.label_action_no),
                callback = { _: DialogInterface?, i: Int ->
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        navigationAggregator.startRegisterEmailInReward(mProdId)
                    }
                }
            )
        } else {
            AlertUtils.showConfirmAlert(
                context = requireContext(),
                message = getString(R.string.msg_point_exchange, mData.required_apay.toString(), mData.product_name),
                okTitle = getString(R.string.label_action_confirm),
                cancelTitle = getString(R.string.label_action_no),
                callback = { _: DialogInterface?, i: Int ->
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        // The exchange uses the id from the loaded product data, not the id from
                        // the arguments.
                        pointPresenter.doApayExchange(mData.id)
                    }
                }
            )
        }
    }

    override fun onApayExchangeSuccess() {
        super<PointView>.onApayExchangeSuccess()

        if (!isAdded) return

        // The comparison with true treats a null flag the same as false.
        val msg = if (mData.is_sega_catcher_online_ticket == true) {
            getString(R.string.msg_exchange_complete_in_case_serial_code)
        } else {
            getString(R.string.msg_exchange_complete)
        }

        AlertUtils.showAlert(
            context = requireContext(),
            message = msg,
            action = getString(R.string.label_action_confirm),
            listener = object : IAlertDialogListener {
                override fun actionDoneClick() {
                    // Runs only when the user confirms the completion alert.
                    navigationAggregator.startListExchangeHistoryFragment()
                }
            })
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)

        // Fall back to the product cached by the last successful details request, if it is this product
        MeijinApp.apayProduct?.takeIf { it.id == mProdId }?.let {
            mProdId = it.id
            setData(MeijinApp.apayProduct)
            // Clearing the cache means a second failure will not restore the product again.
            MeijinApp.apayProduct = null
        }
    }

    private fun setData(
        data: ApayProductDTO?
    ) {
        // When the fragment is detached this returns quietly, even for null data.
        if (!isAdded) return

        data?.let {
            requireView().findViewById<ImageView>(R.id.image_reward)
                .loadThumbnailMonoPoint(it.image_url, false)
            requireView().findViewById<TextView>(R.id.tv_title).text = it.product_name
            requireView().findViewById<TextView>(R.id.tv_content).text = it.product_text
            // Utils.convertDecimalFormat combines the required points with the label string.
            requireView().findViewById<TextView>(R.id.tv_trade_point).text =
                Utils.convertDecimalFormat(getString(R.string.label_trade_point), it.required_apay)

            // The link button is only ever made visible here, never hidden; an empty or null URL
            // leaves its visibility unchanged.
            if (!it.link_url.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.btn_web_link).visibility = View.VISIBLE
            }

            // mData is assigned only after every view has been filled.
            mData = it
        } ?: throw NullPointerException()
    }

    companion object {
        private const val KEY_PROD_ID = "product_id"
        /**
         * Stores the id under KEY_PROD_ID, which is the key init reads back.
         */
        fun newInstance(prodId: Long): RewardApayProductFragment {
            return RewardApayProductFragment().apply {
                arguments = bundleOf(
                    KEY_PROD_ID to prodId
                )
            }
        }
    }
}
