/*
 * Shows videos as rows with a thumbnail and title, and reports taps to a StartVideoDetailListener.
 * onCreateViewHolder inflates one row per holder. onBindViewHolder hands the VideoDTO at that
 * position to the holder, which loads the image, sets the title and installs a click listener.
 * Each holder keeps its own last-tap time, so rapid repeated taps on a row open the detail once.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.widget.ThumbnailImageView

class TigVideoAdapter(
    var context: Context,
    var arrTigVideos: ArrayList<VideoDTO>,
    var mListenerStart: StartVideoDetailListener
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_official_video, parent, false)
        return RecommendVideoHolder(view)
    }

    override fun getItemCount(): Int {
        return arrTigVideos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dto = arrTigVideos[position]
        (holder as RecommendVideoHolder).bindData(position, dto)
    }

    inner class RecommendVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Time of the last accepted tap on the elapsedRealtime clock; it belongs to the holder, so
         * it is kept when the holder is rebound to another video.
         */
        var mLastClickTime: Long = 0
        private val mPhoto: ThumbnailImageView
        private val mTittle: TextView

        init {
            mPhoto = itemView.findViewById(top.amchannel.R.id.imageView_Official_Background)
            mTittle = itemView.findViewById(top.amchannel.R.id.textView_Official_Tittle)
        }

        fun bindData(pos: Int, video: VideoDTO) {
            mPhoto.load(video.thumbnail_url)
            mTittle.text = video.title
            itemView.setOnClickListener (object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Taps less than 1000 ms after the last accepted one are dropped; e.g.
                    // accepted at 5000, a tap at 5600 is ignored and one at 6100 goes through.
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000){
                        return
                    }
                    // adapterPosition is read at tap time, so it gives the row's current place,
                    // not the position given to bindData.
                    mListenerStart.openVideoDetail(adapterPosition, video)
                    mLastClickTime = SystemClock.elapsedRealtime()
                }

            })
        }
    }
}
