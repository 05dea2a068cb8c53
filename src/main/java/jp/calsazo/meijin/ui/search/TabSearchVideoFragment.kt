/*
 * Shows video search results as a two-column grid with paging by scroll and an ad placeholder
 * after every eight ordinary videos. searchVideo stores the keyword and asks SearchPresenter for
 * the first page. Each result arrives in onSearchVideoResult, which adds it to arrVideo, the list
 * the adapter shares, and updates the scroll listener. onLoadMore then requests the next page,
 * using the last item's id as the cursor. Swipe refresh and clearDataSearch reset the shared list,
 * and taps open a detail screen chosen by the item type.
 */
package jp.calsazo.meijin.ui.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.SearchVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.presenter.SearchPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.view.SearchView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import kotlinx.android.synthetic.main.fragment_tab_search_video.*

class TabSearchVideoFragment : BaseFragment(R.layout.fragment_tab_search_video), SearchView {

    // Injection in onCreate fills the @Inject fields below, which init and the callbacks need.
    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var searchPresenter: SearchPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    var videoAdapter: SearchVideoAdapter? = null
    // The adapter is built on this same list, so each change is followed by notifyDataSetChanged.
    var arrVideo = ArrayList<VideoDTO>()
    var keyWord = ""
    // Counts videos placed since the last ad, carried across pages so ad spacing continues on the
    // next page.
    private var currentItemPos = 0

