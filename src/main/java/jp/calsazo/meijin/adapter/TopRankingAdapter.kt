/*
 * Binds a list of ranking entries into RecyclerView rows, each showing a thumbnail, title, author,
 * rank number, play count, likes, a badge and award icons. The adapter inflates one row layout for
 * every position and gives each holder its entry and position to bind. Taps on the thumbnail,
 * author name and author icon go to the StartVideoDetailListener, which opens the video detail or
 * the uploader's page. Each holder keeps one last-click time shared by its three tap targets, so
 * any tap within one second of a handled tap on that row is dropped.
 */
package jp.calsazo.meijin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.MessageFormat
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.models.RankingVideosDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.widget.ThumbnailImageView

/**
 * Rows are read from arrRankingVideo by position at bind time, and the item count always equals
 * its current size.
 */
class TopRankingAdapter(
    var context: Context,
    private val arrRankingVideo: ArrayList<RankingVideosDTO>,
    var mListenerStart: StartVideoDetailListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_top_video_ranking, parent, false)
        return TopRankingVideoHolder(view)
    }

    override fun getItemCount(): Int {
        return arrRankingVideo.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates TopRankingVideoHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rankingVideo = arrRankingVideo[position]
        (holder as TopRankingVideoHolder).bindData(position, rankingVideo)
    }

    inner class TopRankingVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 40 dp converted to pixels once per holder, then used as both the width and height of
         * every award icon.
         */
        private val imageSize = Utils.convertDpToPixel(context, 40)
        /**
         * Award count of the entry most recently bound to this holder, set anew on every bind.
         */
        private var prizes = 0
        // Time of the last handled click, used to ignore clicks within one second
        var mCurrentTime: Long = 0

        @SuppressLint("SetTextI18n")
        fun bindData(pos: Int, rankingVideo: RankingVideosDTO) {
            // Holders are recycled, so the row starts disabled with no medal, and only ranks 1 to
            // 3 turn these back on. A holder that showed rank 1 and is rebound to rank 5 therefore
            // loses its gold medal.
            itemView.findViewById<RelativeLayout>(R.id.relative_ranking).isEnabled = false
            itemView.findViewById<ImageView>(R.id.imageView_Medal).visibility = View.GONE
            // Ranks 1, 2 and 3 get gold, silver and bronze medals with matching text colours. Any
            // other value, including 0 or a negative rank, gets white text and 5 px bottom
            // padding.
            when (rankingVideo.rank) {
                3 -> {
                    itemView.findViewById<RelativeLayout>(R.id.relative_ranking).isEnabled = true
                    itemView.findViewById<TextView>(R.id.textView_Ranking)
                        .setTextColor(ContextCompat.getColor(context, R.color.bright_brozen))
                    itemView.findViewById<ImageView>(R.id.imageView_Medal)
                        .setImageResource(R.drawable.ranking_bronze)
                    itemView.findViewById<ImageView>(R.id.imageView_Medal).visibility =
                        View.VISIBLE
                }
                2 -> {
                    itemView.findViewById<RelativeLayout>(R.id.relative_ranking).isEnabled = true
                    itemView.findViewById<TextView>(R.id.textView_Ranking)
                        .setTextColor(ContextCompat.getColor(context, R.color.bright_silver))
                    itemView.findViewById<ImageView>(R.id.imageView_Medal)
                        .setImageResource(R.drawable.ranking_silver)
                    itemView.findViewById<ImageView>(R.id.imageView_Medal).visibility =
                        View.VISIBLE
                }
                1 -> {
                    itemView.findViewById<RelativeLayout>(R.id.relative_ranking).isEnabled = true
                    itemView.findViewById<TextView>(R.id.textView_Ranking)
                        .setTextColor(ContextCompat.getColor(context, R.color.bright_yellow))
                    itemView.findViewById<ImageView>(R.id.imageView_Medal)
                        .setImageResource(R.drawable.ranking_gold)
                    itemView.findViewById<ImageView>(R.id.imageView_Medal).visibility =
                        View.VISIBLE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.textView_Ranking).setPadding(0, 0, 0, 5)
                    itemView.findViewById<TextView>(R.id.textView_Ranking)
                        .setTextColor(ContextCompat.getColor(context, R.color.white))

                }
            }
            itemView.findViewById<ThumbnailImageView>(R.id.imageView_Top_Background).load(rankingVideo.video?.thumbnail_url)
            // MessageFormat fills the resource pattern with the title. If the video is null, the
            // argument is null and MessageFormat prints it as "null".
            itemView.findViewById<TextView>(R.id.textView_Top_Tittle).text = MessageFormat.format(
                itemView.findViewById<TextView>(R.id.textView_Top_View).context.getString(
                    R.string.label_recommend_video_title
                ), rankingVideo.video?.title
            )
            itemView.findViewById<TextView>(R.id.textView_Top_Author).text =
                rankingVideo.video?.uploaded_user?.nickname
            itemView.findViewById<TextView>(R.id.textView_Ranking).text =
                rankingVideo.rank.toString()
            // MessageFormat formats a numeric argument with locale grouping, so with a plain {0}
            // placeholder 12345 shows as "12,345" in an English locale.
            itemView.findViewById<TextView>(R.id.textView_Top_View).text = MessageFormat.format(
                itemView.findViewById<TextView>(R.id.textView_Top_View).context.getString(
                    R.string.label_number_play_video
                ), rankingVideo.video?.viewCount
            )
            itemView.findViewById<ImageView>(R.id.imageView_Author)
                .load(rankingVideo.video?.uploaded_user?.icon_url, true, R.drawable.defualtpic_36)
            // String concatenation turns a null like count into " null".
            itemView.findViewById<TextView>(R.id.textView_Top_Like).text =
                " " + rankingVideo.video?.like
            itemView.findViewById<ThumbnailImageView>(R.id.imageView_Top_Background)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Example: a handled tap at 5000 ms since boot followed by another at 5600
                        // ms gives 600 < 1000, so the second is ignored. mCurrentTime moves only
                        // after a handled tap.
                        if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                            return
                        }
                        // The video must be non-null here, otherwise the !! throws.
                        mListenerStart.openVideoDetail(pos, rankingVideo.video!!)
                        mCurrentTime = SystemClock.elapsedRealtime()
                    }
                })
            itemView.findViewById<TextView>(R.id.textView_Top_Author)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                            return
                        }
                        // With no video or uploaded_user the tap opens no user page.
                        rankingVideo.video?.uploaded_user?.let { mListenerStart.openUserPage(it) }
                        mCurrentTime = SystemClock.elapsedRealtime()
                    }
                })
            // The badge is shown only when badge_info exists. Otherwise it is hidden, so a
            // recycled row never keeps the previous entry's badge.
            if (rankingVideo.video?.uploaded_user?.badge_info != null) {
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivBadge)
                    .load(
                        rankingVideo.video?.uploaded_user?.badge_info?.badge_icon_url
                    )
            } else {
                itemView.findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
            }
            itemView.findViewById<ImageView>(R.id.imageView_Author)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (SystemClock.elapsedRealtime() - mCurrentTime < 1000) {
                            return
                        }
                        rankingVideo.video?.uploaded_user?.let { mListenerStart.openUserPage(it) }
                        mCurrentTime = SystemClock.elapsedRealtime()
                    }
                })
            // Both video and video_awards must be non-null, otherwise the !! throws while binding.
            prizes = rankingVideo.video?.video_awards!!.size
            if (prizes > 0) {
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.VISIBLE
                // Icons from the previous bind are removed before adding new ones, so a recycled
                // row never shows duplicates.
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).removeAllViews()
                for (i in 0 until prizes) {
                    val award = ImageView(context)
                    // Icons are added in the order returned by sortVideoAward(), which is called
                    // again for each index.
                    award.load(rankingVideo.video!!.sortVideoAward()[i].image_url)
                    award.layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
                    itemView.findViewById<LinearLayout>(R.id.linear_Reward).addView(award)
                }
            } else {
                // With zero awards the reward strip is hidden rather than left empty.
                itemView.findViewById<LinearLayout>(R.id.linear_Reward).visibility = View.GONE
            }
        }
    }
}
