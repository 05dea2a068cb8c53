/*
 * Shows masks as rounded preview images in a RecyclerView, marking each row as selected,
 * downloading or still to download. The adapter keeps the list, context and callback passed to its
 * constructor. Rows bind from that list by position, and a tap on a row's container hands that
 * row's mask to the callback to pick or to download.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadRounded
import jp.calsazo.meijin.models.MaskDTO

class MaskAdapter(context: Context, datas: ArrayList<MaskDTO>, maskListCallback: MaskListCallback?) : RecyclerView.Adapter<MaskAdapter.MaskHolder>() {
    /**
     * Points at the caller's list rather than a copy, so the item count and binding follow
     * whatever that list holds.
     */
    private var datas: ArrayList<MaskDTO> = ArrayList()
    /**
     * Must be non-null whenever rows bind, because bindView dereferences it with !!.
     */
    private var context: Context? = null
    private var maskListCallback: MaskListCallback? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskHolder {
        return MaskHolder(LayoutInflater.from(parent.context).inflate(R.layout.mask_item, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: MaskHolder, position: Int) {
        val mask = datas[position]
        holder.bindView(mask)
    }

    inner class MaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewContainer: View
        var ivMask: ImageView
        var ivDownloaded: ImageView
        var ivDownloading: ImageView
        fun bindView(mask: MaskDTO) {
            // Holders are recycled, so the spinner is reset each bind and shown only for a mask
            // that is downloading.
            ivDownloading.visibility = View.INVISIBLE
            if (mask.isSelected) {
                viewContainer.background = ContextCompat.getDrawable(context!!, R.drawable.bg_mask_selected)
            } else {
                viewContainer.setBackgroundColor(ContextCompat.getColor(context!!, android.R.color.transparent))
            }
            // A downloaded mask hides the download icon but keeps its space in the row.
            if (mask.isDownloaded) {
                ivDownloaded.visibility = View.INVISIBLE
            } else {
                if (mask.isDownloading) {
                    ivDownloading.visibility = View.VISIBLE
                    // GONE drops the icon's space while the spinner takes its place.
                    ivDownloaded.visibility = View.GONE
                } else {
                    ivDownloaded.visibility = View.VISIBLE
                    ivDownloaded.setImageResource(R.drawable.icon_mask_download)
                }
            }

            ivMask.loadRounded(mask.preview_image_url, true)
        }

        init {
            viewContainer = itemView.findViewById<LinearLayout>(R.id.viewContainer)
            ivMask = itemView.findViewById(R.id.ivMask)
            ivDownloaded = itemView.findViewById(R.id.ivDownloaded)
            ivDownloading = itemView.findViewById(R.id.ivDownloading)
            viewContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is -1 when the holder is not bound to an item, and the
                    // bounds check also rejects an index past the list's end.
                    if (maskListCallback != null && datas != null && adapterPosition >= 0 && adapterPosition < datas.size) {
                        // A downloaded mask is picked; any other mask is downloaded first
                        if (datas[adapterPosition].isDownloaded) {
                            maskListCallback!!.onOnClickMask(adapterPosition, datas[adapterPosition])
                        } else {
                            maskListCallback!!.onDownloadMask(adapterPosition, datas[adapterPosition])
                        }
                    }
                }
            })
        }
    }

    /**
     * Runs after the property initializers, so these assignments replace the empty defaults.
     */
    init {
        this.context = context
        this.datas = datas
        this.maskListCallback = maskListCallback
    }
}
