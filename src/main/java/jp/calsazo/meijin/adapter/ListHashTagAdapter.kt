/*
 * Shows a list of hashtag names in a RecyclerView, one item_hash_tag row per HashTagDTO, and
 * reports row taps to the IClickListener by index. The adapter reads the list it was given
 * directly, so whoever owns that list must call a notify method after changing it.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.HashTagDTO
import jp.calsazo.meijin.ui.base.IClickListener

class ListHashTagAdapter(private val arrHashTag: ArrayList<HashTagDTO>, private val callBack: IClickListener) :
    RecyclerView.Adapter<ListHashTagAdapter.MusicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hash_tag, parent, false)
        return MusicHolder(view)
    }

    override fun getItemCount(): Int {
        return arrHashTag.size
    }

    override fun onBindViewHolder(holder: MusicHolder, position: Int) {
        val dto = arrHashTag[position]
        holder.tvHashTag.text = "# " + dto.name
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, so the callback gets the index from
            // the last bind.
            callBack.itemClickPos(position)
        }
        // Only the first item shows the top spacer
        if (position == 0)
            holder.topView.visibility = View.VISIBLE
        else
            holder.topView.visibility = View.GONE
    }

    inner class MusicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHashTag: TextView = itemView.findViewById(R.id.tvHashTag)
        val topView: View = itemView.findViewById(R.id.topView)
    }
}
