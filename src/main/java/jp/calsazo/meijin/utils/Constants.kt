/*
 * Holds app-wide string constants; currently one intent extra key.
 */
package jp.calsazo.meijin.utils

object Constants {

    /**
     * Intent extra keys.
     */
    object BUNDLE_KEY {
        const val REMOVE_TOKEN = "REMOVE_TOKEN"
    }
}
