/*
 * Gathers the app's screen changes in one injected object: each method builds the target fragment
 * with its arguments and passes it to MainActivity.replaceFragment. The call also picks whether to
 * pop the back stack, the transition style, and whether the fragment is added or replaces the
 * current one. Some methods attach a listener or callback to the new fragment before handing it
 * over, so the screen can report back to its caller. The two video-detail openers share one
 * timestamp field, so repeated taps within 500 ms are dropped. The activity owns the fragment
 * stack.
 */
package jp.calsazo.meijin.helper

import android.os.SystemClock

import javax.inject.Inject

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.di.scope.UiScope
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.models.StaticPage
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.WebViewFragment
import jp.calsazo.meijin.ui.account.AccountFragment
import jp.calsazo.meijin.ui.account.AuthenticationFragment
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment
import jp.calsazo.meijin.ui.account.ForgetPassFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.account.RegisterFragment
import jp.calsazo.meijin.ui.account.RegisterProfileFragment
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.change_email.ChangeEmailFragment
import jp.calsazo.meijin.ui.change_password.ChangePasswordFragment
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment
import jp.calsazo.meijin.ui.gift.FragmentGiftShop
import jp.calsazo.meijin.ui.gift.FragmentPolicy
import jp.calsazo.meijin.ui.hashtag.HashTagVideoFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.list_apay_product.ListApayProductFragment
import jp.calsazo.meijin.ui.list_exchange_history.ListExchangeHistoryFragment
import jp.calsazo.meijin.ui.list_follow.ListFollowFragment
import jp.calsazo.meijin.ui.list_payment_history.ListPurchaseHistoryFragment
import jp.calsazo.meijin.ui.menu.MenuFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.notification.NotificationListFragment
import jp.calsazo.meijin.ui.postvideo.CallBackSelectHashTag
import jp.calsazo.meijin.ui.postvideo.CallBackSelectMusic
import jp.calsazo.meijin.ui.postvideo.CameraFragment
import jp.calsazo.meijin.ui.postvideo.ChooseMusicFragment
import jp.calsazo.meijin.ui.postvideo.ChooseTagFragment
import jp.calsazo.meijin.ui.postvideo.ConfirmVideoToPostFragment
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment
import jp.calsazo.meijin.ui.recommend.RecommendVideoFragment
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment
import jp.calsazo.meijin.ui.reward.RewardApayHistoryFragment
import jp.calsazo.meijin.ui.reward.RewardApayProductFragment
import jp.calsazo.meijin.ui.search.SearchFragment
import jp.calsazo.meijin.ui.tig.TigVideoFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.zenvebex.tigsdk.core.TigContent

/**
 * Annotated with UiScope and built by constructor injection, so it keeps the MainActivity it was
 * given and sends every navigation call to that activity.
 */
@UiScope
class NavigationAggregator @Inject constructor(private val mainActivity: MainActivity) {
    @Inject lateinit var faUtils: FaUtils

    /**
     * Unlike startLoginPoint, this pops the back stack by default and uses no animation.
     * fromDetail is passed straight to the login screen.
     */
    fun startLoginFragment(showActionClose: Boolean = false, popBackStack: Boolean = true, transition: TransitionStyle = TransitionStyle.NO_ANIM,
                           fromDetail: Boolean = false) {
        mainActivity.replaceFragment(LoginFragment.newInstance(showActionClose, fromDetail), popBackStack, transition)
    }

    fun startRegisterFragment(showActionClose: Boolean = false) {
        mainActivity.replaceFragment(RegisterFragment.newInstance(showActionClose))
    }

    fun startAuthenticationFragment(authenType: AuthenType, email: String, password: String?) {
        mainActivity.replaceFragment(AuthenticationFragment.newInstance(authenType, email, password))
    }

    fun startForgetPassFragment() {
        mainActivity.replaceFragment(ForgetPassFragment())
    }

    fun startForgetChangePassFragment(email: String, authenCode: String) {
        mainActivity.replaceFragment(ForgetChangePassFragment.newInstance(email, authenCode))
    }

