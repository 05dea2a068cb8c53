package jp.calsazo.meijin.widget

import android.view.View
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.utils.LogUtil

// Ignores a click that comes within `interval` ms of the last click anywhere in the app
abstract class OnSingleClickListener(var interval: Long = 400) : View.OnClickListener {

  abstract fun onSingleClick(v: View)

  override fun onClick(v: View) {
    val currentClickTime = System.currentTimeMillis()
    // The timestamp is app-wide and is updated even for ignored clicks. With 400 ms, taps at 0,
    // 300 and 600 ms leave the last two ignored.
    val elapsedTime = currentClickTime - MeijinApp.mLastClickTime
    MeijinApp.mLastClickTime = currentClickTime
    if (elapsedTime <= interval) {
      LogUtil.log("OnSingleClickListeneronClick Clicked too quickly: ignored")
      return
    }
    onSingleClick(v)
  }
}
