package jp.calsazo.meijin.widget

/**
 * Fired both when Back closes the keyboard and on Done.
 */
interface EditTextImeBackListener {

    /**
     * listener edittext when keyboard closed or press Done button
     * @param ctrl : edittext control
     * @param text : text of edittext
     */
    fun onImeBack(ctrl: EditTextBackEvent?, text: String?)
}
