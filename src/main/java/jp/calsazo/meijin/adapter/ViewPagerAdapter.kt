/*
 * Backs a ViewPager with an ordered list of tabs, each holding a fragment and a title. add appends
 * a tab, and getItem, getCount and getPageTitle read the list by index. getTabView builds a
 * TabLayout tab view with that tab's title and an icon. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment of the current page is resumed.
 */
package jp.calsazo.meijin.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import jp.calsazo.meijin.R

class ViewPagerAdapter(fragmentManager: FragmentManager, val context: Context) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tabs: ArrayList<Tab>

    private class Tab(val fragment: Fragment, val args: Bundle?, val title: CharSequence)

    init {
        tabs = ArrayList()
    }

    override fun getItem(position: Int): Fragment {
        return tabs[position].fragment
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].title
    }

    /**
     * A tab's page index is the order of its add call.
     */
    fun add(fragment: Fragment, args: Bundle?, title: CharSequence) {
        tabs.add(Tab(fragment, args, title))
    }

    /**
     * Return custom tab for TabLayout
     */
    fun getTabView(position: Int): View {
        // The layout is inflated with no parent, so it is not attached here.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
        val textView = view.findViewById<View>(R.id.custom_tab_textView_count) as TextView
        textView.text = tabs[position].title

        // Position 0 gets the submitted-video selector, and every other position gets the star
        // selector.
        val drawable: Drawable? = if (position == 0) {
            ContextCompat.getDrawable(context, R.drawable.selector_submitted_video)
        } else {
            ContextCompat.getDrawable(context, R.drawable.selector_star)
        }

        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to 60x60 px
        // here. A null drawable leaves the text without an icon.
        drawable?.setBounds(0, 0, 60, 60)
        textView.setCompoundDrawables(drawable, null, null, null)

        return view
    }

    /**
     * Makes the pager recreate every page whenever the data set changes
     */
    override fun getItemPosition(any: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
