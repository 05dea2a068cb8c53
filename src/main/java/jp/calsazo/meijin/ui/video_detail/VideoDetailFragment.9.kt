package jp.calsazo.meijin.ui.video_detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.firebase.analytics.FirebaseAnalytics
import com.volokh.danylo.hashtaghelper.HashTagHelper
import java.text.DecimalFormat
import java.text.MessageFormat

import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.reward.RewardListener
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.VideoDetailView
import jp.calsazo.meijin.widget.FeatureDialogFragment
import jp.calsazo.meijin.widget.OnSingleClickListener
import kotlinx.android.synthetic.main.fragment_video_detail.*

@SuppressLint("SourceLockedOrientationActivity")
class VideoDetailFragment : BaseFragment(), FeatureActionCallback, IDialogListener,
    VideoDetailView, View.OnTouchListener, RewardListener, StartVideoDetailListener {

    // Companion-object state is shared by every instance and survives the fragment being
    // recreated. The saved position, the return flags and the end-of-video state therefore carry
    // over when the user comes back from login, a profile, a hashtag list or full screen.
    companion object {
        private var currentPosBeforeEdit = 0L
        private var currentProgress = 0L
        private var isBack = false
        private var isBackFromAction = false
        private var isNeedReload = false
        private var isNeedShowAction = false
        private var isOpenFullScreen = false
        private var isVideoHasEnd = false
        private var videoDuration = 0
    }

    // Used as the player height when the full-screen layout is reapplied.
    private var mAppWidth: Int = 0
    private var positionFromFullScreen = 0L
    private var isClickFullScreen = false
    private var isCliCkOffFullScreen = false
    private var isBackFromFullScreen = false
    private var viewCount = 0L
    private var isOwner = false
    private var isMute = false
    private var isWipeMute = false
    private var currentPos = 0L
    private var like = 0L
    private var isClick = false
    lateinit var animationMarquee: Animation
    private var currentVolume = 0f
    @Inject
    lateinit var faUtils: FaUtils
    private var goToFullScreen = false
    private var isAnimationRunning = false
    private var isCallApi = false
    private var isEditVideo = false
    private var isFav = false
    private var isFirstLoadVideo = false
    private var isFullScreen = false
    private var isLandScape = false
    private var isLoadApiFail = false
    private var isLogin = false
    var isSeeking = false
    var isVideoEnd = false
    private var isWipe = false
    private var mLastClickTime = 0L
    @Inject
    lateinit var mPresenter: VideoDetailPresenter
    lateinit var mTextHashTagHelper: HashTagHelper
    private lateinit var orientationEventListener: OrientationEventListener
    private var point = 0L
    private var prizes = 0
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    @Inject
    lateinit var userCtrl: UserCtrl
    private lateinit var videoDetail: VideoDTO
    private var isSendGift = true
    private val handler = Handler()
    private var url = ""
    private var videoId = ""
    // 1 while the portrait layout is applied, 2 while the full-screen landscape layout is applied.
    private var config = 1
    private var handlerFirstTimeShow = Handler()
    // Cleared at the start of each detail load.
    private var arrBitMap = ArrayList<Bitmap>()


    // Binds a fetched video to the screen in this order: it locks non-public videos for
    // non-owners, schedules the first-run reward popup, wires every button and prepares the
    // player. Last, it restores position and controls for the way the user arrived: back from
    // editing, from full screen, from another action, or a fresh open.
    @SuppressLint("SetTextI18n")
    override fun onGetVideoDetail(data: VideoDetailResponse) {
        if (!isAdded) return
        textView_PointGift.text = "0"
        isFirstLoadVideo = false
        config = 1
        frame_Gift.isEnabled = false
        arrBitMap.clear()

        mMainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // A non-owner viewing a non-public video gets a locked screen. Only back works there, and
        // the method returns before any player setup or the first-run popup. data.video and
        // is_public are force-unwrapped, so a null in either throws.
        if (data.video?.uploaded_user != null) {
            if (!userCtrl.isOwner(data.video!!.uploaded_user) && !data.video?.is_public!!) {
                textView_Max.isEnabled = false
                frame_Gift.isEnabled = false
                linear_Animation.visibility = View.VISIBLE
                imageView_Other.isEnabled = false
                imageView_Other_Full.isEnabled = false
                textView_Back.isEnabled = true
                textView_Max.isEnabled = false
                textView_Back.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        if (isSeeking) {
                            return
                        }
                        // mis-clicking prevention, using threshold of 250 ms
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                            return
                        }
                        isBack = true
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                    }
                })
                // The view must be focusable and focused, or the key listener below never receives
                // key events.
                view?.apply {
                    this.isFocusableInTouchMode = true
                    this.requestFocus()
                }
                // Every key event, down or up and for any key code, mutes, pauses and leaves the
                // screen. Returning true consumes it.
                view?.setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(view: View, i: Int, event: KeyEvent): Boolean {
                        simpleExoPlayer.volume = 0f
                        simpleExoPlayer.playWhenReady = false
                        processOnBack()
                        return true
                    }
                })
                return
            } else {
                // Both branches evaluate to userCtrl.isOwner(uploaded_user), so goToFullScreen has
                // no effect on the result.
                isOwner =
                        if (userCtrl.isOwner(data.video!!.uploaded_user) && !goToFullScreen) true else userCtrl.isOwner(
                            data.video!!.uploaded_user
                        )
            }
        }
        // A user id of 0 marks a guest throughout this screen. Guests get an enabled gift button,
        // which routes to login. Logged-in users keep it disabled here while their point balance
        // is requested.
        if (userCtrl.user.id == 0L) {
            textView_PointGift.text = "0"
            frame_Gift.isEnabled = true
        } else {
            frame_Gift.isEnabled = false
            mPresenter.doGetMyAmazingPoint(false)
        }
        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // The reward popup is shown only while the IS_FIRST_TIME preference is unset or true. It
        // appears after 2000 ms if the player is still loading, otherwise after 1500 ms.
        // Orientation tracking is turned off first so a rotation cannot relayout the screen while
        // the popup is pending.
        if (view != null && (data.video?.is_public!! || isOwner)) {

            if (simpleExoPlayer.isLoading) {
                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.disable()
                    }
                    handlerFirstTimeShow.postDelayed({
                        // Guests are shown 1000 as the amount; logged-in users are shown their own
                        // amazing balance.
                        if (userCtrl.user.id == 0L)
                            DialogUtil.showPopupRewardFirstTime(requireContext(), 1000, this)
                        else DialogUtil.showPopupRewardFirstTime(
                            requireContext(),
                            userCtrl.user.amazing,
                            this
                        )
                        retainInstance = true
                        simpleExoPlayer.playWhenReady = false
                        // Writing false here means the popup and the first-run blocks on the
                        // author and hashtag taps never fire again on this device.
                        pref.edit().putBoolean("IS_FIRST_TIME", false).apply()
                        retainInstance = false
                    }, 2000)

                }
            } else {
                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                    if (::orientationEventListener.isInitialized) {
                        orientationEventListener.disable()
                    }
                    handlerFirstTimeShow.postDelayed({
                        if (userCtrl.user.id == 0L)
                            DialogUtil.showPopupRewardFirstTime(requireContext(), 1000, this)
                        else DialogUtil.showPopupRewardFirstTime(
                            requireContext(),
                            userCtrl.user.amazing,
                            this
                        )
                        retainInstance = true
                        simpleExoPlayer.playWhenReady = false
                        pref.edit().putBoolean("IS_FIRST_TIME", false).apply()
                        retainInstance = false
                    }, 1500)

                }
            }
        }

        // videoDetail is lateinit. The share handler, the frame grab and the restore branches read
        // it, and they throw if the response carried no video.
        data.video?.let {
            videoDetail = it
        }

        if (data.video?.uploaded_user != null) {

            if (data.video?.uploaded_user!!.badge_info != null) {
                ivBadge.visibility = View.VISIBLE
                ivBadge.load(data.video?.uploaded_user!!.badge_info!!.badge_icon_url)
            } else {
                ivBadge.visibility = View.GONE
            }

        } else {
            ivBadge.visibility = View.GONE
        }

        isFav = data.isFavorite
        isWipe = data.video!!.is_wipe_video
        // Evaluated once per load, so a login that happens later is not seen until the detail is
        // fetched again.
        isLogin = userCtrl.user.id != 0L
        imageView_Share_Full.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                faUtils.pushActionEvent(R.string.fa_share_button_tap, videoId)
                // The position goes to companion state so it survives if sharing leads to this
                // fragment being recreated.
                currentPosBeforeEdit = simpleExoPlayer.currentPosition
                simpleExoPlayer.playWhenReady = false
                relative_Action.visibility = View.VISIBLE
                linear_SeekBar.visibility = View.INVISIBLE
                linear_SeekBarFull.visibility = View.VISIBLE
                seekBarFull.visibility = View.VISIBLE
                share(videoDetail.id, videoDetail.title)
            }
        })

        imageView_Other.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                val params = Bundle()
                params.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_content_video_type)
                )
                params.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_other_button_tap)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, params)
                // Both "other" buttons open the same FeatureDialogFragment. The last argument
                // tells it whether the current configuration is landscape. The inline button
                // enables the gift button only in landscape; the full-screen button always
                // disables it.
                setOpenDialogFeature(true)
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandScape = true
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail(),
                        this@VideoDetailFragment,
                        true
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = true
                } else {
                    isLandScape = false
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail(),
                        this@VideoDetailFragment,
                        false
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                }
            }
        })
        // For wipe videos, mute is done partly by picking an audio track by language tag, not only
        // by volume. Mute with wipe-mute sets volume 0 and pauses. Mute alone prefers "vi". Unmute
        // with wipe-mute prefers "fr". Unmute with neither prefers "en". The wipe button below
        // uses the same mapping, so both handlers must change together.
        imageView_Video_Vol.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (isSeeking) {
                    return
                }
                // The icon's selected state is set to the new mute state just before isMute flips.
                imageView_Video_Vol.isSelected = !isMute
                isMute = !isMute
                if (data.video?.is_wipe_video!!) {
                    if (isMute) {//turn to silent
                        if (isWipeMute) {
                            simpleExoPlayer.playWhenReady = false
                            // isMute is true on this path, so the volume always ends at 0.
                            if (!isMute) {
                                simpleExoPlayer.volume = currentVolume
                            } else {
                                simpleExoPlayer.volume = 0f
                            }
                        } else {
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("vi")
                                    .build()
                        }

                    } else {
                        //turn to default mode
                        simpleExoPlayer.volume = currentVolume
                        if (isWipeMute) {
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("fr")
                                    .build()
                        } else {
                            trackSelector.parameters =
                                trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                                    .build()
                        }
                    }
                } else {
                    simpleExoPlayer.playWhenReady = false
                    if (!isMute) {
                        simpleExoPlayer.volume = currentVolume
                    } else {
                        simpleExoPlayer.volume = 0f
                    }

                }

            }
        })

        imageView_Other_Full.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                val params = Bundle()
                params.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_content_video_type)
                )
                params.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_other_button_tap)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, params)
                setOpenDialogFeature(true)
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandScape = true
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail(),
                        this@VideoDetailFragment,
                        true
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                } else {
                    isLandScape = false
                    featureDialog = FeatureDialogFragment(
                        isOwner,
                        isFav,
                        data.video!!.is_wipe_video,
                        isLogin,
                        isLoadApiFail(),
                        this@VideoDetailFragment,
                        false
                    )
                    fragmentManager?.let { featureDialog.show(it, "dialog") }
                    frame_Gift.isEnabled = false
                }
            }
        })

        // A missing count shows as 0.
        viewCount = data.video?.view_count ?: 0
        url = data.video!!.video_url

        // DecimalFormat groups with the locale's separator; replacing "." with "," forces commas.
        // For example, 1234567 becomes "1,234,567". Any count above 999,999,999 is shown as
        // "999,999,999+".
        val formatter = DecimalFormat("#,###")

        if (viewCount > 999999999) {// cap the displayed view count
            textView_View.text =
                formatter.format(999999999).toString().replace(".", ",") + "+"
        } else {
            textView_View.text =
                formatter.format(viewCount).toString().replace(".", ",")
        }

        like = data.video!!.amazing

        textView_Like.text = data.video?.likeDetail
        textView_Like_Full.text = data.video?.likeDetail
        // The title is substituted into a MessageFormat pattern, so single quotes in the string
        // resource act as quoting characters, not literal text.
        textView_Tittle.text = MessageFormat.format(
            requireContext().getString(R.string.label_recommend_video_title),
            data.video?.title
        )
        tvVideoTittle.text = MessageFormat.format(
            requireContext().getString(R.string.label_recommend_video_title),
            data.video?.title
        )
        if (data.video?.uploaded_user != null) {
            textView_Author_Name.text = data.video?.uploaded_user!!.nickname
            imageView_Author.load(data.video?.uploaded_user?.icon_url, true, R.drawable.defualtpic_36)
        } else {
            // Fallback name and default icon when the response has no uploader.
            textView_Author_Name.text = "サンプルユーザー"
            imageView_Author.load(null, true, R.drawable.defualtpic_36)
        }
        textView_Date_Upload.text = DateTimeUtil.convertDateFormat(
            data.video!!.created_at,
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy/MM/dd"
        )

        if (data.video?.music != null) {
            linear_Music.visibility = View.VISIBLE
            textView_Music.visibility = View.VISIBLE
            textView_Music.text = data.video!!.music?.title
            logMediaTrackGroup()
            textView_Music.isSelected = true
            // A marquee TextView only scrolls while selected; the custom animation runs on top of
            // that.
            animationMarquee = AnimationUtils.loadAnimation(requireContext(), R.anim.animation_text)
            textView_Music.startAnimation(animationMarquee)
        } else {
            linear_Music.visibility = View.GONE
            textView_Music.visibility = View.GONE
        }

        textView_Video_Description.text = data.video?.description
        imageView_Author.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // isTig videos never open the author page. While the first-run flag is still true,
                // taps do nothing.
                if (data.video?.isTig == true) {
                    return
                }
                if (isSeeking) {
                    return
                }
                val pref =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())

                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                } else {
                    isNeedReload = false
                    isBackFromAction = false
                    isNeedReload = false
                    isBackFromAction = false
                    isBackFromFullScreen = false
                    isNeedShowAction = false
                    val bundle = Bundle()
                    bundle.putString(
                        FirebaseAnalytics.Param.CONTENT_TYPE,
                        getString(R.string.fa_content_user_tap)
                    )
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        data.video?.uploaded_user?.id.toString()
                    )
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_NAME,
                        data.video?.uploaded_user?.nickname ?: ""
                    )
                    faUtils.pushActionEvent(R.string.fa_user_tap, bundle)
                    // isBackFromAction and the saved position let the recreated screen resume
                    // through the isBackFromAction branch below. The player is released here, so
                    // it has to be rebuilt by setHLS/setMP4 before it is used again.
                    isBackFromAction = true
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.release()
                    if (userCtrl.isOwner(data.video?.uploaded_user!!))
                        startMyPage()
                    else
                        startFriendPage(
                            data.video?.uploaded_user!!.id,
                            data.video?.uploaded_user!!.nickname
                        )
                }
            }
        })

        textView_Author_Name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (data.video?.isTig == true) {
                    return
                }
                if (isSeeking) {
                    return
                }
                val pref =
                    PreferenceManager.getDefaultSharedPreferences(requireContext())

                if (pref.getBoolean("IS_FIRST_TIME", true)) {
                } else {
                    isBackFromAction = true
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.release()
                    if (userCtrl.isOwner(data.video?.uploaded_user!!))
                        startMyPage()
                    else
                        startFriendPage(
                            data.video?.uploaded_user!!.id,
                            data.video?.uploaded_user!!.nickname
                        )
                }
            }
        })

        point = userCtrl.user.amazing
        // The orientation listener is disabled before the debounce check, so even an ignored tap
        // stops rotation handling. Three outcomes follow. A guest saves progress, sets the return
        // flags and opens login. A user with a 0 balance gets the purchase dialog. Anyone else
        // sends a gift with the button disabled.
        frame_Gift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSeeking) {
                    return
                }
                if (this@VideoDetailFragment::orientationEventListener.isInitialized) {
                    this@VideoDetailFragment.orientationEventListener.disable()
                }
                // mis-clicking prevention, using threshold of 250 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 250) {
                    return
                }
                if (userCtrl.user.id == 0L) {
                    isBackFromAction = true
                    LogUtil.i("---- check 3")
                    isNeedShowAction = true
                    isNeedReload = true
                    // currentProgress and isNeedReload make the next onGetVideoDetail seek back
                    // here after login returns.
                    currentProgress = simpleExoPlayer.currentPosition
                    currentPosBeforeEdit = simpleExoPlayer.currentPosition
                    simpleExoPlayer.playWhenReady = false
                    relative_Action.visibility = View.VISIBLE
                    if (isFullScreen) {
                        isBackFromFullScreen = true
                    }
                    isLandScape = false
                    // Keeps the end-of-video state across recreation so the replay controls,
                    // rather than the transport controls, are restored.
                    isVideoHasEnd = isVideoEnd
                    getNavigationAggregator().startLoginPoint(true, false, true, false, 0, true)
                } else if (userCtrl.user.amazing == 0L) {
                    DialogUtil.customRequestDialog(
                        requireContext(),
                        false,
                        getString(R.string.msg_purchase_amazing),
                        isShowCancel = true,
                        isShowBtn3 = false,
                        isShowBtn4 = false,
                        requestBean = null,
                        requestBean2 = null,
                        dialogListener = this@VideoDetailFragment
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putString("amazing_from", userCtrl.user.id.toString())
                    bundle.putString("amazing_to", data.video?.uploaded_user?.id.toString())
                    faUtils.pushActionEvent(R.string.fa_amazing_post, bundle)
                    mPresenter.doGiftPoint(videoId)
                    isAnimationRunning = true
                    isSendGift = true
                    frame_Gift.isEnabled = false
                    data.video?.amazing
                    linear_Animation.visibility = View.GONE
                }

                // Reached on all three outcomes, so every accepted gift tap restarts the 250 ms
                // window that both this handler and the locked back button check.
                mLastClickTime = SystemClock.elapsedRealtime()
            }
        })
        // '_' is passed as an extra allowed character, so hashtags may contain underscores.
        val mHashTagHelper: HashTagHelper =
            HashTagHelper.Creator.create(
                ContextCompat.getColor(requireContext(), R.color.darkSkyBlue),
                object : HashTagHelper.OnHashTagClickListener {
                    override fun onHashTagClicked(hashTag: String?) {

                        if (isSeeking) {
                            return
                        }
                        val pref =
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                        if (pref.getBoolean("IS_FIRST_TIME", true)) {
                        } else {

                            isNeedReload = false
                            isBackFromAction = false
                            isNeedReload = false
                            isBackFromAction = false
                            isBackFromFullScreen = false
                            isNeedShowAction = false
                            val bundle = Bundle()
                            bundle.putString(
                                FirebaseAnalytics.Param.CONTENT_TYPE,
                                getString(R.string.fa_hashtag_tap)
                            )
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, hashTag)
                            faUtils.pushActionEvent(R.string.fa_select_item, bundle)
                            LogUtil.log("Hash Tag: $hashTag")
                            isBackFromAction = true
                            currentPosBeforeEdit = simpleExoPlayer.currentPosition
                            simpleExoPlayer.playWhenReady = false
                            getNavigationAggregator().startHashTagVideo(
                                hashTag ?: "", null,
                                false
                            )
                        }
                    }
                }, '_'
            )
        mTextHashTagHelper = mHashTagHelper
        mTextHashTagHelper.handle(textView_Video_Description)

        // A ".m3u8" URL is played as HLS; anything else, including a null URL, goes to setMP4.
        if (data.video?.video_url?.endsWith(".m3u8") == true) {
            setHLS(data.video?.video_url)
        } else {
            setMP4(data.video?.video_url)
        }
        // The frame grab runs 500 ms after the player source is set and reads videoDetail, not the
        // response.
        Handler().postDelayed({
            getVideoFrameBitMap(videoDetail.video_url)
        }, 500)
        simpleExoPlayer.playWhenReady = true

        if (data.video!!.isWipeVideo) {
            imageView_Vol_Wipe.visibility = View.VISIBLE
        } else {
            imageView_Vol_Wipe.visibility = View.GONE
        }

        // Mirrors the volume toggle's mapping from the other side. Wipe-mute with mute keeps
        // volume 0. Wipe-mute alone prefers "fr". Mute alone prefers "vi". Neither prefers "en".
        imageView_Vol_Wipe.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (isSeeking) {
                    return
                }

                logMediaTrackGroup()
                imageView_Vol_Wipe.isSelected = !imageView_Vol_Wipe.isSelected
                if (imageView_Vol_Wipe.isSelected) {
                    isWipeMute = true
                    if (isMute) {
                        simpleExoPlayer.volume = 0f
                    } else {
                        simpleExoPlayer.volume = currentVolume
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("fr")
                                .build()
                    }
                } else {
                    simpleExoPlayer.volume = currentVolume
                    isWipeMute = false
                    if (isMute) {
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("vi")
                                .build()
                    } else {
                        trackSelector.parameters =
                            trackSelector.buildUponParameters().setPreferredAudioLanguage("en")
                                .build()
                    }
                }
            }
        })

        // Each load resets the volume to full unless muted. currentVolume is captured after all
        // branches below, and unmute restores that value.
        if (!isMute) {
            simpleExoPlayer.volume = 1.0f
        } else {
            //turn to silent
            simpleExoPlayer.volume = 0.0f
        }
        imageView_Video_Vol.isSelected = isMute

        // Returning from the edit screen. If full screen was open, the landscape layout is
        // reapplied. config = 2 marks that layout, and the player height becomes mAppWidth.
        // Otherwise the screen goes back to portrait with system UI shown.
        if (isEditVideo) {
            if (this::orientationEventListener.isInitialized) {
                orientationEventListener.enable()
            }
            isEditVideo = false
            simpleExoPlayer.playWhenReady = false
            checkVisible()

            if (isOpenFullScreen) {
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isClick = true
                isClickFullScreen = true
                isCliCkOffFullScreen = false
                mMainActivity.hideSystemUI()
                config = 2
                mMainActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                relative_Player.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                relative_Player.layoutParams.height = mAppWidth
                mMainActivity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                linear_View.visibility = View.GONE
                linear_View_Detail.visibility = View.GONE
                linear_Detail.visibility = View.GONE
                viewLine.visibility = View.GONE
                lnRecommendDetail.visibility = View.GONE
                textView_Like_Full.visibility = View.VISIBLE
                ivLikeFull.visibility = View.VISIBLE
                imageView_Other_Full.visibility = View.VISIBLE
                textView_Max.isSelected = true
                mMainActivity.hideSystemUI()
                isFullScreen = false
                showDialogFeature(true)
                frame_Gift.isEnabled = false
                isOpenFullScreen = false
            } else {
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isBackFromFullScreen = true
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                mMainActivity.showSystemUI()
                isFullScreen = false
                showDialogFeature(false)
                frame_Gift.isEnabled = false
            }

        } else if (isBackFromFullScreen) {
            LogUtil.i("--------check 2")
            currentPos = positionFromFullScreen
            simpleExoPlayer.seekTo(positionFromFullScreen)
            simpleExoPlayer.playWhenReady = false
            checkVisible()
            simpleExoPlayer.playWhenReady = false
            relative_Action.visibility = View.VISIBLE
            if (!isVideoHasEnd) {
                imageView_Replay.visibility = View.GONE
                imageView_Prev10s.visibility = View.VISIBLE
                imageView_Next10s.visibility = View.VISIBLE
                imageView_StartPause.visibility = View.VISIBLE
                imageView_Video_Vol.visibility = View.VISIBLE
                if (videoDetail.is_wipe_video) {
                    imageView_Vol_Wipe.visibility = View.VISIBLE
                }
            } else {
                imageView_Replay.visibility = View.VISIBLE
                imageView_Prev10s.visibility = View.GONE
                imageView_Next10s.visibility = View.GONE
                imageView_StartPause.visibility = View.GONE
                imageView_Video_Vol.visibility = View.GONE
                imageView_Vol_Wipe.visibility = View.GONE
            }
            seekBarFull.visibility = View.GONE
            seekBar.visibility = View.VISIBLE
            simpleExoPlayer.seekTo(currentProgress)

            // Seek bars count whole seconds, so 95,500 ms shows as 95. The max is read 1 s later
            // because ExoPlayer reports C.TIME_UNSET as the duration until it is known.
            handler.postDelayed({
                seekBarFull.progress = (currentProgress / 1000).toInt()
                seekBar.progress = (currentProgress / 1000).toInt()
                seekBar.max = (simpleExoPlayer.duration / 1000).toInt()
                seekBarFull.max = (simpleExoPlayer.duration / 1000).toInt()
            }, 1000)

            linear_SeekBar.visibility = View.VISIBLE
            positionFromFullScreen = simpleExoPlayer.currentPosition
            config = 1
            isBackFromFullScreen = false
        } else if (isBackFromAction) {
            LogUtil.i("--------check")
            isBackFromAction = false
            currentPos = currentPosBeforeEdit
            checkVisible()
            simpleExoPlayer.playWhenReady = false
            if (!isVideoHasEnd) {
                imageView_Replay.visibility = View.GONE
                imageView_Prev10s.visibility = View.VISIBLE
                imageView_Next10s.visibility = View.VISIBLE
                imageView_StartPause.visibility = View.VISIBLE
                imageView_Video_Vol.visibility = View.VISIBLE
                if (videoDetail.is_wipe_video) {
                    imageView_Vol_Wipe.visibility = View.VISIBLE
                }
            } else {
                imageView_Replay.visibility = View.VISIBLE
                imageView_Prev10s.visibility = View.GONE
                imageView_Next10s.visibility = View.GONE
                imageView_StartPause.visibility = View.GONE
                imageView_Video_Vol.visibility = View.GONE
                imageView_Vol_Wipe.visibility = View.GONE
            }
            if (isFullScreen) {
                isClick = true
                isClickFullScreen = true
                isCliCkOffFullScreen = false
                mMainActivity.hideSystemUI()
                config = 2
                positionFromFullScreen = simpleExoPlayer.currentPosition
                if (this::orientationEventListener.isInitialized) {
                    orientationEventListener.enable()
                }
                isBackFromFullScreen = true
                activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                isFullScreen = false
                showDialogFeature(true)

                frame_Gift.isEnabled = true
            } else {
                positionFromFullScreen = simpleExoPlayer.currentPosition
                isBackFromFullScreen = false
                activity?.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                isFullScreen = false
                showDialogFeature(false)
                frame_Gift.isEnabled = true
                seekBar.visibility = View.VISIBLE
                seekBarFull.visibility = View.GONE
            }
        } else {
            // Fresh open: playback starts from 0.
            this.isCallApi = false
            simpleExoPlayer.seekTo(0)
        }

        // Set by the guest gift path, so after login the player and both seek bars resume at the
        // saved progress.
        if (isNeedReload) {
            simpleExoPlayer.seekTo(currentProgress)
            seekBar.progress = (currentProgress / 1000).toInt()
            seekBarFull.progress = (currentProgress / 1000).toInt()
        }

        // Autoplay happens unless the screen is in or returning from full screen. isNeedShowAction
        // overrides it, keeping playback paused with controls shown at the saved progress.
        if (!isFullScreen && !isBackFromFullScreen) {
            simpleExoPlayer.playWhenReady = true
            LogUtil.i("--1")
            if (isNeedShowAction) {
                LogUtil.i("--19")
                mMainActivity.showSystemUI()
                simpleExoPlayer.playWhenReady = false
                relative_Action.visibility = View.VISIBLE
                simpleExoPlayer.seekTo(currentProgress)
                seekBar.max = videoDuration
                seekBarFull.max = videoDuration
                seekBar.progress = (simpleExoPlayer.currentPosition / 1000).toInt()
                seekBarFull.progress = (simpleExoPlayer.currentPosition / 1000).toInt()

            } else {
                relative_Action.visibility = View.GONE
            }
        } else {
            simpleExoPlayer.playWhenReady = false
            checkVisible()
        }

        currentVolume = simpleExoPlayer.volume

        mPresenter.doGetVideoDetailRelated(videoId)

        // The reward row is cleared before refilling, so reloads don't duplicate icons. Each icon
        // is 40 dp square, in sortVideoAward() order.
        prizes = data.video!!.video_awards.size
        if (prizes > 0) {
            linear_Reward.visibility = View.VISIBLE
            viewLineReward.visibility = View.VISIBLE
            linear_Reward.removeAllViews()
            for (i in 0 until prizes) {
                val imageView = ImageView(requireContext())
                imageView.load(data.video!!.sortVideoAward()[i].image_url)
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        Utils.convertDpToPixel(
                            context, 40
                        ), Utils.convertDpToPixel(context, 40)
                    )
                linear_Reward.addView(imageView)
            }
        }
    }
}
