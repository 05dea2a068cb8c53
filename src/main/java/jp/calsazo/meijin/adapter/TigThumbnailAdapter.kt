/*
 * Feeds a looping pager with video thumbnails. The library calls inflateView to create a page and
 * bindView with the list position, which loads that item's thumbnail_url and wires a tap to
 * mListener.openVideoDetail with the position and the item. isInfinite is passed straight to
 * LoopingPagerAdapter together with the same list.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.asksira.loopingviewpager.LoopingPagerAdapter

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.widget.ThumbnailImageView

class TigThumbnailAdapter (private val mListThumbnail:  ArrayList<VideoDTO> = ArrayList(), private val mListener: StartVideoDetailListener, context: Context?, isInfinite: Boolean):
    LoopingPagerAdapter<VideoDTO>(context, mListThumbnail, isInfinite){

    override fun inflateView(viewType: Int, container: ViewGroup?, listPosition: Int): View {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.item_tig_top_video,container,false)
        return mView
    }

    override fun bindView(convertView: View?, listPosition: Int, viewType: Int) {
        // With an empty list nothing is bound and the page keeps its inflated layout. Otherwise
        // convertView must be the view from inflateView, since !! throws on null.
        if(mListThumbnail.size > 0 ) {
            val thumbnailImageView: ThumbnailImageView = convertView!!.findViewById(R.id.imageView_Tig_Top)

            thumbnailImageView.load(mListThumbnail[listPosition].thumbnail_url)

            thumbnailImageView.setOnClickListener {
                mListener.openVideoDetail(
                    listPosition,
                    mListThumbnail[listPosition]
                )
            }
        }
    }
}
