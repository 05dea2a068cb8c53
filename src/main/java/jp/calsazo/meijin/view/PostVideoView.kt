/*
 * Callbacks for video update, detail load and post success; none has a default body, so
 * implementers must override all three.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.VideoDetailResponse

interface PostVideoView : BaseView {
    fun onUpdateVideoSuccess(videoDetail: VideoDetailResponse)
    fun onLoadDetailVideoSuccess(videoDetail: VideoDetailResponse)
    fun onPostVideoSuccess()
}
