package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that swaps itself for an empty view while its adapter holds no items. The adapter
 * is observed, so every notify call (including DiffUtil dispatches) re-checks the count.
 */
class RecyclerViewEmptySupport : RecyclerView {

    private var mEmptyView: View? = null

    private val mEmptyObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            checkIfEmpty()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            checkIfEmpty()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            checkIfEmpty()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer follows the adapter, so a replaced adapter no longer drives the empty view.
        getAdapter()?.unregisterAdapterDataObserver(mEmptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(mEmptyObserver)
        checkIfEmpty()
    }

    fun setEmptyView(emptyView: View?) {
        mEmptyView = emptyView
        checkIfEmpty()
    }

    /**
     * Nothing changes until both an adapter and an empty view are set.
     */
    private fun checkIfEmpty() {
        val emptyView = mEmptyView ?: return
        val adapter = adapter ?: return
        val isEmpty = adapter.itemCount == 0
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
