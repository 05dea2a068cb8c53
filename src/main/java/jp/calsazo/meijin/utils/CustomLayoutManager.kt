package jp.calsazo.meijin.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The LinearLayoutManager the list screens share.
 */
class CustomLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
