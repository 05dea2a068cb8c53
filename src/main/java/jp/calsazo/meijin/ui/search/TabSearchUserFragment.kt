/*
 * Shows user search results in a list that pages as it scrolls. searchUser resets the list and
 * asks SearchPresenter for the first page with a null cursor. The presenter answers through
 * onSearchUserResult, which either replaces or extends arrUsers depending on the scroll listener's
 * isLoadMore flag. Scrolling near the end calls onLoadMore, which asks for the next page using the
 * last shown user's id as the cursor. arrUsers and keyWord are shared by all of these paths, and
 * the adapter reads arrUsers directly.
 */
package jp.calsazo.meijin.ui.search

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.SearchUserAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.presenter.SearchPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.SearchView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.fragment_tab_search_user.*

class TabSearchUserFragment :
    BaseFragment(R.layout.fragment_tab_search_user),
    SearchView {
    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var userCtrl: UserCtrl
    private var userAdapter: SearchUserAdapter? = null
    val arrUsers = ArrayList<UserDTO>()
    var keyWord = ""

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var searchPresenter: SearchPresenter

    @Inject
    lateinit var faUtils: FaUtils

    override fun init(view: View) {
        // Injection has to come first, because every lateinit field used below is empty until
        // then.
        this.component.inject(this)
        faUtils.pushScreen(R.string.UA0210)

        //Init adapter for recyclerView
        userAdapter = SearchUserAdapter(arrUsers, object : IClickListener {
            // The position indexes arrUsers, the same list the adapter shows. The cast requires
            // the parent fragment to be a SearchFragment.
            override fun itemClickPos(position: Int) {
                (parentFragment as SearchFragment).setPreventRefresh()
                if (userCtrl.isOwner(arrUsers[position])) {
                    navigationAggregator.startMyPageFragment(false, false)
                } else {
                    navigationAggregator.startFriendPageFragment(arrUsers[position].id, arrUsers[position].nickname, false)
                }
            }
        })
        rcvListUser.layoutManager = LinearLayoutManager(mMainActivity)
        rcvListUser.setHasFixedSize(true)
        rcvListUser.adapter = userAdapter
        // Thirty matches the page size tested in onSearchUserResult.
        scrollListener.setVisibleThreshold(30)
        rcvListUser.addOnScrollListener(scrollListener)

        //Init pull to refresh
        swipeRefresh.setOnRefreshListener {
            // A refresh with an empty keyword does nothing. The spinner is stopped at once rather
            // than when the result arrives.
            if (isAdded && isVisible) {
                if (keyWord.isNotEmpty()) {
                    searchUser(keyWord)
                }
                swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Clear and reload data function
     * @param keyWord: keyword for search
     */
    fun searchUser(keyWord: String) {
        // The keyword is stored so that pull-to-refresh and onLoadMore can repeat the same search
        // later.
        this.keyWord = keyWord
        //Clear data list
        arrUsers.clear()
        userAdapter?.notifyDataSetChanged()

        // A null cursor asks for the first page; the answer is not a next page.
        scrollListener.setLoadingStatus(false)
        searchPresenter.doSearchUser(null, keyword = keyWord)
    }

    fun clearDataSearch() {
        keyWord = ""
        tvEmptyResult?.visibility = View.GONE
        // The adapter is notified only when there were rows to remove.
        if (arrUsers.isNotEmpty()) {
            arrUsers.clear()
            userAdapter?.notifyDataSetChanged()
        }
    }

    // Example: a first page of 30 users leaves 30 rows and passes false to setLoadingStatus. A
    // next page of 12 users is then appended, giving 42 rows, and passes true because 12 < 30.
    override fun onSearchUserResult(users: ListUserResponse) {
        //Check loadMore
        if (!scrollListener.isLoadMore) {
            if (users.users.isEmpty()) {
                tvEmptyResult.visibility = View.VISIBLE
            } else {
                tvEmptyResult.visibility = View.GONE
            }
            arrUsers.clear()
            userAdapter?.notifyDataSetChanged()

            //Catch event search
            val bundle = Bundle()
            bundle.putString("search_term", keyWord)
            bundle.putString("search_type", getString(R.string.fa_users))
            bundle.putString("result_count", users.users.size.toString())
            faUtils.pushActionEvent(R.string.fa_search, bundle)
        }
        arrUsers.addAll(users.users)
        if (arrUsers.isNotEmpty()) {
            tvEmptyResult.visibility = View.GONE
        }
        userAdapter?.notifyDataSetChanged()
        //Check for load more
        if (users.users.size < 30) {
            scrollListener.setLoadingStatus(true)
        } else {
            scrollListener.setLoadingStatus(false)
        }
    }

    // Resetting the status after a failure lets the next scroll try again.
    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        scrollListener.setLoadingStatus(false)
    }

    /**
     * Set listener when load more data
     */
    private var scrollListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            // With no rows there is no last id to use as a cursor, so the request is skipped.
            if (arrUsers.isNotEmpty()) {
                if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                    DialogUtil.customDialogNoInternet(mMainActivity, message = getString(R.string.msg_no_internet_connection))
                    setLoadingStatus(false)
                } else {
                    searchPresenter.doSearchUser(arrUsers.last().id, keyword = keyWord)
                }
            }
        }
    }
}
