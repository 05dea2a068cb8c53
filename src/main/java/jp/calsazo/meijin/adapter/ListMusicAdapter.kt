/*
 * Lists music tracks as item_music rows, each with a play/stop button and a choose toggle, and
 * hands taps back to an IClickListener. Binding only reads MusicDTO.isPlaying and isChoose to pick
 * icons and styles. The callbacks receive the requested new state, so a row changes only after its
 * model is updated and the row is bound again.
 */
package jp.calsazo.meijin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.MusicDTO
import jp.calsazo.meijin.ui.base.IClickListener
import jp.calsazo.meijin.widget.OnSingleClickListener

class ListMusicAdapter(private val arrMusic: ArrayList<MusicDTO>, private val callBack: IClickListener) :
    RecyclerView.Adapter<ListMusicAdapter.MusicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_music, parent, false)
        return MusicHolder(view)
    }

    override fun getItemCount(): Int {
        return arrMusic.size
    }

    override fun onBindViewHolder(holder: MusicHolder, position: Int) {
        val music = arrMusic[position]
        holder.tvTitle.text = music.title
        holder.tvComposerName.text = music.composer_name
        if (music.isPlaying) {
            holder.audioAction.setImageResource(R.drawable.btn_song_stop)
        } else {
            holder.audioAction.setImageResource(R.drawable.btn_song_start)
        }

        // Both branches set all three views, so a recycled holder never keeps the previous row's
        // look. A chosen row shows the check mark on a blue background, and any other row shows
        // the label on white.
        if (music.isChoose) {
            holder.imgCheck.visibility = View.VISIBLE
            holder.tvLabelChoose.visibility = View.INVISIBLE
            holder.btnChoose.background = ContextCompat.getDrawable(holder.btnChoose.context, R.drawable.bg_corner_radius_4_blue)
        } else {
            holder.imgCheck.visibility = View.INVISIBLE
            holder.tvLabelChoose.visibility = View.VISIBLE
            holder.btnChoose.background = ContextCompat.getDrawable(holder.btnChoose.context, R.drawable.bg_corner_radius_4_white)
        }

        holder.audioAction.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Passes the opposite of the current flag. For example, a row bound with isPlaying
                // false reports true, a request to start playback. The adapter never flips the
                // flag itself.
                callBack.itemMusicAction(position, !music.isPlaying)
            }
        })

        holder.btnChoose.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Same pattern as the play button: the listener receives the choose state the row
                // would switch to, not the one shown now.
                callBack.itemMusicChoose(position, !music.isChoose)
            }
        })
    }

    /**
     * Each child view is looked up once when the holder is created, so binding does not search the
     * row again.
     */
    inner class MusicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(top.amchannel.R.id.tvTitle)
        val tvComposerName: TextView = itemView.findViewById(R.id.tvComposerName)
        val btnChoose: FrameLayout = itemView.findViewById(R.id.btnChoose)
        val tvLabelChoose: TextView = itemView.findViewById(R.id.tvLabelChoose)
        val imgCheck: ImageView = itemView.findViewById(R.id.imgCheck)
        val audioAction: ImageView = itemView.findViewById(R.id.audioAction)
    }
}