    private var scrollListener: EndlessRecyclerViewScrollListener =
        object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore() {
                // Paging only runs once a first page exists, because the cursor comes from the
                // last item.
                if (arrVideo.isNotEmpty()) {
                    if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                        DialogUtil.customDialogNoInternet(
                            mMainActivity,
                            message = getString(R.string.msg_no_internet_connection)
                        )
                        setLoadingStatus(false)
                    } else {
                        // The last item is always a real video, never an ad placeholder, because
                        // each placeholder is added right before a video in the same loop step.
                        searchPresenter.doSearchVideo(keyWord, arrVideo.last().id, null)
                    }
                }
            }
        }

    override fun onSearchUserResult(users: ListUserResponse) {
        super.onSearchUserResult(users)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0200)
        // setup adapter
        videoAdapter = SearchVideoAdapter(arrVideo, object : IClickListener {
            override fun openVideoSearch(type: Int, position: Int) {
                (parentFragment as SearchFragment).setPreventRefresh()

                // Type 0 passes the whole DTO to the official detail screen, and type 1 passes
                // only its id. Both first log a tap event with that id.
                when (type) {
                    0 -> {
                        faUtils.pushActionEvent(
                            R.string.fa_search_official_thumbnail_tap,
                            arrVideo[position].id
                        )
                        navigationAggregator.openOfficialVideoDetailFragment(arrVideo[position])
                    }

                    1 -> {
                        faUtils.pushActionEvent(
                            R.string.fa_search_thumbnail_tap,
                            arrVideo[position].id
                        )
                        navigationAggregator.openVideoDetailFragment(
                            arrVideo[position].id,
                            isAdd = false
                        )
                    }
                }
            }
        })
        val layoutManager = GridLayoutManager(mMainActivity, 2)
        rcvListVideo.layoutManager = layoutManager
        rcvListVideo.adapter = videoAdapter
        // setup paging scroll
        scrollListener.setVisibleThreshold(30)
        rcvListVideo.addOnScrollListener(scrollListener)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // ads take the full row, videos take one column
            override fun getSpanSize(position: Int): Int {
                videoAdapter?.apply {
                    // The grid has 2 spans, so 2 fills a row and 1 takes half of it.
                    return when (getItemViewType(position)) {
                        0 -> 2
                        1 -> 1
                        2 -> 1
                        else -> -1
                    }
                }
                return -1
            }
        }
        swipeRefresh.setOnRefreshListener {
            // The refresh runs only while the fragment is attached and shown. The spinner is
            // cleared at once rather than when the response arrives.
            if (isAdded && isVisible) {
                arrVideo.clear()
                videoAdapter?.notifyDataSetChanged()
                currentItemPos = 0
                // After clearDataSearch the keyword is empty, so the refresh leaves the list
                // empty.
                if (keyWord.isNotEmpty()) searchVideo(keyWord)
                swipeRefresh.isRefreshing = false
            }
        }
    }

    fun searchVideo(keyWord: String) {
        this.keyWord = keyWord
        arrVideo.clear()
        videoAdapter?.notifyDataSetChanged()
        // A null cursor asks for the first page; the answer is not a next page.
        scrollListener.setLoadingStatus(false)
        searchPresenter.doSearchVideo(keyWord, null, null)
    }

    fun clearDataSearch(){
        keyWord = ""
        // The safe call allows this to run before the view exists.
        tvEmptyResult?.visibility = View.GONE
        if(arrVideo.isNotEmpty()){
            arrVideo.clear()
            videoAdapter?.notifyDataSetChanged()
        }
    }

    override fun onSearchVideoResult(videos: ListVideoResponse) {
        // A response that is not a load-more response replaces the list and logs one search event.
        // Its result_count is the raw video count, before any ad placeholders are added.
        if (!scrollListener.isLoadMore) {
            if (videos.videos.isEmpty()) tvEmptyResult.visibility = View.VISIBLE
            else tvEmptyResult.visibility = View.GONE
            arrVideo.clear()
            videoAdapter?.notifyDataSetChanged()
            faUtils.pushActionEvent(
                R.string.fa_search,
                Bundle().apply {
                    putString("search_term", keyWord)
                    putString("search_type", getString(R.string.fa_video))
                    putString("result_count", videos.videos.size.toString())
                }
            )
        }
        // insert an ad placeholder after every 8 non-official videos
        val tmp = ArrayList<VideoDTO>()
        var countOfficial = 0
        var countAdsLoop = 0
        for (index in videos.videos.indices) {
            // The first page keeps leading isTig videos together at the top, then places an ad
            // after every 8 of the rest. Example: 2 isTig videos and 20 others give 2 official, 8
            // videos, ad, 8 videos, ad, 4 videos.
            if (arrVideo.isEmpty()) {
                if (videos.videos[index].isTig) {
                    tmp.add(videos.videos[index])
                    countOfficial++
                } else {
                    val videoListOfficial = videos.videos.subList(countOfficial, videos.videos.size)
                    for (i in videoListOfficial.indices) {
                        currentItemPos++
                        if (i > 0) {
                            if (i % 8 == 0 && i <= videoListOfficial.size - 1) {
                                // This index always equals tmp.size at this point, so the
                                // placeholder is appended before video i.
                                tmp.add(
                                    (i + countOfficial + countAdsLoop),
                                    VideoDTO(
                                        tig_id = "ads"
                                    )
                                )
                                countAdsLoop++
                                currentItemPos = 0
                            }
                        }
                        tmp.add(videoListOfficial[i])
                    }
                    break
                }
            } else {
                // Later pages use modulo on the carried count. If currentItemPos is 3, the fifth
                // video of the next page brings it to 8 and gets an ad before it, unless that
                // video is isTig.
                currentItemPos++
                if (currentItemPos % 8 == 0 && index <= videos.videos.size - 1 && !videos.videos[index].isTig) {
                    tmp.add(
                        (index + countAdsLoop),
                        VideoDTO(
                            tig_id = "ads"
                        )
                    )
                    countAdsLoop++
                }
                tmp.add(videos.videos[index])
            }
        }
        arrVideo.addAll(tmp)
        if (arrVideo.isNotEmpty()) tvEmptyResult.visibility = View.GONE
        videoAdapter?.notifyDataSetChanged()
        // 30 is the page size that the visible threshold in init also uses, so a shorter page is
        // handled differently from a full one.
        if (videos.videos.size < 30) scrollListener.setLoadingStatus(true)
        else scrollListener.setLoadingStatus(false)
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Resets the listener's loading status, as the no-network path in onLoadMore also does.
        scrollListener.setLoadingStatus(false)
    }
}
