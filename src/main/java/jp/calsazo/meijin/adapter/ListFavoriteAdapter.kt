/*
 * Shows favorite videos as thumbnails, one NotifyHolder per VideoDTO in arrVideo, and forwards row
 * taps to the ItemClickListener.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadThumbnailMyPage
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.view.ItemClickListener

import kotlinx.android.synthetic.main.item_favorite.view.*

class ListFavoriteAdapter(
    private val arrVideo: ArrayList<VideoDTO>,
    private val listener: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_favorite, parent, false)
        return NotifyHolder(view)
    }

    override fun getItemCount(): Int {
        return arrVideo.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotifyHolder) {
            holder.setData(position)
        }
    }

    inner class NotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The position is taken at tap time, so it matches the row's current place in the
            // adapter.
            itemView.setOnClickListener { view -> listener.onItemClick(adapterPosition, view) }
        }

        fun setData(position: Int) {
            val videoDTO = arrVideo[position]
            itemView.image.loadThumbnailMyPage(videoDTO.thumbnail_url, false)
            // The support avatar is hidden and its bitmap cleared on every bind, so a recycled row
            // never shows an image left over from another video. Nothing in this adapter makes it
            // visible.
            itemView.avatar_support.visibility = View.GONE
            itemView.avatar_support.setImageBitmap(null)
        }
    }
}
