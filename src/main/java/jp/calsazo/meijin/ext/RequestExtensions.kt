/*
 * Wraps JSON objects, JSON strings and files as OkHttp request bodies with fixed media types:
 * UTF-8 JSON, JPEG or MP4. The top-level functions carry JvmName so Java callers get distinct
 * static names.
 */
package jp.calsazo.meijin.ext

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

fun JSONObject.createRequestBody() = run {
    this.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}

/**
 * The media type is only a label; nothing here checks the file's actual content.
 */
fun File.createRequestBodyWithFile() = run {
    this.asRequestBody("image/jpeg".toMediaTypeOrNull())
}

fun File.createRequestBodyWithVideoFile() = run {
    this.asRequestBody("video/mp4".toMediaTypeOrNull())
}

fun String.createRequestBody() = run {
    this.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
}

@JvmName("requestBodyOf")
fun createRequestBody(json: JSONObject) = json.createRequestBody()

@JvmName("requestBodyWithFileOf")
fun createRequestBodyWithFile(file: File) = file.createRequestBodyWithFile()

@JvmName("requestBodyWithVideoFileOf")
fun createRequestBodyWithVideoFile(file: File) = file.createRequestBodyWithVideoFile()
