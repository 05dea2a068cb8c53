/*
 * Base contract: loadAPIFail and isLoading are abstract, and mailExisted defaults to nothing.
 */
package jp.calsazo.meijin.view

interface BaseView {
    fun loadAPIFail(throwable: Throwable)
    fun isLoading(isLoading: Boolean)
    fun mailExisted() {

    }
}
