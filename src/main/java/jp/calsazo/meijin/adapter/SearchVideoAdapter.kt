/*
 * Lays out search results as a mixed list of three row kinds, chosen per item from its tig_id: a
 * thumbnail-only row, a thumbnail with a play count, and a row holding an ad view. getItemViewType
 * picks the kind, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it from arrVideo at the same position. Taps on the two video kinds call
 * listener.openVideoSearch with a different first argument. The ad row builds its ad once, when
 * its holder is created.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.MessageFormat

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadThumbnail
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.utils.adg.AdgListener
import jp.calsazo.meijin.widget.ADGCustomView
import jp.calsazo.meijin.widget.OnSingleClickListener

class SearchVideoAdapter(var arrVideo: ArrayList<VideoDTO>, var listener: IClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder, so the three
     * values must stay distinct.
     */
    companion object {
        const val TYPE_TIG = 0
        const val TYPE_ITEM = 1
        const val TYPE_ADS = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TIG) {
            return TigViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_tig_video, parent, false)
            )
        } else if (viewType == TYPE_ITEM) {
            return VideoViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_normal_video, parent, false)
            )
        } else if (viewType == TYPE_ADS) {
            return AdsViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ads_video, parent, false)
            )
        }
        // Reached only for a view type other than the three constants, and getItemViewType never
        // returns one.
        throw RuntimeException("No match for $viewType.")
    }

    override fun getItemViewType(position: Int): Int {
        // The "ads" test must come first, because that value is also non-null and would otherwise
        // give a TIG row. Any other non-null tig_id gives TYPE_TIG, and null gives TYPE_ITEM.
        return if (arrVideo[position].tig_id == "ads") {
            TYPE_ADS
        } else if (arrVideo[position].tig_id != null) {
            TYPE_TIG
        } else {
            TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return arrVideo.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mItem = arrVideo[position]
        if (holder is SearchVideoAdapter.TigViewHolder) {
            // A null URL replaces the row's earlier request and shows the default thumbnail.
            holder.imgThumbnail.loadThumbnail(mItem.thumbnail_url, R.drawable.defualt_thumbnail_top)
            holder.itemView.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // 0 marks a tap on a TIG row, while the normal row passes 1 with the same
                    // position.
                    listener.openVideoSearch(0, position)
                }
            })
        } else if (holder is SearchVideoAdapter.VideoViewHolder) {

            holder.imgThumbnail.loadThumbnail(mItem.thumbnail_url, R.drawable.defualt_thumbnail_top)
            // The view count goes through MessageFormat with the label pattern, so the number is
            // formatted with the locale's grouping.
            holder.tvNumberVideoView.text = MessageFormat.format(
                holder.tvNumberVideoView.context.getString(R.string.label_number_play_video),
                mItem.viewCount
            )

            holder.itemView.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    listener.openVideoSearch(1, position)
                }
            })

        } else if (holder is AdsViewHolder) {
        }
    }

    inner class TigViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgThumbnail: ImageView = view.findViewById(R.id.imgThumbnail)
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgThumbnail: ImageView = view.findViewById(R.id.imgThumbnail)
        val tvNumberVideoView: TextView = view.findViewById(R.id.tvNumberVideoView)
    }

    /**
     * Nothing is bound per position for this row. The ad view is created and attached once in
     * init, so rebinding a recycled holder does not add another ad.
     */
    inner class AdsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adContainer: FrameLayout = view.findViewById(R.id.adsContainer)

        init {
            // The ad view takes its location id from an app string resource and reports events to
            // an AdgListener that is given the container.
            val adg = ADGCustomView(adContainer.context).apply {
                locationId = MeijinApp.appContext.getString(R.string.top_ads_video_hash_tag)
                setAdListener(AdgListener(adContainer.context, this, adContainer))
            }
            // Size the ad once the item has been measured, keeping a 300:250 aspect ratio
            itemView.post {
                // Read inside post so the value comes from after layout. The width uses integer
                // division, e.g. a 250 px height gives 300 px and a 100 px height gives 120 px.
                val baseSize = itemView.measuredHeight
                val width = baseSize * 300 / 250

                adg.setSize(baseSize)
                val params = FrameLayout.LayoutParams(width, baseSize)
                adg.layoutParams = params
                adg.setUsePartsResponse(true)
                adContainer.addView(adg, params)
            }
        }

    }
}
