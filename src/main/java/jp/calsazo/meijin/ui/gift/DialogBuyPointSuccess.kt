/*
 * Point-purchase dialog that also serves as a base class. The layout, window styling and OK button
 * live here, and subclasses change only the text through contentText() and the close through
 * onDone(). The count travels in the fragment arguments, so it survives the system recreating the
 * dialog.
 */
package jp.calsazo.meijin.ui.gift

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
 * Shown after a purchase was registered: the number of points bought, with an OK button that
 * closes it.
 */
open class DialogBuyPointSuccess : DialogFragment() {

    companion object {
        private const val KEY_COUNT = "count"

        fun newInstance(count: Long): DialogBuyPointSuccess {
            val fragment = DialogBuyPointSuccess()
            val bundle = Bundle()
            bundle.putLong(KEY_COUNT, count)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // title-less style is set here.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, so it is adjusted in onStart.
        // The transparent background leaves the layout's own shape visible instead of the default
        // frame.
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
        val content = view.findViewById<TextView>(R.id.tv_content)
        // Calls the overridable contentText(), so a subclass's text shows in this same layout.
        content.text = contentText()
        content.gravity = Gravity.CENTER
        val doneBtn = view.findViewById<TextView>(R.id.btn_done)
        doneBtn.text = getString(R.string.label_action_ok)
        doneBtn.setOnClickListener {
            onDone()
        }
    }

    /** The same point label as the shop rows, e.g. 1500 is shown as "1,500". */
    protected fun pointText(point: Long): String =
        String.format(getString(R.string.label_reward2), Utils.convertDecimalFormat("%s", point))

    /**
     * With no arguments the count is 0, and getLong also gives 0 for a missing key.
     */
    protected open fun contentText(): String = pointText(arguments?.getLong(KEY_COUNT) ?: 0L)

    protected open fun onDone() {
        dismiss()
    }
}
