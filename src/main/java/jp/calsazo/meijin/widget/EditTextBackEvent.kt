/*
 * Extends EditText to pass its current text to one registered listener when the Back key is
 * released or when the IME Done action fires. Both paths call the same onImeBack callback, so the
 * listener cannot tell which one happened.
 */
package jp.calsazo.meijin.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

class EditTextBackEvent : EditText {

    /**
     * when keyboard closed or press Done button
     */
    private var mOnImeBack: EditTextImeBackListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * when keyboard closed
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            mOnImeBack?.onImeBack(this, this.text.toString())
        }

        // The Back release is still passed on through dispatchKeyEvent after the callback runs.
        return super.dispatchKeyEvent(event)
    }

    /**
     * press Done button
     */
    override fun onEditorAction(actionCode: Int) {
        // The base action runs first, so the framework handles Done before the listener sees the
        // text.
        super.onEditorAction(actionCode)
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            mOnImeBack?.onImeBack(this, this.text.toString())
        }
    }

    /**
     * set listener for edittext from view
     */
    fun setOnEditTextImeBackListener(listener: EditTextImeBackListener?) {
        mOnImeBack = listener
    }
}
