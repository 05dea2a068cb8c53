/*
 * Shows a list of ApayProductDTO products as item_point_exchange rows, with one holder type bound
 * by position and clicks passed to the ItemClickListener. Each bind sets the row's image, name and
 * required points. Products whose is_sega_catcher_online_ticket is true get a transparent card, a
 * stretched image and the selected state. All others, whether the flag is false or null, get a
 * grey card and a centred image.
 */
package jp.calsazo.meijin.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.loadWithImageViewDefault
import jp.calsazo.meijin.models.ApayProductDTO
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener
import kotlinx.android.synthetic.main.item_point_exchange.view.*

class PointExchangeAdapter(private var mArrProduct: ArrayList<ApayProductDTO>,
                           val listener: ItemClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_point_exchange, parent, false)
        return NotifyHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NotifyHolder -> holder.setData(position)
        }
    }

    // The holder is inner so it can read the adapter's mArrProduct and listener, and its click
    // reports adapterPosition at click time rather than the position it was bound with.
    inner class NotifyHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                listener.onItemClick(adapterPosition, it)
            }
        }

        fun setData(position: Int) {
            val dto = mArrProduct[position]

            with(itemView.image) {
                // Set to GONE on every bind before loadWithImageViewDefault is called, which also
                // receives image_default.
                visibility = View.GONE
                loadWithImageViewDefault(dto.image_url, itemView.image_default)
                scaleType = if (dto.is_sega_catcher_online_ticket == true) {
                    itemView.image_contain.setCardBackgroundColor(Color.TRANSPARENT)
                    ImageView.ScaleType.FIT_XY
                } else {
                    itemView.image_contain.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.charcoalGreyTwo))
                    ImageView.ScaleType.FIT_CENTER
                }
            }

            itemView.tv_name.text = dto.product_name
            // required_apay is inserted into the label_trade_point format string by
            // Utils.convertDecimalFormat.
            itemView.tv_point.text = Utils.convertDecimalFormat(itemView.context.getString(R.string.label_trade_point), dto.required_apay)

            // Uses the same == true test as the scale type, so a null flag leaves the row
            // unselected.
            itemView.isSelected = dto.is_sega_catcher_online_ticket == true
        }
    }
}
