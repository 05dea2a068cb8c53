/*
 * Single abstract callback that takes an OkHttp ResponseBody and a file name.
 */
package jp.calsazo.meijin.view

import okhttp3.ResponseBody

interface DownloadFileView : BaseView {
    fun onDownloadDone(response: ResponseBody, fileName: String)

}
