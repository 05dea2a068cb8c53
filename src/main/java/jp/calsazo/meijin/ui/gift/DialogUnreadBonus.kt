package jp.calsazo.meijin.ui.gift

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Tells the user about a bonus that was granted while away: its name and the points it gave, with
 * an OK button. The texts are read from the arguments each time the dialog is shown, because the
 * Top screen shows the same instance again for the next bonus after rewriting "point" and
 * "bonus_name".
 */
class DialogUnreadBonus : DialogBuyPointSuccess() {

    interface DimissUnreadBonus {
        fun onDimissUnreadBonus()
    }

    companion object {
        private const val KEY_POINT = "point"
        private const val KEY_BONUS_NAME = "bonus_name"

        fun newInstance(point: Int, bonusName: String): DialogUnreadBonus {
            val fragment = DialogUnreadBonus()
            val bundle = Bundle()
            bundle.putInt(KEY_POINT, point)
            bundle.putString(KEY_BONUS_NAME, bonusName)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mListener: DimissUnreadBonus? = null
    // Set when the user closes the dialog (OK, back or a touch outside), as opposed to the dialog
    // going away with its screen.
    private var mClosedByUser = false

    fun setListener(listener: DimissUnreadBonus) {
        mListener = listener
    }

    override fun contentText(): String {
        val point = arguments?.getInt(KEY_POINT) ?: 0
        val bonusName = arguments?.getString(KEY_BONUS_NAME).orEmpty()
        // For example "Login bonus" and 10 give "Login bonus" over the point label with "10".
        val pointText = pointText(point.toLong())
        return if (bonusName.isEmpty()) pointText else "$bonusName\n$pointText"
    }

    override fun onDone() {
        mClosedByUser = true
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mClosedByUser = true
    }

    /**
     * Only a close by the user is reported. The listener runs after this dismissal's fragment
     * removal has been carried out, so it may show this same dialog again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!mClosedByUser) return
        mClosedByUser = false
        val listener = mListener ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onDimissUnreadBonus()
        }
    }
}
