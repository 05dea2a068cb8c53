/*
 * Shows a paged list of music tracks fetched through MusicPresenter, lets the user preview a track
 * by streaming it with a MediaPlayer, and on choosing a track downloads it to a local file before
 * handing its path and id to callBackSelectMusic and going back. The shared arrMusic list backs
 * the adapter, and the isPlaying and isChoose flags on its items are changed in place and then
 * pushed to the adapter with notify calls. musicPlaying tracks the previewed item and mediaPlayer
 * its player, while musicDTO, choosePosition and idMusicChoose track the chosen one. Pages arrive
 * through onMusicsSuccess and are appended, so positions stay valid until a pull-to-refresh clears
 * the list.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.pm.ActivityInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListMusicAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.models.MusicDTO
import jp.calsazo.meijin.presenter.MusicPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.FileUtil
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.MusicView
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.fragment_choose_music.view.*

class ChooseMusicFragment : BaseFragment(R.layout.fragment_choose_music), IClickListener, MusicView {
    // Filled by component.inject in init, so it must not be used before that call.
    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var musicPresenter: MusicPresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    // Null whenever no preview player exists; playMusicNow creates it and stopMusic releases it.
    private var mediaPlayer: MediaPlayer? = null
    internal var musicAdapter: ListMusicAdapter? = null

    // Backing list of the adapter; every position passed in by the adapter callbacks indexes into
    // it.
    internal val arrMusic = ArrayList<MusicDTO>()

    private var musicDTO: MusicDTO? = null
    // Track last acted on in the preview; stopMusic clears it, so callers set it again afterwards.
    private var musicPlaying: MusicDTO? = null
    var callBackSelectMusic: CallBackSelectMusic? = null
    // Id of the chosen track, -1 for none; onMusicsSuccess uses it to mark the chosen item again
    // as pages arrive.
    private var idMusicChoose = -1
    private val component: FragmentComponent by bindComponent()
    // Index of the chosen item in arrMusic, -1 for none.
    private var choosePosition = -1
    // Missing arguments give 0; init treats only 1 as portrait and any other value as landscape.
    private val orientation: Int by lazy { arguments?.getInt(EXTRA_ORIENTATION_APP,0) ?: 0 }
    private val isNeedOrientation: Boolean by lazy { arguments?.getBoolean(EXTRA_NEED_ORIENTATION_APP) ?: false }

    companion object {
        const val MUSIC_ID_ARG = "MUSIC_ID_ARG"
        const val EXTRA_ORIENTATION_APP = "EXTRA_ORIENTATION"
        const val EXTRA_NEED_ORIENTATION_APP = "EXTRA_NEED_ORIENTATION"

        /**
         * The orientation argument only takes effect when needOrientation is true.
         */
        fun newInstance(musicId: Int, orientation: Int = 1, needOrientation: Boolean = false) =
            ChooseMusicFragment().apply {
                arguments = Bundle().apply {
                    putInt(MUSIC_ID_ARG, musicId)
                    putInt(EXTRA_ORIENTATION_APP, orientation)
                    putBoolean(EXTRA_NEED_ORIENTATION_APP, needOrientation)
                }
            }
    }

    // Requests the next page using the loaded count as offset, e.g. with 20 items loaded it calls
    // onGetMusics(20); nothing happens on an empty list because init makes the first request.
    private val scrollListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            if (arrMusic.isNotEmpty()) {
                if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                    DialogUtil.customDialogNoInternet(
                        mMainActivity,
                        false,
                        getString(R.string.msg_no_internet_connection)
                    )
                    // Clears the loading status so a later scroll can try again.
                    setLoadingStatus(false)
                } else {
                    musicPresenter.onGetMusics(arrMusic.size)
                }
            }
        }
    }

    override fun init(view: View) {
        // Removing the key after reading means a later init on the same arguments keeps the
        // current idMusicChoose instead of restoring the first one.
        if(arguments?.containsKey(MUSIC_ID_ARG) == true) {
            idMusicChoose = requireArguments().getInt(MUSIC_ID_ARG, -1)
            requireArguments().remove(MUSIC_ID_ARG)
        }

        if(isNeedOrientation) {
            if (orientation == 1) {
                activity?.apply {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    retainInstance = true
                }
            } else {
                activity?.apply {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    retainInstance = true
                }
            }
        }
        // Injection has to come before the presenter, faUtils and userCtrl are used below.
        component.inject(this)
        setupToolbar(getString(R.string.label_screen_choose_music), false, true)
        musicAdapter = ListMusicAdapter(arrMusic, this)

        requireView().rcvListAudio.layoutManager = LinearLayoutManager(mMainActivity)
        requireView().rcvListAudio.setHasFixedSize(true)
        requireView().rcvListAudio.adapter = musicAdapter
        requireView().rcvListAudio.addOnScrollListener(scrollListener)
        // Offset 0 loads the first page; the results arrive in onMusicsSuccess.
        musicPresenter.onGetMusics(0)

        // Refresh empties the list and the chosen position, then reloads from offset 0;
        // idMusicChoose and musicPlaying are kept so onMusicsSuccess marks those items again.
        requireView().srlReload.setOnRefreshListener {
            if (isAdded && isVisible) {
                requireView().srlReload.isRefreshing = false
                arrMusic.clear()
                choosePosition = -1
                requireView().rcvListAudio.adapter?.notifyDataSetChanged()
                musicPresenter.onGetMusics(0)
            }
        }
        faUtils.pushScreen(R.string.UA0810)
    }

    // Pausing rather than releasing keeps the player, so tapping the same item later resumes it.
    override fun onStop() {
        pauseMusic()
        super.onStop()
    }

    override fun onDestroy() {
        stopMusic()
        super.onDestroy()
    }

    // Cases: with no preview yet, playNow starts streaming; a different item with playNow clears
    // the old item's flag, releases its player and streams the new URL; the same item resumes or
    // pauses. When the network is available, musicPlaying ends as this item even if playNow is
    // false.
    override fun itemMusicAction(position: Int, playNow: Boolean) {
        if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
            DialogUtil.customDialogNoInternet(
                mMainActivity,
                false,
                getString(R.string.msg_no_internet_connection)
            )
        } else {
            val dto = arrMusic[position]
            dto.isPlaying = playNow
            if (this@ChooseMusicFragment.musicPlaying == null) {
                if (playNow) playMusicNow(arrMusic[position].music_url)
            } else {
                if (this@ChooseMusicFragment.musicPlaying!!.id != dto.id) {
                    if (dto.isPlaying) {
                        // Walks the list only to find the previous preview item and redraw it; the
                        // mapped result is not used.
                        arrMusic.mapIndexed { index, musicDTO ->
                            if (musicDTO.id == this@ChooseMusicFragment.musicPlaying!!.id) {
                                arrMusic[index].isPlaying = false
                                this@ChooseMusicFragment.musicAdapter?.notifyItemChanged(index)
                            }
                        }
                        // stopMusic nulls musicPlaying, which the assignment at the end of the
                        // method sets again.
                        stopMusic()
                        playMusicNow(dto.music_url)
                    }
                } else {
                    if (dto.isPlaying)
                        resumeMusic()
                    else
                        pauseMusic()
                }
            }
            musicAdapter?.notifyItemChanged(position)
            this@ChooseMusicFragment.musicPlaying = dto
        }
    }

    // The old choice loses its flag first; the new item's isChoose is set only when its download
    // completes in downloadAudioFile.
    override fun itemMusicChoose(position: Int, chooseIt: Boolean) {
        if (choosePosition != -1) {
            arrMusic[choosePosition].isChoose = false
        }
        if (chooseIt) {
            musicDTO = arrMusic[position]
            choosePosition = position
            downloadAudioFile(position)
            idMusicChoose = musicDTO!!.id

            for (i in 0 until arrMusic.size) {
                arrMusic[i].isPlaying = false
            }
            musicAdapter?.notifyDataSetChanged()
            stopMusic()
        } else {
            // Unchoosing reports an empty path and id -1 to the callback but stays on this screen.
            idMusicChoose = -1
            musicDTO = null
            isLoading(false)
            choosePosition = -1
            arrMusic[position].isChoose = chooseIt
            musicAdapter?.notifyItemChanged(position)
            callBackSelectMusic?.musicSelected("", -1)
        }

    }

    // Clears only the first chosen item found, since at most one item carries the flag.
    internal fun unSelectMusic() {
        for (musicDTO in arrMusic) {
            if (musicDTO.isChoose) {
                musicDTO.isChoose = false
                break
            }
        }
    }

    // Saves the track as "<id>.m4a" in the directory returned by createSound, e.g. id 42 gives
    // "42.m4a"; callBackSelectMusic rebuilds the same path, so the two must match. The tag lets
    // forceCancel stop this request.
    private fun downloadAudioFile(position: Int) {
        val s: String = (mMainActivity.applicationContext as MeijinApp).createSound()

        isLoading(true)
        var isCanDownload = false
        val timeStartDownload = System.currentTimeMillis()
        AndroidNetworking.download(musicDTO!!.music_url, s, musicDTO!!.id.toString() + ".m4a")
            .setTag("download_sound")
            .setPriority(Priority.MEDIUM)
            .build()
            .setDownloadProgressListener { bytesTransferred, totalBytes ->
                // Give up on downloads that run longer than 20 seconds
                if (System.currentTimeMillis() - timeStartDownload > 20000) {
                    AndroidNetworking.forceCancel("download_sound")
                }
                // Free space is checked once, on the first progress event, against the reported
                // total size; if too little, the download is cancelled and an alert is shown.
                if (!isCanDownload) {
                    if (FileUtil.isFileAvailableWithMemory(mMainActivity, totalBytes)) {
                        isCanDownload = true
                    } else {
                        AndroidNetworking.forceCancel("download_sound")
                        isLoading(false)
                        AlertUtils.showAlert(
                            mMainActivity,
                            false,
                            getString(R.string.msg_download_file_over_memory)
                        )
                    }
                }

            }
            .startDownload(object : DownloadListener {
                override fun onDownloadComplete() {
                    unSelectMusic()
                    arrMusic[position].isChoose = true
                    musicAdapter?.notifyDataSetChanged()
                    isLoading(false)
                    // The step that closes the screen runs 350 ms later on the main thread, after
                    // the adapter refresh above.
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            callBackSelectMusic()
                        }
                    }, 350)

                }

                override fun onError(anError: ANError?) {
                    isLoading(false)
                    LogUtil.log("anError: $anError")
                    // An error code of 0 or a "connectionError" detail is reported as a time-out;
                    // any other error gets the generic system message.
                    if (anError != null && (anError.errorCode == 0 || anError.errorDetail == "connectionError")) {
                        DialogUtil.customDialogNoInternet(
                            mMainActivity,
                            false,
                            getString(R.string.msg_time_out)
                        )
                    } else {
                        AlertUtils.showAlert(mMainActivity, false, getString(R.string.error_system))
                    }
                }
            })
    }

    // Passes the downloaded file's path and id, or an empty path and -1 with no choice. The
    // callback is cleared before going back, so it fires at most once through here.
    internal fun callBackSelectMusic() {
        if (musicDTO == null) {
            callBackSelectMusic?.musicSelected("", -1)
        } else {
            val musicURL: String =
                (mMainActivity.applicationContext as MeijinApp).createSound().toString() +
                        musicDTO!!.id.toString() + ".m4a"
            callBackSelectMusic?.musicSelected(musicURL, musicDTO!!.id)
        }
        callBackSelectMusic = null
        mMainActivity.onBackPressed()
    }

    private fun resumeMusic() {
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
        }
    }

    private fun pauseMusic() {
        // isPlaying and pause throw IllegalStateException when the player is in a state that does
        // not allow them; that exception is printed and ignored.
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    // Releasing also drops musicPlaying, so the previewed item is forgotten along with its player.
    private fun stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
            musicPlaying = null
        }
    }

    // Streams from the URL and starts playback only when asynchronous preparation finishes.
    private fun playMusicNow(musicUrl: String) {
        val player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        player.setDataSource(musicUrl)
        player.prepareAsync()
        player.setOnPreparedListener { player.start() }
        player.setOnErrorListener { mp, what, extra ->
            if (!CheckUtil.isNetworkAvailable(mMainActivity)) {
                DialogUtil.customDialogNoInternet(
                    mMainActivity,
                    false,
                    getString(R.string.msg_no_internet_connection)
                )
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        // When a track ends, the finished item's flag is cleared and the player is released.
        player.setOnCompletionListener {
            if (this@ChooseMusicFragment.arrMusic.isNotEmpty()) {
                for ((index, musicDTO) in this@ChooseMusicFragment.arrMusic.withIndex()) {
                    if (this@ChooseMusicFragment.musicPlaying != null && musicDTO.id == this@ChooseMusicFragment.musicPlaying!!.id) {
                        this@ChooseMusicFragment.arrMusic[index].isPlaying = false
                        this@ChooseMusicFragment.musicPlaying = null
                        musicAdapter?.notifyItemChanged(index)
                    }
                }
            }
            stopMusic()
        }
        mediaPlayer = player
    }

    // Appends one page. An item whose id equals idMusicChoose is marked chosen and its index is
    // the list size before it is added, e.g. with 20 items loaded and the match third in the new
    // page, choosePosition becomes 22. The loading status is reset only for a non-empty page.
    override fun onMusicsSuccess(datas: ArrayList<MusicDTO>?) {
        if (datas != null && datas.isNotEmpty()) {
            scrollListener.setLoadingStatus(false)
        }
        if (datas != null)
            for ((index, musicDTO) in datas.withIndex()) {
                if (musicDTO.id == idMusicChoose) {
                    musicDTO.isChoose = true
                    this.musicDTO = musicDTO
                    this.choosePosition = arrMusic.size
                }

                if (this@ChooseMusicFragment.musicPlaying != null) {
                    if (this@ChooseMusicFragment.musicPlaying!!.id == musicDTO.id) {
                        musicDTO.isPlaying = true
                    }
                }
                arrMusic.add(musicDTO)
            }
        requireView().rcvListAudio.adapter?.notifyDataSetChanged()
    }

    // Clears the loading status so scrolling can request the page again.
    override fun onLoadMusicFailure() {
        scrollListener.setLoadingStatus(false)
    }
}
