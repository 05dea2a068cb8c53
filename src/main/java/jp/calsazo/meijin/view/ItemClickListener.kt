/*
 * Receives click events from list items and links: implementers must override onItemClick, while
 * every other handler has an empty default body.
 */
package jp.calsazo.meijin.view

import android.view.View

interface ItemClickListener {

    fun onItemClick(position: Int, v: View? = null)
    fun onOpenLogin(v: View? = null){}
    fun onFollow(position: Int, v: View? = null){}
    fun onUnFollow(position: Int, v: View? = null){}
    fun onCopy(position: Int, v: View? = null){}
    fun onHyperLink(link : String, v: View? = null){}

}