    fun startTermServiceFragment() {
        mainActivity.replaceFragment(WebViewFragment.newInstance(StaticPage.TERM_SERVICE))
    }

    fun startPolicyFragment() {
        mainActivity.replaceFragment(WebViewFragment.newInstance(StaticPage.POLICY))
    }

    fun startPaymentLawsFragment() {
        mainActivity.replaceFragment(WebViewFragment.newInstance(StaticPage.PAYMENT_LAWS))
    }

    fun startLicenseInfoFragment() {
        mainActivity.replaceFragment(WebViewFragment.newInstance(StaticPage.LICENSE_INFO))
    }

    /**
     * Keeps the back stack by default (popBackStack false). The caller must pass true to clear
     * earlier screens first.
     */
    fun startRegisterProfileFragment(popBackStack: Boolean = false) {
        mainActivity.replaceFragment(RegisterProfileFragment(), popBackStack)
    }

    fun startPurchaseHistoryFragment() {
        mainActivity.replaceFragment(ListPurchaseHistoryFragment())
    }

    fun startListApayProductFragment() {
        mainActivity.replaceFragment(ListApayProductFragment())
    }

    fun startRegisterEmailInReward(prodId: Long) {
        mainActivity.replaceFragment(RegisterEmailFragment.newInstance(prodId))
    }

    fun startListExchangeHistoryFragment() {
        mainActivity.replaceFragment(ListExchangeHistoryFragment())
    }

    fun startRewardApayProductFragment(prodId: Long) {
        mainActivity.replaceFragment(RewardApayProductFragment.newInstance(prodId))
    }

    fun startRewardApayHistoryFragment(historyId: Long) {
        mainActivity.replaceFragment(RewardApayHistoryFragment.newInstance(historyId))
    }

    fun startListFollowFragment(userId: Long, nickname: String, flagFollower: Boolean, follower_count: Long, followee_count: Long) {
        mainActivity.replaceFragment(ListFollowFragment.newInstance(userId, nickname, flagFollower, follower_count, followee_count))
    }

    fun startAccountFragment() {
        // The only account-area screen here that slides in vertically. The screens around it use
        // replaceFragment's default transition.
        mainActivity.replaceFragment(AccountFragment(), transition = TransitionStyle.SLIDE_VERTICAL)
    }

    fun startConfirmVideo(pathVideo: String, pathSound: String, idMusic: Int, orientation: Int, hasMusic: Boolean) {
        // Passes false as popBackStack, so the recording screens stay on the stack beneath the
        // confirmation screen.
        mainActivity.replaceFragment(ConfirmVideoToPostFragment.newInstance(pathVideo, pathSound, idMusic, orientation, hasMusic = hasMusic), false)
    }

    fun startConfirmVideoGallery(pathVideo: String, orientation: Int) {
        // Gallery videos have no separate soundtrack, so this passes an empty sound path and -1 as
        // the music id. startConfirmVideo instead takes both from the caller.
        mainActivity.replaceFragment(ConfirmVideoToPostFragment.newInstance(pathVideo, "", -1, orientation, true, false), false)
    }

    fun startFriendPageFragment(userId: Long, nickname: String?, isAdd: Boolean = false) {
        mainActivity.replaceFragment(FriendPageFragment.newInstance(userId, nickname), isAdd = isAdd)
    }

    fun startMyPageFragment(isHideBack: Boolean = false, isAdd: Boolean = false) {
        mainActivity.replaceFragment(MyPageFragment.newInstance(isHideBack), isAdd = isAdd)
    }

    fun startGiftFragment(transition: TransitionStyle = TransitionStyle.SLIDE_VERTICAL_CUSTOM) {
        mainActivity.replaceFragment(FragmentGiftShop(), transition = transition)
    }


    fun startFragmentPolicy(dir: String) {
        mainActivity.replaceFragment(FragmentPolicy.newInstance(dir))
    }

