/*
 * Shows the signed-in user's notices in a paged, pull-to-refresh list and marks unread notices as
 * read through the presenter. init reads the launch arguments, requests the first page of 30, and
 * wires up the adapter, the paging scroll listener, the toolbar button and the hardware back key.
 * Presenter callbacks (onGetNoticeSuccess, onNoticeReadSuccess, onReadNoticeCount) then update the
 * shared lists and the isOpen, isNeedRefresh and isNeedBackRefresh flags, which decide whether the
 * TopListener is told to refresh. setNotificationRead must supply that listener before callbacks
 * that use it without an isInitialized check.
 */
package jp.calsazo.meijin.ui.notification

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.NoticeAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.ReadNoticeEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.NotificationDTO
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.ListNoticeReadIdResponse
import jp.calsazo.meijin.models.response.NoticeResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.presenter.NoticeListPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.NoticeView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener

import org.greenrobot.eventbus.EventBus

class NotificationListFragment : BaseFragment(R.layout.fragment_notice_list), NoticeView, IDialogListener,
        SwipeRefreshLayout.OnRefreshListener, NotificationListener {

    @Inject
    lateinit var mPresenter: NoticeListPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var userCtrl: UserCtrl

    private val component: FragmentComponent by bindComponent()

    lateinit var mListener: TopListener
    private var isBack = false
    private var isOpen = false
    private var isNeedRefresh: Boolean = false
    private var isNeedBackRefresh = false
    lateinit var mAdapter: NoticeAdapter
    private var mIsNeedRefresh = false
    /**
     * Asks for the next page only when the list size is a multiple of 30. For example, 60 items
     * means the last page was full and more may exist, while 47 means the last page was short, so
     * paging stops. The last item's id is passed as the cursor.
     */
    private val mScrollListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            if (arrNoticeList.size % 30 == 0) {
                setLoadingStatus(true)
                mPresenter.doGetNoticeList(30, arrNoticeList[arrNoticeList.size - 1].id)
            }
        }
    }
    /**
     * This is the same list instance handed to NoticeAdapter, so rows change by mutating it and
     * calling notifyDataSetChanged; it must not be reassigned.
     */
    private var arrNoticeList: ArrayList<NotificationDTO> = ArrayList()
    /**
     * Holds the unread ids found in the pages loaded since the last full reload;
     * onGetNoticeSuccess clears it on every response.
     */
    private var arrUnReadId: ArrayList<Int> = ArrayList()
    /**
     * Holds the ids of tapped notices; it grows for the fragment's lifetime and the whole list is
     * sent on each read request.
     */
    private var arrListReadId = arrayListOf<Int>()

    override fun init(view: View) {
        component.inject(this)
        faUtils.pushScreen(R.string.UA0600)
        // The BACK_BUTTON key wins over FROM_OUTSIDE; each newInstance overload sets only one of
        // them.
        arguments?.let {
            if (it.containsKey(BACK_BUTTON)) {
                isBack = this.arguments?.getBoolean(BACK)!!
            } else if (it.containsKey(FROM_OUTSIDE)) {
                isOpen = this.arguments?.getBoolean(FROM_OUTSIDE)!!
            }
        }
        // With a user id of 0 no request is made and the empty-state text is shown straight away.
        if (userCtrl.getUser().id != 0L) {
            mPresenter.doGetNoticeList(30, 0)
        } else {
            requireView().findViewById<TextView>(R.id.textView_Notice_Null).visibility = View.VISIBLE
        }
        val layoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvNotice).layoutManager = layoutManager
        mAdapter = NoticeAdapter(requireContext(), arrNoticeList, this@NotificationListFragment, userCtrl.getUser().id)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this@NotificationListFragment)
        requireView().findViewById<RecyclerView>(R.id.rcvNotice).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvNotice).addOnScrollListener(mScrollListener)
        // When isBack is set, the button marks pending unread ids as read and leaves; a
        // BACK_BUTTON value of 4 swaps in TopFragment without animation instead of popping the
        // back stack.
        requireView().findViewById<ImageButton>(R.id.btnActionLeft).setOnClickListener {
            if (isBack) {
                EventBus.getDefault().post(ReadNoticeEvent())
                if (arrUnReadId.size > 0) {
                    mPresenter.doNoticeRead(arrUnReadId)
                }
                if (this.arguments != null && this.arguments?.getInt(BACK_BUTTON) == 4) {
                    mMainActivity.replaceFragment(TopFragment(), true, TransitionStyle.NO_ANIM)
                } else {
                    mMainActivity.onBackPressed()
                }
            } else {
                // Setting isNeedBackRefresh makes onNoticeReadSuccess notify the listener instead
                // of fetching the unread count; when nothing is unread, the listener is told
                // directly.
                isOpen = false
                this.isNeedBackRefresh = true
                EventBus.getDefault().post(ReadNoticeEvent())
                if (arrUnReadId.size > 0) {
                    mPresenter.doNoticeRead(arrUnReadId)
                } else {
                    if (::mListener.isInitialized) {
                        mListener.isRefresh(true)
                    }
                }
                mMainActivity.onBackPressed()
            }
        }
        requireView().findViewById<TextView>(R.id.tvToolbarName).text = getString(R.string.label_notification)
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Mirrors the toolbar button, except that in the non-back path ReadNoticeEvent is posted
        // here only when nothing is unread. Otherwise onNoticeReadSuccess posts it. Only the
        // ACTION_DOWN of the back key is consumed.
        view.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (isBack) {
                    if (arrUnReadId.size > 0) {
                        mPresenter.doNoticeRead(arrUnReadId)
                    }
                    if (this@NotificationListFragment.arguments != null && this@NotificationListFragment.arguments?.getInt(
                                    NotificationListFragment.BACK_BUTTON) == 4) {
                        mMainActivity.replaceFragment(TopFragment(), true, TransitionStyle.NO_ANIM)
                    } else {
                        mMainActivity.onBackPressed()
                    }
                } else {
                    isOpen = false
                    isNeedBackRefresh = true
                    if (arrUnReadId.size > 0) {
                        mPresenter.doNoticeRead(arrUnReadId)
                    } else {
                        EventBus.getDefault().post(ReadNoticeEvent())
                        if (::mListener.isInitialized) {
                            mListener.isRefresh(true)
                        }
                    }
                    mMainActivity.onBackPressed()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    fun setNotificationRead(listener: TopListener) {
        mListener = listener
    }

    override fun onGetNoticeSuccess(data: NoticeResponse) {
        // A response can arrive after the fragment is detached, when requireView would throw.
        if (!isAdded) {
            return
        }
        arrUnReadId.clear()
        // When this is not a load-more, the response is a first page or a refresh, so the old rows
        // are dropped before the new page is appended.
        if (!mScrollListener.isLoadMore) {
            if (arrUnReadId.size > 0) {
                mPresenter.doNoticeRead(arrUnReadId)
            }
            arrUnReadId.clear()
            arrNoticeList.clear()
            mAdapter.notifyDataSetChanged()
        }
        if (data.arrNotice.size > 0) {

            // Collects the unread ids of this page only.
            for (i in 0 until data.arrNotice.size) {
                if (!data.arrNotice[i].isRead) {
                    arrUnReadId.add(data.arrNotice[i].id)
                }
            }
            arrNoticeList.addAll(data.arrNotice)
            requireView().findViewById<RecyclerView>(R.id.rcvNotice).adapter!!.notifyDataSetChanged()
        } else {
            mScrollListener.setLoadingStatus(false)
        }
        // Clears the loading state on both branches so the scroll listener can page again.
        mScrollListener.setLoadingStatus(false)
        if (arrNoticeList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.textView_Notice_Null).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvNotice).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textView_Notice_Null).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcvNotice).visibility = View.GONE
        }
        // isOpen is true when the fragment was opened from outside or after a pull-to-refresh, so
        // this page's unread notices are marked read as soon as they arrive.
        if (arrUnReadId.size > 0 && isOpen) {
            mPresenter.doNoticeRead(arrUnReadId)
        }
    }

    fun isNeedBackRefresh(): Boolean {
        return isNeedBackRefresh
    }

    fun setNeedBackRefresh(isNeedBackRefresh: Boolean) {
        this.isNeedBackRefresh = isNeedBackRefresh
    }

    override fun onNoticeReadSuccess(data: ListNoticeReadIdResponse) {
        // After leaving via back, the listener refreshes right away; otherwise the unread count is
        // re-fetched and onReadNoticeCount decides.
        if (isNeedBackRefresh) {
            EventBus.getDefault().post(ReadNoticeEvent())
            mListener.isRefresh(true)
        } else {
            mPresenter.doGetUnReadNotice()
        }
    }

    /**
     * Sets isNeedRefresh so that the next onReadNoticeCount notifies the listener. It flushes
     * pending unread ids, hides the spinner at once and reloads page one.
     */
    override fun onRefresh() {
        if (isAdded && isVisible) {
            isOpen = true
            isNeedRefresh = true
            if (arrUnReadId.size > 0) {
                mPresenter.doNoticeRead(arrUnReadId)
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            mPresenter.doGetNoticeList(30, 0)
        }
    }

    override fun onNotificationDetailClick(notification: NotificationDTO) {
        // isOpen is cleared so that later pages are not marked read automatically. The full
        // accumulated list of tapped ids is sent, not just this one.
        arrListReadId.add(notification.id)
        isOpen = false
        mPresenter.doNoticeRead(arrListReadId)
        requireView().findViewById<RecyclerView>(R.id.rcvNotice).adapter!!.notifyDataSetChanged()

//        FA APP EVENT TAP NOTIFICATION
        val bundle = Bundle()
        // The notice type is sent to analytics as a string parameter of the tap event.
        bundle.putString("item_type", notification.noticeType.toString())
        faUtils.pushActionEvent(R.string.fa_my_notifcation_tap, bundle)
        // Type 0 opens a video, using the official-video screen when isTig is set; type 1 opens
        // recommendations; type 2 opens the sender's page. Other types only log the tap.
        when (notification.noticeType) {
            0 -> {
                if (notification.video != null) {
                    if (notification.video!!.isTig) {
                        navigationAggregator.openOfficialVideoDetailFragment(notification.video!!)
                    } else {
                        navigationAggregator.openVideoDetailFragment(notification.video!!.id)
                    }
                }
            }
            1 -> {
                navigationAggregator.startRecommendVideoFragment(mListener)
            }
            2 -> {
                if (notification.user != null) {
                    navigationAggregator.startFriendPageFragment(notification.user?.id!!, notification.user?.nickname)
                }
            }
        }
    }

    override fun onReadNoticeCount(data: UnReadNoticeResponse) {
        // After a pull-to-refresh the listener is always refreshed, and it is flagged as read only
        // when the count is 0; isNeedRefresh is reset so this happens once per refresh.
        if (isNeedRefresh) {
            if (::mListener.isInitialized) {
                EventBus.getDefault().post(ReadNoticeEvent())
                if (data.unReadCount == 0) {
                    mListener.isReadNotice(true)
                }
                mListener.isRefresh(true)
            }
            isNeedRefresh = false
        } else {
            // Outside a refresh, the listener is notified only when nothing is unread and the list
            // was not opened in auto-read mode.
            if (data.unReadCount == 0) {
                if (::mListener.isInitialized && !isOpen) {
                    EventBus.getDefault().post(ReadNoticeEvent())
                    mListener.isReadNotice(true)
                    mListener.isRefresh(true)
                }
            }
        }
    }

    override fun onUserClick(userDTO: UserDTO) {
        super.onUserClick(userDTO)
        // Sends the tapped ids as read before going to the user's own page or to a friend's page.
        mPresenter.doNoticeRead(arrListReadId)
        if (userCtrl.isOwner(userDTO)) {
            navigationAggregator.startMyPageFragment()
        } else
            navigationAggregator.startFriendPageFragment(userDTO.id, userDTO.nickname)
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Resets loading after a failed call so that scrolling can retry the page.
        mScrollListener.setLoadingStatus(false)
    }

    companion object {

        /**
         * Bundle keys shared by the factories and init.
         */
        private const val BACK_BUTTON = "BACK_BUTTON"
        private const val BACK = "BACK"
        private const val FROM_OUTSIDE = "FROM_OUTSIDE"
        private const val NAME_FRAGMENT = "NAME_FRAGMENT"

        /**
         * Used for in-app navigation; visibleBackButton is read back under BACK_BUTTON, where 4
         * selects the TopFragment exit.
         */
        fun newInstance(visibleBackButton: Int, isBack: Boolean, nameFragment: String): NotificationListFragment {
            val fragment = NotificationListFragment()
            val bundle = Bundle()
            bundle.putInt(BACK_BUTTON, visibleBackButton)
            bundle.putBoolean(BACK, isBack)
            bundle.putString(NAME_FRAGMENT, nameFragment)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets FROM_OUTSIDE so that init turns on isOpen and the first page's unread notices are
         * marked read on arrival.
         */
        fun newInstance(fromOutSide: Boolean): NotificationListFragment {
            val fragment = NotificationListFragment()
            val bundle = Bundle()
            bundle.putBoolean(FROM_OUTSIDE, fromOutSide)
            fragment.arguments = bundle
            return fragment
        }
    }

}
