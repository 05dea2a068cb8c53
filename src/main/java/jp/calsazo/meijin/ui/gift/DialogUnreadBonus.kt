package jp.calsazo.meijin.ui.gift

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.Utils

/**
 * Tells the user about a bonus that was granted while away: its name and the points it gave, with
 * an OK button. The texts are read from the arguments each time the dialog is shown, because the
 * Top screen shows the same instance again for the next bonus after rewriting "point" and
 * "bonus_name".
 */
class DialogUnreadBonus : DialogFragment() {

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.attributes.windowAnimations = R.style.DialogAnimation
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val point = arguments?.getInt(KEY_POINT) ?: 0
        val bonusName = arguments?.getString(KEY_BONUS_NAME).orEmpty()
        // For example "Login bonus" and 10 give "Login bonus" over the point label with "10".
        val pointText = String.format(getString(R.string.label_reward2), Utils.convertDecimalFormat("%s", point))
        val content = view.findViewById<TextView>(R.id.tv_content)
        content.text = if (bonusName.isEmpty()) pointText else "$bonusName\n$pointText"
        content.gravity = Gravity.CENTER
        val doneBtn = view.findViewById<TextView>(R.id.btn_done)
        doneBtn.text = getString(R.string.label_action_ok)
        doneBtn.setOnClickListener {
            mClosedByUser = true
            dismiss()
        }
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
