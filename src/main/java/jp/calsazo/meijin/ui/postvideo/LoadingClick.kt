/*
 * Click listener that only writes a log line when tapped.
 */
package jp.calsazo.meijin.ui.postvideo

import android.view.View
import jp.calsazo.meijin.utils.LogUtil

internal class LoadingClick : View.OnClickListener {

    override fun onClick(v: View?) {
        LogUtil.log( "loading....")
    }
}
