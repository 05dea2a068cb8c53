/*
 * Each method wraps one FriendUseCase request in addSubscription and routes the response object
 * unchanged to a matching FriendView callback. Every failure goes to loadAPIFail. The methods
 * differ in how they drive isLoading. Follow, unfollow, report, block and unblock show it for the
 * whole request. Profile and the follow lists leave it alone. The video list shows it only for
 * load-more pages.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject
import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.usecase.FriendUseCase
import jp.calsazo.meijin.view.FriendView

class FriendPresenter @Inject constructor(view: FriendView, private val useCase: FriendUseCase) :
    BasePresenter<FriendView>(view) {
    /**
     * With isStopLoading true the indicator is hidden before the request starts. This consumer's
     * onLoading is empty, so the request itself never shows or hides it.
     */
    fun doGetProfile(userId: Long, isStopLoading: Boolean = false) {
        if (isStopLoading) {
            mvpView.isLoading(false)
        }
        addSubscription(useCase.getProfile(userId), object : ApiConsumer<FriendProfileResponse> {
            override fun onSuccess(it: FriendProfileResponse) {
                mvpView.onGetFriendProfileSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
            }
        })
    }

    /**
     * userId and videoId go to the use case as given. isLoadMore decides which path switches the
     * loading indicator off.
     */
    fun doGetListVideo(userId: Long, videoId: String, isLoadMore: Boolean) {
        addSubscription(useCase.getListVideo(userId, videoId), object : ApiConsumer<ListVideoResponse> {
            override fun onSuccess(it: ListVideoResponse) {
                mvpView.onGetListVideoSuccess(it)
                // For a first page, onLoading ignores the base class calls, so the indicator is
                // turned off here, after the view already has the data. On failure this path
                // leaves it as it was.
                if (!isLoadMore)
                {
                    mvpView.isLoading(false)
                }
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                // Only load-more pages forward the base class's true and false calls. For them the
                // indicator is already off by the time onSuccess runs.
                if (isLoadMore)
                    mvpView.isLoading(it)
            }
        })
    }

    /**
     * The indicator stays on for the whole request, and the view learns the outcome only from the
     * BaseResponse given to onFollowUserSuccess.
     */
    fun doFollowUser(userId: Long) {
        addSubscription(useCase.followUser(userId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(it: BaseResponse) {
                mvpView.onFollowUserSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    fun doUnFollowUser(userId: Long) {
        addSubscription(useCase.unfollowUser(userId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(it: BaseResponse) {
                mvpView.onUnFollowUserSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * lastUserId is forwarded with userId to the use case. Neither list call touches the loading
     * indicator, because both onLoading bodies are empty.
     */
    fun doGetListFollower(userId: Long, lastUserId: Long) {
        addSubscription(
            useCase.getListFollower(userId, lastUserId),
            object : ApiConsumer<ListFollowerResponse> {
                override fun onSuccess(it: ListFollowerResponse) {
                    mvpView.onGetListFollowerSuccess(it)
                }

                override fun onFailure(it: Throwable) {
                    mvpView.loadAPIFail(it)
                }

                override fun onLoading(it: Boolean) {
                }
            })
    }

    fun doGetListFollow(userId: Long, lastUserId: Long) {
        addSubscription(
            useCase.getListFollow(userId, lastUserId),
            object : ApiConsumer<ListFollowResponse> {
                override fun onSuccess(it: ListFollowResponse) {
                    mvpView.onGetListFollowSuccess(it)
                }

                override fun onFailure(it: Throwable) {
                    mvpView.loadAPIFail(it)
                }

                override fun onLoading(it: Boolean) {
                }
            })
    }

    /**
     * Report, block and unblock follow the same pattern as follow: the indicator is on during the
     * request, and the BaseResponse goes to a dedicated success callback.
     */
    fun doUserReport(userId: Long) {
        addSubscription(useCase.userReport(userId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(it: BaseResponse) {
                mvpView.onUserReportSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    fun doBlockUser(userId: Long) {
        addSubscription(useCase.blockUser(userId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(it: BaseResponse) {
                mvpView.onBlockUserSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    fun doUnBlockUser(userId: Long) {
        addSubscription(useCase.unBlockUser(userId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(it: BaseResponse) {
                mvpView.onUnBlockUserSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }
}