    /*
    TOP画面
     */
    fun startTopFragment(popBackStack: Boolean = false, transition: TransitionStyle = TransitionStyle.SLIDE_HORIZONTAL, isAdd: Boolean = true,
                         currentTab: Int = 0,
                         source: BaseFragment? = null) {
        // This is true only when the caller passes a MyPageFragment. A null source or any other
        // fragment gives false, so TopFragment knows whether it was reached from My Page.
        val isFromMyPage = source is MyPageFragment
        // By default the fragment is added with a horizontal slide and the back stack is kept.
        mainActivity.replaceFragment(TopFragment.newInstance(currentTab, isFromMyPage), popBackStack, transition, isAdd = isAdd)
    }


    fun startRecommendVideoFragment(mListener: TopListener) {
        val fragment = RecommendVideoFragment.newInstance(true)
        // The refresh listener is set before the fragment goes to the activity, so it is already
        // in place when the fragment starts.
        fragment.setIsRefreshListener(mListener)
        mainActivity.replaceFragment(fragment, isAdd = false)
    }

    fun startOfficialVideoFragment(mListener:TopListener) {
        val fragment = TigVideoFragment.newInstance(true)
        fragment.setIsRefreshListener(mListener)
        mainActivity.replaceFragment(fragment, isAdd = false)
    }

    fun startHashTagVideo(hashTagName: String, mListener: TopListener? = null, isAdd: Boolean = false) {
        val fragment = HashTagVideoFragment.newInstance(hashTagName, true)
        // The listener is optional here, unlike the recommend and official video screens. With
        // null, the fragment gets no refresh listener.
        if (mListener != null)
            fragment.setIsRefreshListener(mListener)
        mainActivity.replaceFragment(fragment, isAdd = isAdd)
    }


    /*
    ビデオ
     */
    var mCurrentTime:Long = 0
    /**
     * Debounced with mCurrentTime, which holds the elapsedRealtime of the last detail screen
     * opened through either video-detail method.
     */
    fun openVideoDetailFragment(videoId: String, isAdd: Boolean = false, isOpenVideoDetail: Boolean = false) {
        // For example, if the last open was at 10,000 ms and now is 10,300 ms, the 300 ms gap is
        // under 500 and the call returns. The field starts at 0 and elapsedRealtime counts from
        // boot, so a first call normally goes through.
        if (SystemClock.elapsedRealtime() - mCurrentTime < 500) return

        mainActivity.replaceFragment(VideoDetailFragment.newInstance(videoId, isOpenVideoDetail), isAdd = isAdd)
        // The timestamp is only updated after a screen is actually opened, so dropped taps do not
        // extend the 500 ms window.
        mCurrentTime = SystemClock.elapsedRealtime()
    }

    fun openVideoDetailFragmentWithListener(videoId: String, isAdd: Boolean = false, isOpenVideoDetail: Boolean = false, topListener: TopListener){
        // Uses the same mCurrentTime as openVideoDetailFragment, so a call to either one blocks
        // both for 500 ms.
        if(SystemClock.elapsedRealtime() - mCurrentTime < 500) return

        val videoDetail = VideoDetailFragment.newInstance(videoId, isOpenVideoDetail)
        videoDetail.setIsRefreshListener(topListener)
        mainActivity.replaceFragment(videoDetail)
        mCurrentTime = SystemClock.elapsedRealtime()
    }

    fun openChooseMusicScreen(musicId: Int, callBackSelectMusic: CallBackSelectMusic? = null, orientation: Int, isNeedOrientation: Boolean = false) {
        val fragment = ChooseMusicFragment.newInstance(musicId, orientation, isNeedOrientation)
        // The callback may be null. The music screen then has no callback to report the chosen
        // track to.
        fragment.callBackSelectMusic = callBackSelectMusic
        mainActivity.replaceFragment(fragment, transition = TransitionStyle.SLIDE_VERTICAL, isAdd = false)
    }

