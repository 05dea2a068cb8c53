/*
 * Callback that gets false when the reward animation starts, true on dismissal.
 */
package jp.calsazo.meijin.ui.reward

interface RewardListener {
    fun onAnimationShow(isEnded : Boolean)
}
