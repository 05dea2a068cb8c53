/*
 * Shows a paged list of pickup hash tags and returns the tapped one through calBack before going
 * back. init injects dependencies, builds the adapter over the shared hashTags list, sets up the
 * RecyclerView and requests the first page. onLoadHashTagSuccess, the HashTagView callback,
 * appends each page to hashTags and refreshes the list. The scroll listener then asks for further
 * pages using the last tag's id.
 */
package jp.calsazo.meijin.ui.postvideo

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListHashTagAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.models.HashTagDTO
import jp.calsazo.meijin.presenter.HashTagPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.HashTagView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener

class ChooseTagFragment : BaseFragment(R.layout.fragment_choose_tag), HashTagView {

    @Inject
    lateinit var userCtrl: UserCtrl
    @Inject
    lateinit var hashTagPresenter: HashTagPresenter

    private val component: FragmentComponent by bindComponent()

    private var hashTagAdapter: ListHashTagAdapter? = null
    /**
     * The adapter is built over this same list, so new pages are appended to it rather than
     * replacing it.
     */
    val hashTags: ArrayList<HashTagDTO> = arrayListOf()
    @Inject
    lateinit var faUtils: FaUtils
    var calBack: CallBackSelectHashTag? = null

    // Loads the next page of hash tags, starting after the last loaded one
    private var scrollListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            // Before the first page arrives there is no last id to page from, so scrolling
            // requests nothing.
            if (hashTags.isNullOrEmpty()) return

            if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                DialogUtil.customDialogNoInternet(mMainActivity, message = getString(R.string.msg_no_internet_connection))
                setLoadingStatus(false)
            } else {
                hashTagPresenter.onGetPickupHashTags(hashTags.last().id)
            }
        }
    }

    override fun onLoadHashTagSuccess(datas: ArrayList<HashTagDTO>?) {
        // A null page adds nothing and skips the refresh.
        datas?.let {
            hashTags.addAll(datas)
            requireView().findViewById<RecyclerView>(R.id.rcvListTag).adapter?.notifyDataSetChanged()
        }
    }

    override fun init(view: View) {
        // Injection must run first, because userCtrl, hashTagPresenter and faUtils are lateinit
        // and would throw if read before it.
        component.inject(this@ChooseTagFragment)
        setupToolbar(getString(R.string.label_screen_choose_tag), false, true)

        hashTagAdapter = ListHashTagAdapter(hashTags, object : IClickListener {
            override fun itemClickPos(position: Int) {
                // calBack is nullable, so with no listener set a tap only closes the screen.
                calBack?.hashTagSelected(hashTags[position])
                mMainActivity.onBackPressed()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rcvListTag).layoutManager = LinearLayoutManager(mMainActivity)
        requireView().findViewById<RecyclerView>(R.id.rcvListTag).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcvListTag).adapter = hashTagAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvListTag).addOnScrollListener(scrollListener)
        // The first request passes 0, while later pages pass the id of the last loaded tag.
        hashTagPresenter.onGetPickupHashTags(0)
        faUtils.pushScreen(R.string.UA0830)
    }
}
