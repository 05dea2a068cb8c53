/*
 * Record-button handler that only checks the fragment's permissions; RecordPermissionHandler does
 * the recording work once they are granted.
 */
package jp.calsazo.meijin.ui.postvideo

import android.view.View
import jp.calsazo.meijin.permission.Permissions

class RecordClick constructor(var fragment: CameraFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val handler = RecordPermissionHandler(this)
        Permissions.check(fragment.context, fragment.permissions, null, fragment.options, handler)
    }
}
