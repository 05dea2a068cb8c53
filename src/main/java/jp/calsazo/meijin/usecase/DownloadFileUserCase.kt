/*
 * Exposes a download by URL as a Retrofit Call that the caller must execute or enqueue.
 */
package jp.calsazo.meijin.usecase

import jp.calsazo.meijin.api.ApiStores
import okhttp3.ResponseBody
import retrofit2.Call
import javax.inject.Inject

class DownloadFileUserCase @Inject constructor(
    private val apiService: ApiStores
) {
    fun downloadFile(url: String): Call<ResponseBody> = apiService.downloadFileWithUrl(url)
}
