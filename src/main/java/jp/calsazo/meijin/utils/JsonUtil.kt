package jp.calsazo.meijin.utils

import com.google.gson.Gson

/**
 * Gson round trip for the objects kept in preferences and for error bodies.
 */
object JsonUtil {

    private val gson = Gson()

    fun toJson(obj: Any): String = gson.toJson(obj)

    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
