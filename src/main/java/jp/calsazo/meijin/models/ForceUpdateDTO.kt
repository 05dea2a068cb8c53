/*
 * Holds an optional nested Android version record.
 */
package jp.calsazo.meijin.models

data class ForceUpdateDTO (
        var android: Android?
) {
        /**
         * An inner class, so building one needs an enclosing ForceUpdateDTO instance.
         */
        inner class Android (
                var version: String,
                var version_minimum: String,
                var force: Boolean,
                var url: String,
                var is_public: Boolean
        )
}
