/*
 * Runs a shop screen that shows the user's point balance and sells point products through a Google
 * Play billing library. After init, getData asks the presenter for the balance, and
 * onGetMyAmazingPointSuccess then either loads the product list or, after a row tap, starts a Play
 * purchase for the chosen row. The product list fills mArrPoint, and processGetData polls
 * getListSkuDetails every second until Play listing details are merged into those rows. A finished
 * Play purchase is consumed and sent to the presenter, whose success callback refreshes the
 * balance and shows a dialog. The flags mIsCheckTokenExpired, mDenyCallListProduct, mIsReceiveData
 * and mStopLoop carry state between these asynchronous callbacks.
 */
package jp.calsazo.meijin.ui.gift

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import com.anjlab.android.iab.v3.TransactionDetails
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListGiftAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.PointDTO
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListPurchaseProductResponse
import jp.calsazo.meijin.presenter.PurchasePresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.view.PurchaseView
import jp.calsazo.meijin.widget.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_point_shop.*

class FragmentGiftShop : BaseFragment(R.layout.fragment_point_shop),
    ItemClickListener,
    PurchaseView,
    SwipeRefreshLayout.OnRefreshListener,
    BillingProcessor.IBillingHandler {

    @Inject
    lateinit var purchasePresenter: PurchasePresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    // Holds the listing details from the last successful merge; it is only written in
    // getListSkuDetails.
    private var skuList: List<SkuDetails>? = null
    // Set by pull-to-refresh so that the next product list replaces mArrPoint instead of being
    // appended to it.
    private var mIsNeedRefresh: Boolean = false
    // Becomes true once getListSkuDetails has merged listing details; the polling runnable reads
    // it to stop rescheduling.
    private var mIsReceiveData = false
    // Index into mArrPoint of the tapped row, read when the balance arrives and again when the
    // server purchase succeeds; it stays -1 until a tap.
    private var mPositionSelected = -1
    // Backing list shared with the adapter, so a change here only shows after
    // notifyDataSetChanged.
    private val mArrPoint = arrayListOf<PointDTO>()
    // Marks a balance request that came from a row tap, so the balance callback starts a purchase
    // instead of loading products.
    private var mIsCheckTokenExpired = false
    private val component: FragmentComponent by bindComponent()
    // The no-argument Handler binds to the looper of the thread that creates the fragment; the
    // polling runnable is posted here.
    private val mHandler = Handler()
    private lateinit var mRunnable: Runnable
    // When set, the next run of the polling runnable clears both loop flags and ends the loop.
    private var mStopLoop = false
    // Set after a server-side purchase so that the following balance reply skips reloading the
    // product list; that reply clears it again.
    private var mDenyCallListProduct = false
    // Created in init and released in onDestroy; the other uses dereference it with !!, so they
    // need init to have run first.
    private var bp: BillingProcessor? = null
    // Only becomes true after the library reports initialization; purchaseAction refuses to buy
    // before then.
    private var readyToPurchase = false

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0700)
        setupBillingProcessor()
        setupToolbar(getString(R.string.label_amazing_purchase), false)
        btnActionRight.visibility = View.VISIBLE
        btnActionRight.setOnClickListener {
            mMainActivity.onBackPressed()
        }
        setupRecyclerView()
        // Clearing first keeps a repeated init from duplicating rows.
        mArrPoint.clear()
        isLoading(true)
        // The first balance request, and with it the product list, starts one second after init.
        android.os.Handler().postDelayed({ getData() }, 1000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fields marked @Inject are filled here, before the base class creates the view.
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        bp?.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing processor gets the first chance to handle the result; any result it does not
        // handle goes to the base handling.
        if (!bp!!.handleActivityResult(requestCode, resultCode, data)) super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    private fun setupRecyclerView() {
        rv_gift.setHasFixedSize(false)
        rv_gift.layoutManager = LinearLayoutManager(requireContext())
        rv_gift.itemAnimator = DefaultItemAnimator()
        rv_gift.addItemDecoration(CustomItemDecoration(12))
        rv_gift.adapter = ListGiftAdapter(mArrPoint, this)
        swipeRefresh.setOnRefreshListener(this)
    }

    // A tap does not buy at once: it stores the position, flags the next balance reply as a
    // purchase check and refetches the balance. The view stays unclickable for 600 ms, so repeated
    // taps are dropped.
    override fun onItemClick(position: Int, view: View?) {
        if (view == null) return
        if (view.isClickable) {
            view.isClickable = false
            mPositionSelected = position
            mIsCheckTokenExpired = true
            isLoading(true)
            getData()
            view.postDelayed({ view.isClickable = true }, 600)
        }
    }

    override fun onHyperLink(link: String, view: View?) {
        if (view == null) return
        if (view.isClickable) {
            view.isClickable = false
            // The same 600 ms guard keeps double taps from opening the policy screen twice.
            navigationAggregator.startFragmentPolicy(link)
            view.postDelayed({ view.isClickable = true }, 600)
        }
    }

    override fun onRefresh() {
        if (this.isAdded && this.isVisible) {
            // The swipe spinner is hidden at once and the loading indicator shows progress
            // instead; clearing mStopLoop lets a fresh polling loop run.
            swipeRefresh.isRefreshing = false
            mStopLoop = false
            isLoading(true)
            getData()
            mIsNeedRefresh = true
        }
    }

    private fun getData() {
        if (!this.isAdded) return
        purchasePresenter.doGetMyAmazingPoint()
    }

    override fun onGetMyAmazingPointSuccess(point: Long) {
        super.onGetMyAmazingPointSuccess(point)
        if (!this.isAdded) return
        tv_point_amazing.text = Utils.convertDecimalFormat("%s", point)
        // Example: a tap on row 2 sets mPositionSelected to 2, so this branch buys the product_id
        // of mArrPoint[2] and skips the list reload.
        if (mIsCheckTokenExpired) {
            isLoading(false)
            mIsCheckTokenExpired = false
            purchaseAction(mArrPoint[mPositionSelected].product_id)
        } else {
            // In the other branch, the flag is reset whether or not the list was requested, so it
            // only suppresses one reload.
            if (!mDenyCallListProduct) {
                purchasePresenter.doGetListProduct()
            }
            mDenyCallListProduct = false
        }
    }

    override fun onGetListProductSuccess(data: ListPurchaseProductResponse) {
        super.onGetListProductSuccess(data)
        if (!this.isAdded) return
        // An empty list leaves only the guide row and skips the store lookup.
        if (data.purchase_products.isEmpty()) {
            mArrPoint.clear()
            setItemGuide()
            isLoading(false)
            return
        }
        if (mIsNeedRefresh) {
            mArrPoint.clear()
            mIsNeedRefresh = false
        }
        mArrPoint.addAll(data.purchase_products)
        val arrId = arrayListOf<String>()
        // Only non-empty product ids are passed on to the listing lookup.
        for (point in data.purchase_products) {
            if (point.product_id.isNullOrEmpty()) {
                continue
            }
            arrId.add(point.product_id.orEmpty())
        }
        LogUtil.d("onGetListProductSuccess: success")
        processGetData(arrId)
    }

    override fun onPurchaseProductSuccess(data: BaseResponse) {
        super.onPurchaseProductSuccess(data)
        if (!this.isAdded) return
        // Suppresses the list reload on the next balance reply, so the existing rows stay as they
        // are.
        mDenyCallListProduct = true
        purchasePresenter.doGetMyAmazingPoint()

        // The dialog shows the count of the row that was tapped, read through mPositionSelected.
        val buyPointSuccess = DialogBuyPointSuccess.newInstance(mArrPoint[mPositionSelected].count)
        fragmentManager?.apply {
            buyPointSuccess.show(this, "dialog_buy_success")
        }
    }

    override fun onBillingInitialized() {
        showToast("onBillingInitialized")
        readyToPurchase = true
    }

    override fun onPurchaseHistoryRestored() {
        for (sku in bp!!.listOwnedProducts()) LogUtil.d(
            "onPurchaseHistoryRestored",
            "Owned Managed Product: $sku"
        )
        for (sku in bp!!.listOwnedSubscriptions()) LogUtil.d(
            "onPurchaseHistoryRestored",
            "Owned Subscription: $sku"
        )
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        showToast("onProductPurchased: $productId")
        // Consuming the purchase lets the product be bought again. The first row whose id matches
        // then sends the receipt data, the signature (or "0" when empty) and its price to the
        // server, and logs a purchase analytics event.
        if (bp!!.consumePurchase(productId)) showToast("Successfully consumed")
        details?.let { transaction ->
            val purchaseInfo = transaction.purchaseInfo
            for (item in mArrPoint) {
                if (item.product_id == productId) {
                    var signature = purchaseInfo.signature
                    if (purchaseInfo.signature.isNullOrEmpty()) {
                        signature = "0"
                    }
                    purchasePresenter.doPurchaseProduct(
                        purchaseInfo.responseData,
                        signature,
                        item.price
                    )
                    val bundle = Bundle()
                    bundle.putString("currency",getString(R.string.fa_jpy))
                    bundle.putString("value",item.price.toString())
                    bundle.putString(
                        "tax",
                        ""
                    )
                    bundle.putString("transaction_id", details.purchaseInfo.purchaseData.orderId )
                    faUtils.pushActionEvent(R.string.fa_purchase,bundle)
                    break
                }
            }

        }


    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        showToast("onBillingError: $errorCode")
        isLoading(false)
        // Codes 2 and 3 show the Google Play login message and 102 shows the signature mismatch
        // message; any other code only ends loading.
        when (errorCode) {
            3, 2 -> {
                AlertUtils.showAlert(
                    mMainActivity,
                    message = getString(R.string.msg_login_google_play)
                )
            }
            102 -> {
                AlertUtils.showAlert(
                    mMainActivity,
                    message = getString(R.string.msg_public_key_signature_does_not_match)
                )
            }
        }
        // Ends the polling loop on its next run.
        mStopLoop = true
    }

    private fun setupBillingProcessor() {
        // showToast only logs, so setup goes on even when the service is unavailable.
        if (!BillingProcessor.isIabServiceAvailable(requireContext())) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16")
        }
        bp = BillingProcessor(
            requireContext(),
            "YOUR_GOOGLE_PLAY_LICENSE_KEY",
            this
        )
        bp!!.initialize()
    }

    private fun showToast(msg: String) {
        LogUtil.d(msg)
    }

    private fun purchaseAction(productId: String?) {
        if (!readyToPurchase) {
            showToast("Billing not initialized.")
            return
        }
        bp!!.purchase(requireActivity(), productId)
    }

    private fun getListSkuDetails(skuList: ArrayList<String>) {

        // This lookup runs on every poll until details are merged.
        val purchaseListingDetails = bp!!.getPurchaseListingDetails(skuList)
        // Any of these conditions ends the loop: the fragment is detached, there are no details,
        // or the details were already merged.
        if (!this.isAdded || purchaseListingDetails == null || purchaseListingDetails.size == 0 || mIsReceiveData) {
            mStopLoop = true
            isLoading(false)
            return
        }
        mIsReceiveData = true
        LogUtil.d("onResponseListSkuDetail: success")
        LogUtil.d(purchaseListingDetails.toString())
        // Consume products that are still owned so they can be bought again
        for (details in purchaseListingDetails) {
            if (bp!!.isPurchased(details.productId)) {
                if (bp!!.consumePurchase(details.productId)) {
                    showToast("Successfully consumed")
                }
            }
        }

        val arrId = arrayListOf<String>()
        // Example: with rows A, B and C and listings for A and C, rows A and C get the store
        // priceText and SkuDetails, while B's id is collected for removal.
        for (i in 0 until mArrPoint.size) {
            val item = mArrPoint[i]
            var isContain = false
            for (skuDetail in purchaseListingDetails) {
                if (item.product_id == skuDetail.productId) {
                    item.price = skuDetail.priceText
                    item.skuDetails_v3 = skuDetail
                    isContain = true
                    break
                }
            }
            if (!isContain) {
                arrId.add(item.product_id.orEmpty())
            }
        }

        // xóa phần tử cửa hàng play không render
        if (arrId.size != 0) {
            // Removes the first row matching each collected id; breaking right after removeAt
            // keeps the loop from reading past the shrunken list.
            for (id in arrId) {
                for (i in 0 until mArrPoint.size) {
                    val productDTO = mArrPoint[i]
                    if (productDTO.product_id == id) {
                        mArrPoint.removeAt(i)
                        break
                    }
                }
            }
        }
        // Add view hướng dẫn nạp amazin
        setItemGuide()
        // The guide row is added last, and its notifyDataSetChanged also redraws the merged
        // prices.
        this.skuList = purchaseListingDetails
        android.os.Handler().postDelayed({
            isLoading(false)
        }, 600)
    }

    private fun processGetData(productIds: ArrayList<String>) {
        // Each run calls the lookup and reschedules itself 1000 ms later while nothing has been
        // received. After a success, the next run sees mIsReceiveData, clears it and stops. After
        // a failure, mStopLoop makes the next run clear both flags and stop. Removing callbacks
        // first keeps only one copy pending.
        mRunnable = Runnable {
            if (!this.isAdded) return@Runnable
            if (mStopLoop) {
                mIsReceiveData = false
                mStopLoop = false
                return@Runnable
            }
            if (!mIsReceiveData) {
                getListSkuDetails(productIds)
                mHandler.removeCallbacks(mRunnable)
                mHandler.postDelayed(mRunnable, 1000)
            } else {
                mIsReceiveData = false
            }
        }
        mHandler.post(mRunnable)
    }

    private fun setItemGuide() {
        // Appends a PointDTO with typeItem 2 and default fields as the final row, then redraws the
        // whole list.
        val point = PointDTO()
        point.typeItem = 2
        mArrPoint.add(point)
        rv_gift.adapter!!.notifyDataSetChanged()
    }


}
