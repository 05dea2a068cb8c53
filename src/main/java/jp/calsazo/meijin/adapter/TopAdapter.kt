/*
 * Holds page fragments and their titles in two parallel lists that a FragmentStatePagerAdapter
 * serves by position, with only the visible page resumed.
 */
package jp.calsazo.meijin.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TopAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mListFragment = ArrayList<Fragment>()
    private val mListTitle = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mListFragment[position]
    }

    override fun getCount(): Int {
        return mListFragment.size
    }

    /**
     * Appending to both lists together keeps each title at its fragment's index; nothing here
     * notifies the pager, so pages are best added before it reads getCount.
     */
    fun addFragment(fragment: Fragment, tittle: String) {
        mListFragment.add(fragment)
        mListTitle.add(tittle)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mListTitle[position]
    }

    fun getFragment(position: Int): androidx.fragment.app.Fragment? {
        return mListFragment[position]

    }

    private fun makeFragmentName(viewId: Int, index: Int): String {
        return "android:switcher:" + viewId + ":" + index
    }
}
