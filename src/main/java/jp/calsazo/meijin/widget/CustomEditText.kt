/*
 * EditText that reports its current text to one CustomEditTextListener at three moments: the back
 * key is released before the IME handles it, the Done editor action fires, or a touch goes down.
 * The flag is true for the first two and false for the touch.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

class CustomEditText : EditText {
    private var mOnImeBack: CustomEditTextListener? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) mOnImeBack!!.onImeBack(this.text.toString(), true)
        }
        // The result comes from dispatchKeyEvent, so the event also goes through this view's
        // normal key handling after the listener has run.
        return super.dispatchKeyEvent(event)
    }

    override fun onEditorAction(actionCode: Int) {
        // The superclass handles the action first, so the listener sees the text after that
        // handling.
        super.onEditorAction(actionCode)
        when(actionCode) {
            EditorInfo.IME_ACTION_DONE ->
                if (mOnImeBack != null) mOnImeBack!!.onImeBack(this.text.toString(), true)
            else ->{}
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action) {
            MotionEvent.ACTION_DOWN ->
                if (mOnImeBack != null) mOnImeBack!!.onImeBack(this.text.toString(), false)
            else ->{}
        }
        return super.onTouchEvent(event)
    }


    fun setOnEditTextImeBackListener(listener: CustomEditTextListener?) {
        mOnImeBack = listener
    }

}
