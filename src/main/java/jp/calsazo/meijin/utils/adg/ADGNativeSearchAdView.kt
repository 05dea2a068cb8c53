/*
 * Builds a native ad view: construction inflates adg_nativead_view into this layout and keeps its
 * container and media frame, then apply() puts a media view in the frame when the ad can load
 * media, adds the information icon, and registers the container for the ad's click event. apply()
 * relies on the lookups made during construction.
 */
package jp.calsazo.meijin.utils.adg

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.socdm.d.adgeneration.nativead.ADGInformationIconView
import com.socdm.d.adgeneration.nativead.ADGMediaView
import com.socdm.d.adgeneration.nativead.ADGNativeAd

import jp.calsazo.meijin.R

class ADGNativeSearchAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var mContainer: RelativeLayout? = null
    private var mMediaViewContainer: FrameLayout? = null
    /**
     * Stays null when the view is built from a non-Activity context, and apply() passes it to
     * ADGMediaView unchanged.
     */
    private var mActivity: Activity? = null

    init {
        init(context, attrs, defStyleAttr, 0)
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        if (context is Activity) {
            mActivity = context
        }

        val rooView = LayoutInflater.from(context)
            .inflate(R.layout.adg_nativead_view, this)
        // Because a root is given, inflate attaches the layout to this view, so both lookups
        // search it; a missing id or another view type makes the cast throw during construction.
        mContainer = rooView.findViewById<View>(R.id.adg_nativead_view_container) as RelativeLayout
        mMediaViewContainer = rooView.findViewById<View>(R.id.adg_nativead_view_mediaview_container) as FrameLayout
    }

    fun apply(nativeAd: ADGNativeAd) {
        if (nativeAd.canLoadMedia()) {
            val mediaView = ADGMediaView(mActivity)
            mediaView.setAdgNativeAd(nativeAd)
            mMediaViewContainer!!.addView(
                mediaView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            mediaView.load()
        }
        // Added after any media view, so the frame draws the icon above it.
        val infoIconView = ADGInformationIconView(context, nativeAd)
        mMediaViewContainer?.addView(infoIconView)

        nativeAd.setClickEvent(context, mContainer!!, null);
    }
}
