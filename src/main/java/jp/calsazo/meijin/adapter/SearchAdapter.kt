/*
 * Keeps ViewPager pages as two parallel lists of fragments and titles, filled by addFragment in
 * insertion order. A single position indexes both lists, so each title stays paired with its page.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package jp.calsazo.meijin.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class SearchAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mListFragment = ArrayList<Fragment>()
    private val mListTitle: ArrayList<String> = arrayListOf()

    override fun getItem(position: Int): Fragment {
        return mListFragment[position]
    }

    override fun getCount(): Int {
        return mListFragment.size
    }

    fun addFragment(fragment: Fragment, tittle: String) {
        mListFragment.add(fragment)
        mListTitle.add(tittle)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mListTitle[position]
    }

    fun getFragment(position: Int): Fragment? {
        return mListFragment[position]
    }
}
