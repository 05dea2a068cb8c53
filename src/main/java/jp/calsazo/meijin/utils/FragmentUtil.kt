package jp.calsazo.meijin.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import jp.calsazo.meijin.R
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.ui.base.BaseFragment

/**
 * MainActivity's fragment transactions. A screen is tagged with its class's simple name, and a
 * back stack entry carries the same name, so MainActivity finds an entry's fragment by tag.
 */
class FragmentUtil private constructor() {

    /**
     * The screen shown in the main container, or null when there is none.
     */
    fun getCurrentFragment(fragmentManager: FragmentManager): Fragment? =
        fragmentManager.findFragmentById(R.id.main_activity_container)

    /**
     * Pops the back stack down to the newest entry named name, which stays on top.
     */
    fun onBackPressJumpToFragmentWithName(fragmentManager: FragmentManager, name: String) {
        fragmentManager.popBackStackImmediate(name, 0)
    }

    /**
     * Shows fragment in containerId: added over the current screen when isAdd, else replacing it.
     * With addBackStack the transaction is pushed under the fragment's tag, so back undoes it.
     */
    fun replaceFragment(
        fragmentManager: FragmentManager,
        fragment: BaseFragment,
        containerId: Int,
        transition: TransitionStyle,
        addBackStack: Boolean,
        isAdd: Boolean
    ) {
        val tag = fragment.javaClass.simpleName
        val transaction = fragmentManager.beginTransaction()
        setAnimation(transaction, transition)
        if (isAdd) {
            transaction.add(containerId, fragment, tag)
        } else {
            transaction.replace(containerId, fragment, tag)
        }
        if (addBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun setAnimation(transaction: FragmentTransaction, transition: TransitionStyle) {
        when (transition) {
            TransitionStyle.NO_ANIM -> {
            }
            TransitionStyle.SLIDE_HORIZONTAL -> transaction.setCustomAnimations(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right
            )
            TransitionStyle.SLIDE_VERTICAL, TransitionStyle.SLIDE_VERTICAL_CUSTOM -> transaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        }
    }

    companion object {
        val instance: FragmentUtil by lazy { FragmentUtil() }
    }
}
