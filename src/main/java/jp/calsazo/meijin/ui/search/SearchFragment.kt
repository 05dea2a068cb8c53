/*
 * Hosts a two-tab search screen, with video and user tabs in a ViewPager, and sends the text from
 * the search field to whichever tab is current. init builds the adapter, links the tab strip to
 * the pager, wires the cancel button and the keyboard search action, then focuses the field and
 * shows the keyboard. searchData and clearDataSearch find the target tab by indexing
 * childFragmentManager.fragments with the pager's current item, so they depend on that list
 * matching page order. Switching pages repeats the search unless setPreventRefresh has cleared
 * isNeedRefresh, and onResume sets it again.
 */
package jp.calsazo.meijin.ui.search

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.SearchAdapter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.Utils

class SearchFragment : BaseFragment(R.layout.fragment_search) {

    private lateinit var mAdapter: SearchAdapter
    /**
     * Read only in onPageSelected; it is true at creation and after every onResume, and false from
     * a setPreventRefresh call until the next resume.
     */
    private var isNeedRefresh = true //need refresh data when move between 2 tabs

    override fun init(view: View) {
        mAdapter = SearchAdapter(childFragmentManager)

        // Add order sets page positions: 0 is the video tab and 1 is the user tab, the same
        // positions the lookups by currentItem rely on.
        mAdapter.addFragment(TabSearchVideoFragment(), getString(R.string.label_tab_search_video))
        mAdapter.addFragment(TabSearchUserFragment(), getString(R.string.label_tab_search_user))
        requireView().findViewById<ViewPager>(R.id.topViewPager).adapter = mAdapter
        requireView().findViewById<TabLayout>(R.id.topTabHome).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.topViewPager))

        setUpMargin()
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mMainActivity.onBackPressed()
            }

        })

        requireView().findViewById<EditText>(R.id.edtInputSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed (returns true); other actions return false so
                // default handling still runs. Non-empty text searches the current tab, and empty
                // text clears that tab's results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (requireView().findViewById<EditText>(R.id.edtInputSearch).text.toString().length > 0) {
                        searchData(requireView().findViewById<EditText>(R.id.edtInputSearch).text.toString())
                    } else {
                        clearDataSearch()
                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.edtInputSearch).requestFocus()
        Utils.showKeyboard(mMainActivity, requireView().findViewById<EditText>(R.id.edtInputSearch))

    }

    private fun searchData(keyWord: String) {
        clearFocus()
        requireView().findViewById<EditText>(R.id.edtInputSearch).clearFocus()
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusableInTouchMode = false
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusable = false
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusable = true
        val fragments = childFragmentManager.fragments
        // A fragment of neither tab type at this index is ignored, so no search runs.
        val fragment = fragments.get(requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem)
        if (fragment is TabSearchVideoFragment) {
            fragment.searchVideo(keyWord)
        }
        if (fragment is TabSearchUserFragment) {
            fragment.searchUser(keyWord)
        }
    }

    /**
     * Switching focusability off and back on takes focus away from the field while leaving it
     * focusable for the next tap.
     */
    private fun clearFocus() {
        requireView().findViewById<EditText>(R.id.edtInputSearch).clearFocus()
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusableInTouchMode = false
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusable = false
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.edtInputSearch).isFocusable = true
    }

    override fun onStop() {
        // Focus is dropped before the fragment stops.
        clearFocus()
        super.onStop()
    }

    private fun clearDataSearch() {
        val fragment = childFragmentManager.fragments.get(requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem)
        if (fragment is TabSearchVideoFragment) {
            fragment.clearDataSearch()
        }
        if (fragment is TabSearchUserFragment) {
            fragment.clearDataSearch()
        }
    }


    private fun setUpMargin() {
        // The TabLayout's first child is treated as the container of the tab views. Each tab gets
        // 4 dp on both sides, so two adjacent tabs sit 8 dp apart.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.topTabHome).getTabCount()) {
            val vg = requireView().findViewById<TabLayout>(R.id.topTabHome).getChildAt(0) as ViewGroup
            val tabViewChild = vg.getChildAt(i)
            val layoutParams = tabViewChild.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0)
            tabViewChild.requestLayout()
        }
        requireView().findViewById<ViewPager>(R.id.topViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // On a tab change, the newly shown tab gets the same keyword, or is cleared if the
            // field is empty, so both tabs stay in step with the field.
            override fun onPageSelected(position: Int) {
                if (isNeedRefresh) {
                    if (requireView().findViewById<EditText>(R.id.edtInputSearch).text.toString().length > 0) {
                        searchData(requireView().findViewById<EditText>(R.id.edtInputSearch).text.toString())
                    } else {
                        clearDataSearch()
                    }
                }
            }
        })
    }

    override fun onResume() {
        Log.i("SearchFragment", "onResume")
        isNeedRefresh = true
        super.onResume()
    }

    /**
     * Stops page changes from re-running the search until the next onResume.
     */
    fun setPreventRefresh(){
        isNeedRefresh = false
    }
}
