/*
 * Provides the calls made from another user's profile: fetching the profile and their videos,
 * following, listing followers and follows, reporting, blocking and unblocking. Every method
 * passes its ids straight to the shared ApiStores without building a request body, and some add a
 * fixed page size. No state is kept between calls.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import javax.inject.Inject

class FriendUseCase @Inject constructor(
        private val apiService: ApiStores
) {
    fun getProfile(userId: Long): Observable<FriendProfileResponse> {
        return apiService.onGetFriendProfile(userId)
    }

    /**
     * Pages of 30, with videoId passed through as the paging position.
     */
    fun getListVideo(userId: Long, videoId: String): Observable<ListVideoResponse> {
        return apiService.onGetListVideoOfFriend(userId, 30, videoId)
    }

    fun followUser(userId: Long): Observable<BaseResponse> {
        return apiService.onFollowUser(userId)
    }

    fun unfollowUser(userId: Long): Observable<BaseResponse> {
        return apiService.onUnFollowUser(userId)
    }

    /**
     * Page size is 30 here, but AccountUseCase sends 20 to the same endpoint, so the two screens
     * page differently.
     */
    fun getListFollower(userId: Long, lastUserId: Long): Observable<ListFollowerResponse> {
        return apiService.onGetListFollowers(userId, 30, lastUserId)
    }

    fun getListFollow(userId: Long, lastUserId: Long): Observable<ListFollowResponse> {
        return apiService.onGetListFollows(userId, 30, lastUserId)
    }

    fun userReport(userId: Long): Observable<BaseResponse> {
        return apiService.onUserReport(userId)
    }

    fun blockUser(userId: Long): Observable<BaseResponse> {
        return apiService.onBlockUser(userId)
    }

    fun unBlockUser(userId: Long): Observable<BaseResponse> {
        return apiService.onUnBlockUser(userId)
    }
}
