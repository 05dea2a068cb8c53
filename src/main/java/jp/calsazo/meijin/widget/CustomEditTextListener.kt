package jp.calsazo.meijin.widget

/**
 * Edit text listener interface support for CustomEditText class
 */
interface CustomEditTextListener {
    /**
     * isHideKeyboard is true for the back key and Done, false for touch down.
     */
    fun onImeBack(text: String?, isHideKeyboard: Boolean)
}
