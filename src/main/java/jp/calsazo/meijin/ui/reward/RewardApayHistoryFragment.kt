/*
 * Shows the details of one reward exchange history entry, chosen by its id. newInstance puts the
 * id into the fragment arguments. init reads the id back and asks AccountPresenter for the
 * details. The presenter answers through the AccountView callback onGetApayHistoryDetailsSuccess,
 * which stores the entry in mData and fills the views. The web-link button reads its URL from
 * mData, so it depends on that callback having run first.
 */
package jp.calsazo.meijin.ui.reward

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
import android.widget.TextView
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.loadThumbnailMonoPoint
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.ApayHistoryDTO
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView

class RewardApayHistoryFragment : BaseFragment(R.layout.fragment_reward_apay_history_details),
    AccountView {

    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Stays 0 until init reads the id from the arguments.
     */
    private var mHistoryId: Long = 0
    /**
     * Set only by the success callback and read by onOpenWebLink.
     */
    private lateinit var mData: ApayHistoryDTO

    companion object {
        private const val KEY_HISTORY_ID = "history_id"

        fun newInstance(historyId: Long) =
            RewardApayHistoryFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_HISTORY_ID, historyId)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before super.onCreateView so the @Inject fields are filled before the
        // view is set up.
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0926)
        setupToolbar(getString(R.string.title_product_details), true)
        val text = getString(R.string.begin)
        val spannableString = SpannableString(text);
        // The underline spans the whole label, from 0 to its length; EXCLUSIVE_EXCLUSIVE means
        // text inserted at either edge is not underlined.
        spannableString.setSpan(UnderlineSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.btn_web_link).text = spannableString
        requireView().findViewById<TextView>(R.id.btn_web_link).setOnClickListener { onOpenWebLink((it)) }

        // Get data from arguments
        arguments?.let {
            // Bundle.getLong returns 0 if the key is absent. With no arguments at all, no request
            // is sent.
            mHistoryId = it.getLong(KEY_HISTORY_ID)

            accountPresenter.doGetApayHistoryDetails(mHistoryId)
        }
    }

    private fun onOpenWebLink(view: View) {
        // The button turns itself off for 600 ms after a tap, so a quick double tap opens the link
        // only once.
        if (view.isClickable) {
            view.isClickable = false
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(mData.apay_product!!.link_url)
            startActivity(intent)
            view.postDelayed({
                view.isClickable = true
            }, 600)
        }

    }

    override fun onGetApayHistoryDetailsSuccess(data: ApayHistoryResponse) {
        super.onGetApayHistoryDetailsSuccess(data)

        // The response can arrive after the fragment has been detached; returning here avoids
        // requireView throwing.
        if(!isAdded) return
        mData = data.apay_exchange_history!!
        mData.apay_product?.apply {
            requireView().findViewById<ImageView>(R.id.image_reward).loadThumbnailMonoPoint(this.image_url, false)
            requireView().findViewById<TextView>(R.id.tv_title).text = this.product_name
            requireView().findViewById<TextView>(R.id.tv_content).text = this.product_text
            requireView().findViewById<TextView>(R.id.tv_trade_point).text = Utils.convertDecimalFormat("%s",this.required_apay)

            // The link button is made visible only when the product has a non-empty link_url.
            if(!link_url.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.btn_web_link).visibility = View.VISIBLE
            }
        }
        // Reformats the ISO-style timestamp with its zone offset into a year/month/day date with
        // slashes.
        requireView().findViewById<TextView>(R.id.tv_datetime).text = DateTimeUtil.convertDateFormat(mData.created_at!!, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy/MM/dd")

    }

}
