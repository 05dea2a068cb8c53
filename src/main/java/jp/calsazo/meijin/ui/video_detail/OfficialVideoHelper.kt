/*
 * Loads a video's detail from the id in this fragment's arguments, then hands off to
 * OfficialVideoDetailFragment. init injects dependencies and asks the presenter for the detail.
 * The response arrives through the VideoDetailView override onGetVideoDetail. That method converts
 * the video into a TigContent, detaches this fragment and pushes the detail screen on the back
 * stack.
 */
package jp.calsazo.meijin.ui.video_detail

import android.os.Bundle
import android.view.View
import javax.inject.Inject
import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.presenter.VideoDetailPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.view.VideoDetailView
import jp.zenvebex.tigsdk.core.TigContent

class OfficialVideoHelper: BaseFragment(R.layout.official_video_helper), VideoDetailView {

    private val component: FragmentComponent by bindComponent()
    @Inject
    lateinit var navigationAggregator: NavigationAggregator
    @Inject
    lateinit var mPresenter: VideoDetailPresenter

    override fun init(view: View) {
        // Injection must come first, or reading the lateinit mPresenter throws.
        component.inject(this)
        arguments?.let {
            // A missing key or a null id falls back to the empty default.
            val videoTigId = it.getString(VIDEO_TIG_ID, "")
            mPresenter.doGetVideoDetail(videoTigId)
        }
    }

    override fun onGetVideoDetail(data: VideoDetailResponse) {
        // Later init calls then find no id and use the empty default.
        arguments?.remove(VIDEO_TIG_ID)
        if(!isAdded) return
        // A null video leaves this fragment in place with nothing shown.
        data.video?.let {
            val video = TigContent().apply {
                title = it.title
                description = it.description
                videoUrl = it.video_url
                identifier = it.tig_id
            }
            fragmentManager?.beginTransaction()?.detach(this)?.commit()
            mMainActivity.replaceFragment(
                OfficialVideoDetailFragment.newInstance(video),
                transition = TransitionStyle.NO_ANIM,
                addBackStack = true,
            )
        }
    }

    companion object {
        const val VIDEO_TIG_ID = "VIDEO_TIG_ID"

        /**
         * A null id is stored as given and read back as the default.
         */
        fun newInstance(videoTigId: String?): OfficialVideoHelper {
            val fragment = OfficialVideoHelper()
            val args = Bundle()
            args.putString(VIDEO_TIG_ID, videoTigId)
            fragment.arguments = args
            return fragment
        }
    }
}
