/*
 * Declares the Retrofit endpoints of the app's REST backend as one interface, each method binding
 * an HTTP verb to a path built from the private constants in the companion object. Most paths are
 * relative, so Retrofit resolves them against the base URL of whichever Retrofit instance creates
 * the implementation, while the @Url methods take a whole address at call time. Every method
 * except downloadFileWithUrl returns an RxJava Observable, which needs an RxJava call adapter on
 * that Retrofit instance. Request bodies come in as prebuilt RequestBody objects, so the caller
 * fixes their encoding, and list endpoints page either by offset or by a cursor naming the last
 * item already held.
 */
package jp.calsazo.meijin.api

import io.reactivex.Observable
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.ApayProductResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FaceStampResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.HashTagResponse
import jp.calsazo.meijin.models.response.HashTagVideoResponse
import jp.calsazo.meijin.models.response.HomeNewResponse
import jp.calsazo.meijin.models.response.HomeTopResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListApayProductResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListNoticeReadIdResponse
import jp.calsazo.meijin.models.response.ListPurchaseProductResponse
import jp.calsazo.meijin.models.response.ListPurchaseResponse
import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MaintenanceResponse
import jp.calsazo.meijin.models.response.MusicResponse
import jp.calsazo.meijin.models.response.MyEmailResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.models.response.NoticeResponse
import jp.calsazo.meijin.models.response.PasswordResponse
import jp.calsazo.meijin.models.response.PickUpVideoResponse
import jp.calsazo.meijin.models.response.RankingResponse
import jp.calsazo.meijin.models.response.StartUpPopupResponse
import jp.calsazo.meijin.models.response.TigVideoResponse
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.models.response.UnreadBonusesResponse
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiStores {

    /**
     * Sign-in and both sign-up calls decode into the same LoginResponse type, so any change to
     * that model affects all three.
     */
    @POST(LOGIN)
    fun onLogin(@Body request: RequestBody): Observable<LoginResponse>

    @POST(SIGN_UP_WITH_MAIL)
    fun onSignUpWithMail(@Body request: RequestBody): Observable<LoginResponse>

    @POST(SIGN_UP_WITH_ANOTHER_SERVICE)
    fun onSignUpWithOtherService(@Body request: RequestBody): Observable<LoginResponse>

    /**
     * This and onEditMyPassword send a PUT to the same path but decode the reply into different
     * types, LoginResponse here and PasswordResponse there, so the caller picks the one whose
     * fields it reads.
     */
    @PUT(UPDATE_PASSWORD)
    fun onUpdatePassword(@Body request: RequestBody): Observable<LoginResponse>

    @PUT(UPDATE_PASSWORD)
    fun onEditMyPassword(@Body request: RequestBody): Observable<PasswordResponse>

    /**
     * onGetMyEmail reads this same mail-address path with GET; this PUT reports only status
     * through BaseResponse.
     */
    @PUT(API_VERSION + "users/me/mail-address")
    fun onEditMyEmail(@Body request: RequestBody): Observable<BaseResponse>

    @POST(POST_AUTH_CODE)
    fun onPostAuthCode(@Body request: RequestBody): Observable<BaseResponse>

    @POST(POST_AUTH_CODE_FOR_EMAIL_REGISTER)
    fun onPostAuthCodeForEmail(@Body request: RequestBody): Observable<BaseResponse>

    @POST(VERIFY_AUTH_CODE)
    fun onVerifyAuthCode(@Body request: RequestBody): Observable<BaseResponse>

    @GET
    fun onMaintenance(
        @Url url: String = MAINTENANCE
    ): Observable<MaintenanceResponse>

    @GET(USER)
    fun onGetMyProfile(): Observable<MyProfileResponse>

    /**
     * Shares the USER path with onGetMyProfile, so reading and editing the profile differ only by
     * verb, and the edit reply carries only BaseResponse, not the profile.
     */
    @POST(USER)
    fun onEditProfile(@Body request: RequestBody): Observable<BaseResponse>

    /**
     * Offset paging: onGetPickUpVideo(20, 40) becomes GET
     * api/v1.0/pickup-videos?limit=20&offset=40 relative to the base URL.
     */
    @GET(PICKUP)
    fun onGetPickUpVideo(@Query("limit") limit: Int,@Query("offset") offset: Int): Observable<PickUpVideoResponse>

    @GET(PICKUP_HASH_TAGS)
    fun onGetPickupHashTags(@Query("offset") offset: Int): Observable<HashTagResponse>

    /**
     * Each map entry becomes one query parameter; the path equals SEARCH_VIDEO, so hash-tag
     * listing and video search differ only in the keys the caller puts in the map and the type the
     * reply is decoded into.
     */
    @GET(VIDEO_HASH_TAG)
    fun onGetVideoWithHashTag(@QueryMap query : Map<String, String>): Observable<HashTagVideoResponse>

    /**
     * Retrofit fills {video_id} from the argument and URL-encodes it, so onViewUpdate("v1") posts
     * with no body to api/v1.0/videos/v1/view-histories; onAllViewUpdate posts to the sibling
     * all-view-histories path the same way.
     */
    @POST(VIDEO_VIEW_UPDATE)
    fun onViewUpdate(@Path("video_id") videoId: String): Observable<BaseResponse>

    @POST(VIDEO_ALL_VIEW_UPDATE)
    fun onAllViewUpdate(@Path("video_id") videoId: String): Observable<BaseResponse>

    @GET(TOP)
    fun onGetTopScreen(): Observable<HomeTopResponse>

    @GET(RANKING)
    fun onGetRankingVideo(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<RankingResponse>

    /**
     * Cursor paging: from_video_id carries the id of the last video already loaded instead of a
     * numeric offset, the same pattern used by onGetTigVideos, onGetListFavouriteMyPage and the
     * posted-video lists.
     */
    @GET(HOME_NEW)
    fun onGetHomeNewVideo(@Query("limit") limit: Int, @Query("from_video_id") videoId: String): Observable<HomeNewResponse>

    @GET(TIG)
    fun onGetTigVideos(@Query("limit") limit: Int, @Query("from_video_id") videoId: String): Observable<TigVideoResponse>

    /**
     * One path serves both directions, PUT to register and DELETE to remove, and the token travels
     * URL-encoded in the path rather than in a body.
     */
    @DELETE(PUSH_TOKEN)
    fun onRemovePushToken(@Path("token") token: String): Observable<BaseResponse>

    @PUT(PUSH_TOKEN)
    fun onSendPushToken(@Path("token") token: String): Observable<BaseResponse>

    /**
     * Parameters run offset then limit here, the reverse of onGetPickUpVideo and onGetFaceStamps,
     * so positional calls must follow each signature.
     */
    @GET(MUSICS)
    fun onGetMusics(@Query("offset") offset: Int,@Query("limit") limit: Int): Observable<MusicResponse>

    @GET(VIDEO_DETAIL)
    fun onGetVideoDetail(@Path("video_id") videoId: String): Observable<VideoDetailResponse>

    @GET(VIDEO_DETAIL_RELATED)
    fun onGetVideoDetailRelated(@Path("video_id") videoId: String): Observable<VideoDetailRelatedResponse>

    /**
     * Same path template as onGetVideoDetail but POST with a body, and the reply is decoded as a
     * full VideoDetailResponse.
     */
    @POST(UPDATE_VIDEO)
    fun onEditVideoDetail(
        @Path("video_id") video_id: String,
        @Body request: RequestBody
    ): Observable<VideoDetailResponse>

    /**
     * POST_VIDEO and SEARCH_VIDEO hold the same path, so uploading and searching videos differ
     * only by verb.
     */
    @POST(POST_VIDEO)
    fun onPostVideo(@Body request: RequestBody): Observable<BaseResponse>

    /**
     * Sends no body; the only data is the video id placed in the amazing-histories path.
     */
    @POST(POINT_GIFT)
    fun onPointGift(@Path("video_id") videoId: String): Observable<BaseResponse>

    @DELETE(DELETE_FAVORITE_VIDEO)
    fun onDeleteFavoriteVideo(@Path("video_id") videoId: String): Observable<BaseResponse>

    @DELETE(DELETE_VIDEO)
    fun onDeleteVideo(@Path("video_id") videoId: String): Observable<BaseResponse>

    //Search User
    @GET(SEARCH_USER)
    fun onSearchUser(@QueryMap query: Map<String, String>): Observable<ListUserResponse>

    //Search Video
    @GET(SEARCH_VIDEO)
    fun onSearchVideo(@QueryMap query: Map<String, String>): Observable<ListVideoResponse>

    /**
     * onSaveFavouriteVideo and onAddVideoFavorite both POST a caller-built body to FAVORITE_VIDEO
     * and differ only in name, while a GET on the same path lists the favorites.
     */
    @POST(FAVORITE_VIDEO)
    fun onSaveFavouriteVideo(@Body request: RequestBody): Observable<BaseResponse>

    @POST(FAVORITE_VIDEO)
    fun onAddVideoFavorite(@Body request: RequestBody): Observable<BaseResponse>

    @GET(FAVORITE_VIDEO)
    fun onGetListFavouriteMyPage(
        @Query("limit") limit: Int,
        @Query("from_video_id") videoId: String
    ): Observable<ListVideoResponse>

    /**
     * Paired with onCheckAmazing: the GET reads the unchecked amazing state of one of the user's
     * posted videos and the POST to check-amazing marks it.
     */
    @GET(VIDEO_UNCHECK_AMAZING)
    fun onGetUnCheckAmazing(@Path("video_id") videoId: String): Observable<UnCheckAmazingResponse>

    @POST(VIDEO_CHECK_AMAZING)
    fun onCheckAmazing(@Path("video_id") videoId: String): Observable<BaseResponse>

    //Get Follow List
    @GET(API_VERSION + "users/{user_id}/follows")
    fun onGetListFollows(
        @Path("user_id") userId: Long,
        @Query("limit") limit: Int,
        @Query("from_user_id") lastUserId: Long
    ): Observable<ListFollowResponse>

    /**
     * Following and blocking each use PUT to add and DELETE to remove on one path per relation,
     * with the numeric user id in the path.
     */
    @PUT(API_VERSION + "users/me/follows/{user_id}")
    fun onFollowUser(@Path("user_id") userId: Long): Observable<BaseResponse>

    @DELETE(API_VERSION + "users/me/follows/{user_id}")
    fun onUnFollowUser(@Path("user_id") userId: Long): Observable<BaseResponse>

    @PUT(API_VERSION + "users/me/blocks/{user_id}")
    fun onBlockUser(@Path("user_id") userId: Long): Observable<BaseResponse>

    @DELETE(API_VERSION + "users/me/blocks/{user_id}")
    fun onUnBlockUser(@Path("user_id") userId: Long): Observable<BaseResponse>

    /**
     * Cursor paging by user: from_user_id is the Long id of the last follower already held,
     * matching onGetListFollows.
     */
    @GET(API_VERSION + "users/{user_id}/followers")
    fun onGetListFollowers(
        @Path("user_id") userId: Long,
        @Query("limit") limit: Int,
        @Query("from_user_id") lastUserId: Long
    ): Observable<ListFollowerResponse>

    @POST(NOTIFICATION_READ)
    fun onNotificationRead(@Body body: RequestBody): Observable<ListNoticeReadIdResponse>

    @GET(FRIEND)
    fun onGetFriendProfile(@Path("user_id") userId: Long): Observable<FriendProfileResponse>

    @GET(API_VERSION + "users/{user_id}/posted-videos")
    fun onGetListVideoOfFriend(
        @Path("user_id") userId: Long,
        @Query("limit") limit: Int,
        @Query("from_video_id") videoId: String
    ): Observable<ListVideoResponse>

    @GET(API_VERSION + "users/me/posted-videos")
    fun onGetListVideoMyPage(
        @Query("limit") limit: Int,
        @Query("from_video_id") videoId: String
    ): Observable<ListVideoResponse>

    //Get Apay Product
    @GET(PURCHASE)
    fun onGetListPurchaseProduct(@Query("os_type") osType: Int): Observable<ListPurchaseProductResponse>

    //Get Apay Product
    @GET(POINT)
    fun onGetListApayProduct(
        @Query("limit") limit: Int,
        @Query("from_apay_product_id") prodId: Long
    ): Observable<ListApayProductResponse>

    //Get neu Apay 用製品詳細取得
    @GET(POINT + "/{apay_product_id}")
    fun onGetApayProductDetails(@Path("apay_product_id") prodId: Long): Observable<ApayProductResponse>

    //Purchase product
    @POST(API_VERSION + "users/me/purchase-histories")
    fun onPurchaseProduct(@Body request: RequestBody): Observable<BaseResponse>

    //Add Apay to Amazing point
    @POST(API_VERSION + "users/me/apay-exchange-histories")
    fun onApayExchange(@Body request: RequestBody): Observable<BaseResponse>

    //Get List Apay User Purchased
    @GET(API_VERSION + "users/me/purchase-histories")
    fun onGetPurchaseHistories(
        @Query("limit") limit: Int,
        @Query("from_purchase_history_id") purchaseHisId: Long
    ): Observable<ListPurchaseResponse>

    //Get Apay exchange history
    @GET(API_VERSION + "users/me/apay-exchange-histories")
    fun onGetListApayHistory(
        @Query("limit") limit: Int,
        @Query("from_apay_exchange_history_id") historyId: Long
    ): Observable<ListApayHistoryResponse>

    //Get Apay exchange history details
    @GET(API_VERSION + "users/me/apay-exchange-histories/{apay_exchange_history_id}")
    fun onGetApayHistoryDetails(@Path("apay_exchange_history_id") historyId: Long): Observable<ApayHistoryResponse>

    /**
     * Unlike most GETs here it takes no paging parameters and returns a single
     * AmazingPointResponse.
     */
    @GET(API_VERSION + "users/me/amazing")
    fun onGetMyAmazingPoint():Observable<AmazingPointResponse>

    // api send bonus read history
    @POST(BONUS_READ_HISTORY)
    fun onPostBonusReadHistory(@Body body: RequestBody): Observable<BaseResponse>

    @POST(REPORT)
    fun onVideoReport(@Path("video_id") videoId: String): Observable<BaseResponse>

    @POST(API_VERSION + "users/{user_id}/reports")
    fun onUserReport(@Path("user_id") userId: Long): Observable<BaseResponse>

    /**
     * CHANGE_PASSWORD is a separate path from UPDATE_PASSWORD and is sent with POST, not PUT.
     */
    @POST(CHANGE_PASSWORD)
    fun onChangePass(@Body request: RequestBody): Observable<BaseResponse>

    @GET(API_VERSION + "users/me/mail-address")
    fun onGetMyEmail(): Observable<MyEmailResponse>

    @GET(NOTIFICATION_UNREAD)
    fun onGetNotificationUnreadCount(): Observable<UnReadNoticeResponse>

    /**
     * The popup id is a String placed in the path, and nothing is sent in a body.
     */
    @POST(CLICK_HISTORY)
    fun onSendClickHistory(
        @Path("start_up_popup_id") startupPopupId: String
    ): Observable<BaseResponse>

    // api get user notifications
    @GET(NOTIFICATION_LIST)
    fun getNotificationList(
        @Query("limit") limit: Int,
        @Query("from_notification_id") notificationId: Int
    ):Observable<NoticeResponse>

    @GET(FACE_STAMPS)
    fun onGetFaceStamps(@Query("limit") limit: Int,@Query("offset") offset: Int): Observable<FaceStampResponse>

    @GET(START_UP_POPUP)
    fun onGetStartUpPopup(): Observable<StartUpPopupResponse>

    @GET(BONUSES_UNREAD)
    fun onGetBonusesUnread(@Query("limit") limit: Int,@Query("from_bonus_id") fromBonusId: Int?): Observable<UnreadBonusesResponse>

    @GET fun downloadFileWithUrl(@Url url: String): Call<ResponseBody>

    /**
     * Paths are compile-time constants because Retrofit annotations accept only constant
     * expressions, and being private they are visible only inside this interface.
     */
    companion object {
        // Prefix for almost every path; it has no leading slash and ends in a slash, so joined
        // paths stay relative to the base URL.
        private const val API_VERSION = "api/v1.0/"
        private const val LOGIN = API_VERSION + "login"
        private const val SIGN_UP_WITH_MAIL = API_VERSION + "sign-up-with-mail"
        private const val SIGN_UP_WITH_ANOTHER_SERVICE = API_VERSION + "sign-up-with-another-service"
        private const val UPDATE_PASSWORD = API_VERSION + "users/me/password"
        private const val POST_AUTH_CODE = API_VERSION + "post-auth-code"
        private const val POST_AUTH_CODE_FOR_EMAIL_REGISTER = API_VERSION + "post-auth-code-for-mail-register"
        private const val VERIFY_AUTH_CODE = API_VERSION + "verify-auth-code"
        private const val MUSICS = API_VERSION + "musics"
        private const val PICKUP = API_VERSION + "pickup-videos"
        private const val PICKUP_HASH_TAGS = API_VERSION + "pickup-hash-tags"
        // Holds the same string as SEARCH_VIDEO and POST_VIDEO.
        private const val VIDEO_HASH_TAG = API_VERSION + "videos"
        private const val TOP = API_VERSION + "top"
        private const val RANKING = API_VERSION + "rankings"
        private const val TIG = API_VERSION + "tig-videos"
        // Absolute address used only as the default of onMaintenance, so that request goes to its
        // own host rather than the API base URL.
        private const val MAINTENANCE ="https://admin.service-host.example/public/setting/config.json"
        private const val VIDEO_VIEW_UPDATE = API_VERSION + "videos/{video_id}/view-histories"
        private const val VIDEO_ALL_VIEW_UPDATE = API_VERSION + "videos/{video_id}/all-view-histories"
        // VIDEO_DETAIL and UPDATE_VIDEO are the same template, and the verb on each method decides
        // reading versus editing.
        private const val VIDEO_DETAIL = API_VERSION + "videos/{video_id}"
        private const val VIDEO_DETAIL_RELATED = API_VERSION + "videos/{video_id}/related-videos"
        private const val POST_VIDEO = API_VERSION + "videos"
        private const val UPDATE_VIDEO = API_VERSION + "videos/{video_id}"
        private const val POINT_GIFT = API_VERSION + "videos/{video_id}/amazing-histories"
        private const val HOME_NEW = API_VERSION + "new-videos"

        //Search User
        private const val SEARCH_USER = API_VERSION + "users"

        //Search Video
        private const val SEARCH_VIDEO = API_VERSION + "videos"
        private const val FACE_STAMPS = API_VERSION + "face-stamps"

        //Favourite Video
        private const val FAVORITE_VIDEO = API_VERSION + "users/me/favorite-videos"

        //Delete Favourite Video
        private const val DELETE_FAVORITE_VIDEO = API_VERSION + "users/me/favorite-videos/{video_id}"

        //Delete Video(Me)
        private const val DELETE_VIDEO = API_VERSION + "users/me/posted-videos/{video_id}"

        //Get Friend Profile
        private const val FRIEND = API_VERSION + "users/{user_id}"
        private const val USER = API_VERSION + "users/me"

        //Get Apay
        private const val PURCHASE = API_VERSION + "purchase-products"
        // onGetApayProductDetails appends "/{apay_product_id}" to this, giving
        // api/v1.0/apay-products/{apay_product_id}.
        private const val POINT = API_VERSION + "apay-products"

        //Get video third person in screen
        private const val VIDEO_UNCHECK_AMAZING = API_VERSION + "users/me/posted-videos/{video_id}/unchecked-amazing"

        //Checked amazing(in third person screen)
        private const val VIDEO_CHECK_AMAZING = API_VERSION + "users/me/posted-videos/{video_id}/check-amazing"

        //Report Video
        private const val REPORT = API_VERSION + "videos/{video_id}/reports"

        //Change Password in Setting
        private const val CHANGE_PASSWORD = API_VERSION + "change-password"

        //unread notification
        private const val NOTIFICATION_UNREAD = API_VERSION + "users/me/notifications/un-read-count"

        // api send bonus read history
        private const val BONUS_READ_HISTORY = API_VERSION + "users/me/bonus-read-histories"

        // api notification read
        private const val NOTIFICATION_READ = API_VERSION + "users/me/notification-read-histories"

        // api notification list
        private const val NOTIFICATION_LIST = API_VERSION + "users/me/notifications"

        // click history
        private const val CLICK_HISTORY = API_VERSION + "start-up-popups/{start_up_popup_id}/click-histories"

        //start up popup
        private const val START_UP_POPUP ="api/v1.0/start-up-popups"

        // This and START_UP_POPUP spell out the version prefix instead of using API_VERSION, so
        // changing API_VERSION does not move them.
        private const val BONUSES_UNREAD = "api/v1.0/users/me/unread-bonuses"   // api unread bonus

        // {token} is filled from the argument of onSendPushToken and onRemovePushToken.
        private const val PUSH_TOKEN = API_VERSION + "users/me/push-tokens/{token}"
    }
}