    fun openCameraFragment(isRecording: Boolean = false) {
        // While recording, the camera replaces the current screen with the back stack popped and
        // addBackStack false, so it is not kept for back navigation. Otherwise it opens with
        // replaceFragment's defaults.
        if ( isRecording)
            mainActivity.replaceFragment(CameraFragment(), true, TransitionStyle.SLIDE_VERTICAL_CUSTOM, addBackStack = false)
        else
        {
            mainActivity.replaceFragment(CameraFragment(), transition = TransitionStyle.SLIDE_VERTICAL_CUSTOM)
        }
    }

    fun openMenu() {
        mainActivity.replaceFragment(MenuFragment())
    }

    fun startChangeEmail() {
        mainActivity.replaceFragment(ChangeEmailFragment())
    }

    fun startChangePassword() {
        mainActivity.replaceFragment(ChangePasswordFragment())
    }

    fun openSearch() {
        mainActivity.replaceFragment(SearchFragment())
    }

    /*
    OfficialVideo
     */
    fun openOfficialVideoDetailFragment(videoDTO: VideoDTO?) {
        // Copies the DTO fields into a TigContent with safe calls. A null DTO still opens the
        // screen, but with title, description, URL and identifier all null.
        val content = TigContent()
        content.title = videoDTO?.title
        content.description = videoDTO?.description
        content.videoUrl = videoDTO?.video_url
        content.identifier = videoDTO?.tig_id
        // The official detail screen is added on top rather than replacing the current screen.
        mainActivity.replaceFragment(OfficialVideoDetailFragment.newInstance(content), isAdd = true)
    }

    fun openPostVideo(uriVideo: String, idMusic: Int, pathSound: String = "", hasMusic: Boolean, isLandscap:Boolean) {
        mainActivity.replaceFragment(PostVideoFragment.newInstance(uriVideo, idMusic, pathSound = pathSound, hasMusic = hasMusic, isHorizal = isLandscap))
    }

    fun openEditVideo(idVideo: String, mListener: StartVideoDetailListener) {
        // Only the edit id is given, so PostVideoFragment gets its other arguments from
        // newInstance's defaults. The listener is attached before the fragment is shown.
        val fragment = PostVideoFragment.newInstance(idVideoEdit = idVideo)
        fragment.onEditFragment(mListener)
        // Keeps the back stack (popBackStack false) and replaces the current screen with a
        // vertical custom slide.
        mainActivity.replaceFragment(fragment, false, transition = TransitionStyle.SLIDE_VERTICAL_CUSTOM, isAdd = false)
    }
    fun openHashTag(callback: CallBackSelectHashTag){
        val fragment = ChooseTagFragment()
        // The callback is set before the tag screen is added on top, so the chosen tag can be
        // returned to the caller's screen.
        fragment.calBack = callback
        mainActivity.replaceFragment(fragment, isAdd = true, transition = TransitionStyle.SLIDE_VERTICAL)
    }
    /*
    通知画面
     */
    fun startNotificationFragment(mListener: TopListener, isOpen: Boolean = false) {
        val fragment = NotificationListFragment.newInstance(isOpen)
        // The listener is passed through setNotificationRead before the fragment is shown.
        fragment.setNotificationRead(mListener)
        mainActivity.replaceFragment(fragment, isAdd = false)
    }


    fun gotoTop() {
        // Unlike startTopFragment, this pops the back stack and passes no tab or source, so
        // TopFragment.newInstance's defaults apply.
        mainActivity.replaceFragment(TopFragment.newInstance(), true)
    }

    fun startLoginPoint(showActionClose: Boolean = false, popBackStack: Boolean = true, fromDetail: Boolean = false,
                        isAdd: Boolean = false,
                        currentTab: Int = 0,
                        isFromVideoDetail:Boolean = false) {
        // This login variant slides in vertically and passes the tab and video-detail flags on to
        // LoginFragment. By default it pops the back stack and replaces rather than adds.
        mainActivity.replaceFragment(
            LoginFragment.newInstance(showActionClose, fromDetail, currentTab, isFromVideoDetail),
            popBackStack,
            TransitionStyle.SLIDE_VERTICAL_CUSTOM,
            isAdd = isAdd
        )
    }

}
