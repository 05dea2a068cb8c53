/*
 * Lists point packages from mArrPoint, mixing gift rows and guide rows in one RecyclerView.
 * getItemViewType returns each PointDTO's typeItem. onCreateViewHolder turns ITEM_GIFT into a
 * GiftHolder and every other value into a GuideHolder, and onBindViewHolder fills only gift rows.
 * Guide rows are fully set up once in their constructor, with underlined policy text that passes a
 * fixed link to the listener. Price-button taps and link taps both go out through the
 * ItemClickListener.
 */
package jp.calsazo.meijin.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.PointDTO
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener

import kotlinx.android.synthetic.main.item_gift_guide.view.*
import kotlinx.android.synthetic.main.item_gift_shop.view.*

class ListGiftAdapter(
    private var mArrPoint: ArrayList<PointDTO>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These are the view types stored in PointDTO.typeItem. Any value other than ITEM_GIFT is
    // shown as a guide row.
    companion object {
        const val ITEM_GIFT = 1
        const val ITEM_GUIDE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mView: View
        val holder: RecyclerView.ViewHolder
        if (viewType == ITEM_GIFT) {
            mView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_shop, parent, false)
            holder = GiftHolder(mView)
        } else {
            mView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_guide, parent, false)
            holder = GuideHolder(mView)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return mArrPoint.size
    }

    override fun getItemViewType(position: Int): Int {
        return mArrPoint[position].typeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Full width and wrapped height are forced on every bind, replacing the size the row had
        // before.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
        holder.itemView.layoutParams = layoutParams

        // The cast holds because typeItem drives both getItemViewType and this check, so an
        // ITEM_GIFT position always gets a GiftHolder. Guide rows need no per-position data.
        if (mArrPoint[position].typeItem == ITEM_GIFT) {
            (holder as GiftHolder).setData(position)
        }
    }

    inner class GuideHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val content = itemView.context.getString(R.string.policy_content)
            val mContent = SpannableString(content)
            // The underline covers the whole string, so the entire policy text reads as a link.
            mContent.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.tv_guide.text = mContent
            itemView.tv_guide.setOnClickListener { view ->
                listener.onHyperLink("https://legal-site.example/law/index.html", view)
            }
        }

    }

    inner class GiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.btn_price.setOnClickListener { view ->
                listener.onItemClick(adapterPosition, view)
            }
        }

        fun setData(position: Int) {
            val dto = mArrPoint[position]

            // When count is zero, the button shows the literal text ¥0,000 instead of dto.price.
            itemView.btn_price.text = if (dto.count != 0L) dto.price else String.format(
                "¥%s",
                "0,000"
            )
            // tv_point always shows count with the reward label. extra only decides whether the
            // second line, with the included points, is shown.
            if (dto.extra == 0L) {
                itemView.tv_point.setupPoint(
                    itemView.context.getString(R.string.label_reward2),
                    dto.count
                )
                itemView.tv_include_point.visibility = View.GONE
            } else {
                itemView.tv_point.setupPoint(
                    itemView.context.getString(R.string.label_reward2),
                    dto.count
                )
                itemView.tv_include_point.visibility = View.VISIBLE
                itemView.tv_include_point.setupPoint(
                    itemView.context.getString(R.string.label_include_point),
                    dto.extra
                )
            }
        }

        // Enlarges and colors the formatted point value inside the message
        private fun TextView.setupPoint(msg: String, count: Long) {
            // The span range comes from the first place the formatted number appears in the
            // finished message. For example, if point is "1,500" and the message comes out as
            // "1,500 pt", begin is 0 and end is 5, so only those five characters are enlarged and
            // colored.
            val point = Utils.convertDecimalFormat("%s", count)
            val txtPoint = String.format(msg, point)
            val begin = txtPoint.indexOf(point)
            val end = begin + point.length
            val colorActive = ContextCompat.getColor(itemView.context, R.color.white)
            val s = SpannableStringBuilder(txtPoint)
            s.setSpan(RelativeSizeSpan(1.6f), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            s.setSpan(ForegroundColorSpan(colorActive), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.text = s
        }
    }

}
