/*
 * Gives typed one-line save, read and remove calls over one SharedPreferences, with each write on
 * its own editor.
 */
package jp.calsazo.meijin.helper

import android.content.SharedPreferences

import javax.inject.Inject

/**
 * Thin key/value store over the app's SharedPreferences.
 */
class StoreClient @Inject constructor(private val sharedPreferences: SharedPreferences) {

    fun saveString(key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background, so a following read
        // sees the value even before it is saved.
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * A key stored with another type makes getString throw ClassCastException rather than return
     * defaultValue.
     */
    fun getString(key: String, defaultValue: String): String? =
        sharedPreferences.getString(key, defaultValue)

    fun saveBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        sharedPreferences.getBoolean(key, defaultValue)

    fun saveInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defaultValue: Int): Int =
        sharedPreferences.getInt(key, defaultValue)

    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }
}
