/*
 * Optional callbacks for user and video search results; both have empty default bodies, so
 * implementers override either one or both.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.models.response.ListVideoResponse

interface SearchView : BaseView {
    fun onSearchUserResult(users: ListUserResponse) {}
    fun onSearchVideoResult(videos: ListVideoResponse) {}
}
