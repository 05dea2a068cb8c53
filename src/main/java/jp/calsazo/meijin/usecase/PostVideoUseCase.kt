/*
 * Wraps the video-posting endpoints: paged face stamps, pickup hashtags and music, posting a new
 * video, and reading and editing an existing one. Posting and editing go through helper builders
 * that turn plain strings into multipart form bodies, using the given paths to attach the
 * thumbnail and video files. The helpers are public, so a body can be built without sending it.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBodyWithFile
import jp.calsazo.meijin.ext.createRequestBodyWithVideoFile
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FaceStampResponse
import jp.calsazo.meijin.models.response.HashTagResponse
import jp.calsazo.meijin.models.response.MusicResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import okhttp3.MultipartBody
import java.io.File
import javax.inject.Inject

class PostVideoUseCase @Inject constructor(private val apiService: ApiStores) {

    fun onGetFaceStamps(offset: Int): Observable<FaceStampResponse> {
        // Face stamps pass 30 first and the offset second.
        return apiService.onGetFaceStamps(30, offset)
    }

    fun onGetPickupHashTags(offset: Int): Observable<HashTagResponse> {
        return apiService.onGetPickupHashTags(offset)
    }

    fun onGetMusics(offset: Int): Observable<MusicResponse> {
        // Here the offset comes first and 30 second, the reverse of onGetFaceStamps; each order
        // must match its ApiStores signature.
        return apiService.onGetMusics(offset, 30)
    }

    fun onPostVideo(
        title: String,
        description: String,
        thumbnail: String,
        video: String,
        music_id: String,
        is_public: String
    ):
            Observable<BaseResponse> {
        return apiService.onPostVideo(
            createRequestBodyPostVideo(
                title,
                description,
                thumbnail,
                video,
                music_id,
                is_public
            )
        )
    }

    /**
     * Builds a form-type multipart body. Title, description, music_id and is_public are always
     * sent as text parts. The thumbnail and video paths become file parts only when those files
     * exist, so a wrong path drops that part instead of failing the call.
     */
    fun createRequestBodyPostVideo(
        title: String,
        description: String,
        thumbnail: String,
        video: String,
        music_id: String,
        is_public: String
    ): MultipartBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Both file parts are created before the exists checks; only adding them to the form
        // depends on the file being present.
        val fileVideo = File(video)
        val filePartVideo = createRequestBodyWithVideoFile(fileVideo)
        val fileImage = File(thumbnail)
        val filePartImage = createRequestBodyWithFile(fileImage)
        builder.addFormDataPart("title", title)
        builder.addFormDataPart("description", description)
        builder.addFormDataPart("music_id", music_id)
        if (fileImage.exists()) {
            builder.addFormDataPart("thumbnail", fileImage.name, filePartImage)
        }
        if (fileVideo.exists()) {
            builder.addFormDataPart("video", fileVideo.name, filePartVideo)
        }
        builder.addFormDataPart("is_public", is_public)
        return builder.build()
    }


    fun getVideoDetail(videoId: String): Observable<VideoDetailResponse> {
        return apiService.onGetVideoDetail(videoId)
    }

    fun updateVideo(
        videoId: String,
        title: String,
        description: String,
        thumbnail: String,
        is_public: String
    ):
            Observable<VideoDetailResponse> {
        // The edit answers with a VideoDetailResponse, the same type getVideoDetail returns.
        return apiService.onEditVideoDetail(
            videoId,
            createRequestBodyUpdateVideo(title, description, thumbnail, is_public)
        )
    }

    /**
     * Unlike createRequestBodyPostVideo, this sends no music or video part and never checks that
     * the thumbnail file exists. An empty thumbnail, or one beginning with http, sends only title,
     * description and is_public.
     */
    fun createRequestBodyUpdateVideo(
        title: String,
        description: String,
        thumbnail: String,
        is_public: String
    ): MultipartBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Only a local file is uploaded; a remote thumbnail URL is left unchanged
        if (thumbnail.isNotEmpty() && !thumbnail.startsWith("http")) {
            val fileImage = File(thumbnail)
            val filePartImage = createRequestBodyWithFile(fileImage)
            builder.addFormDataPart("thumbnail", fileImage.name, filePartImage)
        }
        builder.addFormDataPart("title", title)
        builder.addFormDataPart("description", description)
        builder.addFormDataPart("is_public", is_public)
        return builder.build()
    }
}
