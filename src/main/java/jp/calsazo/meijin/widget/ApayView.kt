/*
 * LinearLayout that inflates apay_layout into itself and sets up a name label, icon and two
 * buttons in one of two styles, chosen by a styleable attribute. All three constructors go through
 * init, which reads the attribute, inflates, finds the child views and applies the style once.
 * setValue later fills in the value text. The buttons are public so callers can attach listeners,
 * and getBtnLeft and getBtnRight return them as plain View.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import jp.calsazo.meijin.R

class ApayView : LinearLayout {
    /**
     * True selects the apay style. It is set once in init and never changed.
     */
    private var isApay = false

    private lateinit var tvName: TextView
    private lateinit var tvValue: TextView
    private lateinit var ivIcon: ImageView
    lateinit var btnLeft: Button
    lateinit var btnRight: Button

    constructor(context: Context) : super(context) {
        init(context, null, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int?) {
        // A null defStyle from the shorter constructors becomes 0, so no default style attribute
        // is used.
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.AttrsApayView, defStyle
                ?: 0, 0)
        // Reads index 0 of AttrsApayView with default 0. A missing or zero value gives the apay
        // style, and any other value gives the point style.
        isApay = (a.getInt(0, 0) == 0)
        a.recycle()

        // Because this view is passed as root, the layout is attached here and the returned view
        // is this layout, so the lookups below search its children.
        val view = View.inflate(context, R.layout.apay_layout, this)

        tvName = view.findViewById(R.id.tvName)
        tvValue = view.findViewById(R.id.tvValue)
        ivIcon = view.findViewById(R.id.ivIcon)
        btnLeft = view.findViewById(R.id.btnLeft)
        btnRight = view.findViewById(R.id.btnRight)

        // Only the left button gets an explicit text colour. The right button keeps the text
        // colour from the layout.
        if (isApay) {
            tvName.text = context.getString(R.string.label_apay)
            ivIcon.setImageResource(R.drawable.icon_apay)
            btnLeft.text = context.getString(R.string.label_exchange_history)
            btnRight.text = context.getString(R.string.label_action_exchange)
            btnLeft.setBackgroundResource(R.drawable.button_border_round_picton_blue)
            btnRight.setBackgroundResource(R.drawable.button_round_picton_blue)
            btnLeft.setTextColor(ContextCompat.getColor(context, R.color.picton_blue))
        } else {
            tvName.text = context.getString(R.string.point)
            ivIcon.setImageResource(R.drawable.icon_ameijinngu_24)
            btnLeft.text = context.getString(R.string.label_purchase_history)
            btnRight.text = context.getString(R.string.label_action_purchase)
            btnLeft.setBackgroundResource(R.drawable.button_border_round_deep_blush)
            btnRight.setBackgroundResource(R.drawable.button_round_deep_blush)
            btnLeft.setTextColor(ContextCompat.getColor(context, R.color.deep_blush))
        }
    }

    fun setValue(value: String) {
        tvValue.text = value
    }

    fun getBtnLeft(): View {
        return btnLeft
    }

    fun getBtnRight(): View {
        return btnRight
    }
}
