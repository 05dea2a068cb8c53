/*
 * Shows exchange history, one row per ApayHistoryDTO in mArrHistory, with the product thumbnail,
 * name, required amount, date and, when present, a serial code. onCreateViewHolder inflates a
 * NotifyHolder, onBindViewHolder passes it the position, and setData reads the entry back from the
 * shared list. Row taps and copy-button taps go to the ItemClickListener with the holder's current
 * position.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadThumbnailMonoPoint
import jp.calsazo.meijin.models.ApayHistoryDTO
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener

import kotlinx.android.synthetic.main.item_exchange_history.view.*

class ExchangeHistoryAdapter(
    private var mArrHistory: ArrayList<ApayHistoryDTO>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exchange_history, parent, false)
        return NotifyHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrHistory.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NotifyHolder) {
            holder.setData(position)
        }
    }

    inner class NotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition is read when the tap happens, not at bind time, so the index follows
            // later moves of the row. onCopy receives the whole row view rather than the button.
            itemView.setOnClickListener { v -> listener.onItemClick(adapterPosition, v) }
            itemView.btn_copy.setOnClickListener { listener.onCopy(adapterPosition, itemView) }
        }

        fun setData(position: Int) {
            val data = mArrHistory[position]

            // Holders are recycled, so these are hidden first. Without this reset, a row reused
            // from an entry that had a serial code would keep showing the old code.
            itemView.line.visibility = View.GONE
            itemView.copy_contain.visibility = View.GONE
            data.apay_product?.let { product ->
                itemView.image.loadThumbnailMonoPoint(product.image_url, false)
                itemView.tv_content.text = product.product_name
                itemView.tv_point.text = Utils.convertDecimalFormat("%s", product.required_apay)
            }
            // created_at must be non-null, or the !! throws during binding. It is parsed with the
            // ISO-style input pattern, and only the date part is kept; the time is dropped.
            itemView.tv_datetime.text = DateTimeUtil.convertDateFormat(
                data.created_at!!,
                "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy/MM/dd"
            )

            // The serial code row is only shown when a code exists
            if (data.serial_code?.isNotEmpty() == true) {
                itemView.line.visibility = View.VISIBLE
                itemView.copy_contain.visibility = View.VISIBLE
                itemView.tv_serial_code.text = data.serial_code
            }

        }
    }
}
