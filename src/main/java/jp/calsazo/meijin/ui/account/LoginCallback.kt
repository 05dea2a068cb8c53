/*
 * Defines the entry points for logging in through Twitter and LINE.
 */
package jp.calsazo.meijin.ui.account

interface LoginCallback {
    fun callLoginTwitter()
    fun callLoginLine()
}
