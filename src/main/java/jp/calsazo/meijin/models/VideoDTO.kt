/*
 * Holds one video's data with its music, awards, source video and uploader, and is Serializable so
 * it can travel as one object. Getters turn the raw counts into DecimalFormat strings with
 * thousands grouping, capped with a trailing plus, and the award sort reorders video_awards in
 * place.
 */
package jp.calsazo.meijin.models

import java.io.Serializable
import java.text.DecimalFormat

data class VideoDTO(
        var id: String = "",
        val tig_id: String? = "",
        var is_wipe_video: Boolean = false,
        var is_public: Boolean = false,
        var title: String = "",
        var view_count: Long = 0,
        var thumbnail_url: String? = "",
        var video_url: String = "",
        var amazing: Long = 0,
        var description: String = "",
        var music: MusicDTO? = null,
        var video_awards: ArrayList<VideoAwardsDTO> = arrayListOf(),
        var souce_video: SourceVideoDTO? = null,
        var uploaded_user: UserDTO? = null,
        var created_at: String = ""
) : Serializable {
    /**
     * A null or an empty tig_id both count as not tig.
     */
    val isTig: Boolean get() {
        return !tig_id.isNullOrEmpty()
    }

    val viewCount: String get() {
        val df = DecimalFormat("#,###")

        if (view_count > 999999999) {
            // For example, 1,000,000,000 views shows as 999,999,999+, and any dots in the capped
            // text become commas.
            return "${df.format(999999999).replace(".", ",")}+"
        }
        return df.format(view_count)
    }

    fun getViewCountDetail(): String {
        val df = DecimalFormat("#,###")
        // Counts one extra view, so a view_count of 999,999,999 already hits the cap.
        val viewUpdate = view_count + 1

        if (viewUpdate > 999999999) {
            return "${df.format(999999999).replace(".", ",")}+"
        }
        return df.format(viewUpdate)
    }

    val like: String get() {
        val df = DecimalFormat("#,###")

        // The short form caps likes at 999, so 1,500 likes shows as 999+.
        if (amazing > 999) {
            return "${df.format(999).replace(".", ",")}+"
        }
        return df.format(amazing)
    }

    val likeDetail: String get() {
        val df = DecimalFormat("#,###")

        if (amazing > 999999999) {
            return "${df.format(999999999).replace(".", ",")}+"
        }
        return df.format(amazing)
    }

    val isWipeVideo: Boolean get() {
        return is_wipe_video
    }

    // Sorts the awards in place by id, highest first
    fun sortVideoAward() : ArrayList<VideoAwardsDTO> {
        // Returns the same list object that it sorts.
        video_awards.sortWith(kotlin.Comparator { t1, t2 ->
            t2!!.id.compareTo(t1!!.id)
        })

        return video_awards
    }
}
