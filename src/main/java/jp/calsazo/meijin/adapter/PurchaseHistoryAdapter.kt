/*
 * Lists PurchaseHistoryDTO entries as item_purchase_history rows, binding each one by position and
 * passing clicks with the holder's current adapterPosition to the ItemClickListener. Each row
 * shows the price, the creation date reduced to yyyy/MM/dd, and a title built from the product's
 * count and extra. setupNumber formats that title and then enlarges and whitens the numbers inside
 * it.
 */
package jp.calsazo.meijin.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.MessageFormat

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.PurchaseHistoryDTO
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener
import kotlinx.android.synthetic.main.item_purchase_history.view.*

class PurchaseHistoryAdapter(private var mArrPurchase: ArrayList<PurchaseHistoryDTO>,
                             val listener: ItemClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_history, parent, false)
        return PurchaseHistoryHolder(view)
    }

    override fun getItemCount(): Int {
        return mArrPurchase.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PurchaseHistoryHolder -> holder.setData(position)
        }
    }

    inner class PurchaseHistoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                listener.onItemClick(adapterPosition, it)
            }
        }

        fun setData(position: Int) {
            val dto = mArrPurchase[position]

            itemView.tv_price.text = dto.price
            // created_at must be non-null and match yyyy-MM-dd'T'HH:mm:ssZ, and a null value
            // throws at the !! assertion.
            itemView.tv_datetime.text = DateTimeUtil.convertDateFormat(dto.created_at!!, "yyyy-MM-dd\'T\'HH:mm:ssZ", "yyyy/MM/dd")

            // purchase_product must be non-null. label_reward2 is chosen when extra is 0 and
            // label_reward otherwise, and setupNumber splits on the same test.
            val label = if(dto.purchase_product!!.extra == 0L) { itemView.context.getString(R.string.label_reward2) } else { itemView.context.getString(R.string.label_reward) }
            setupNumber(itemView.tv_title, label, dto.purchase_product!!.extra, dto.purchase_product!!.count)
        }

        /**
         * Formats the message with the count (and extra, if any) and enlarges and colours those numbers.
         */
        private fun setupNumber(tv: TextView, msg: String, extra: Long, count: Long) {
            val strExtra = Utils.convertDecimalFormat("%s", extra)
            val strCount = Utils.convertDecimalFormat("%s", count)
            // The two resources use different placeholder syntax: with extra, the string takes
            // MessageFormat's {0} and {1} (count, extra), and without it, String.format's %s
            // (count only).
            var strMsg = if (extra != 0L) { MessageFormat.format(msg, strCount, strExtra) } else { String.format(msg, strCount) }
            val white = ContextCompat.getColor(itemView.context, R.color.white)

            val spanBuilder = SpannableStringBuilder(strMsg)
            val s1 = RelativeSizeSpan(1.5f)
            val cf2 = ForegroundColorSpan(white)

            // The spans cover indices 0 to strCount.length, so the message must start with the
            // count text.
            spanBuilder.setSpan(s1, 0, strCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanBuilder.setSpan(cf2, 0, strCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (extra != 0L) {
                /* 二番目の単語開始位置と長さ */
                val nextWordIndex = 1 + strMsg.indexOf("ス${strExtra}")

                // The extra is found as ス followed by strExtra, and the span starts one past that
                // character. For example, a match at index 10 covers 11 to 11 + strExtra.length.
                // If there is no match, indexOf gives -1 and the span starts at 0.
                spanBuilder.setSpan(RelativeSizeSpan(1.3f), nextWordIndex, nextWordIndex + strExtra.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(ForegroundColorSpan(white), nextWordIndex, nextWordIndex + strExtra.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            tv.text = spanBuilder
        }
    }
}
