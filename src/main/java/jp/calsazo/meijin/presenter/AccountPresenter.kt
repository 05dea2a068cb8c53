/*
 * Connects the account screens to the account use case, covering login, sign-up, auth codes,
 * passwords, profile, video lists, apay history and exchange, and push tokens. Each method hands
 * the use case's result and an anonymous ApiConsumer to addSubscription from BasePresenter. Most
 * consumers follow the same pattern: loading changes go to mvpView.isLoading, errors go to
 * mvpView.loadAPIFail, and success goes to a view callback specific to that method. The
 * presenter's only state is the injected use case and the view that BasePresenter exposes as
 * mvpView. A few methods differ in how they report loading or failure, and those differences are
 * noted where they occur.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.usecase.AccountUseCase
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.AccountView
import org.json.JSONException

/**
 * The view is passed to BasePresenter, and every callback here reaches it as mvpView, so the view
 * must be alive when results arrive.
 */
class AccountPresenter @Inject constructor(view: AccountView, private val useCase: AccountUseCase) : BasePresenter<AccountView>(view) {

    /**
     * All four arguments default to empty or zero and are forwarded unchanged, so the use case
     * decides which combination counts as a valid login.
     */
    fun doLogin(email: String = "", password: String = "", token: String = "", service: Int = 0) {
        addSubscription(useCase.login(email, password, token, service), object : ApiConsumer<LoginResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onSuccess(response: LoginResponse) {
                // The view receives the whole LoginResponse, so storing any session data it
                // contains is up to the view.
                mvpView.onLoginSuccess(response)
            }
        })
    }

    fun doSignUpWithMail(email: String, pass: String, authCode: String = "") {
        addSubscription(useCase.signUpWithMail(email, pass, authCode), object : ApiConsumer<LoginResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: LoginResponse) {
                // The literal 0 tells onSignUpSuccess that this was mail sign-up, while
                // doSignUpWitOtherService passes its authorization value in the same slot; a view
                // branching on that number sees the same value for a call made with authorization
                // 0.
                mvpView.onSignUpSuccess(0, response)
            }
        })
    }

    /**
     * The authorization value is used twice: it selects the service in the use case and is echoed
     * to onSignUpSuccess, so both must agree on its meaning.
     */
    fun doSignUpWitOtherService(authorization: Int, token: String) {
        addSubscription(useCase.signUpWithOtherService(authorization, token), object : ApiConsumer<LoginResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: LoginResponse) {
                mvpView.onSignUpSuccess(authorization, response)
            }
        })
    }

    fun doPostAuthCode(mail_address: String) {
        addSubscription(useCase.postAuthCode(mail_address), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                // The response body is dropped here; the view only learns that the request
                // succeeded.
                mvpView.onPostAuthCodeSuccess()
            }
        })
    }

    fun doPostAuthCodeForEmail(mail_address: String) {
        // The spinner is shown before the request is even subscribed, unlike the other methods, so
        // it appears at once; later onLoading calls from the consumer can still hide it.
        mvpView.isLoading(true)
        addSubscription(useCase.postAuthCodeForEmail(mail_address), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                mvpView.onPostAuthCodeForMailSuccess()
            }
        })
    }

    fun doVerifyAuthCode(mail_address: String, authCode: String) {
        addSubscription(useCase.verifyAuthCode(mail_address, authCode), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                // Unlike doPostAuthCode, this passes the response on, so the view can inspect what
                // the server returned for the verification.
                mvpView.onVerifySuccess(response)
            }
        })
    }

    fun doChangePass(mail_address: String, password: String, authCode: String = "") {
        addSubscription(useCase.changePassWord(mail_address, password, authCode), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                // onChangePassSuccess is shared with doUpdatePassword, so a change to its
                // signature affects both flows.
                mvpView.onChangePassSuccess(response)
            }
        })
    }

    fun doUpdatePassword(oldPwd: String, newPwd: String) {
        addSubscription(useCase.updatePassword(oldPwd, newPwd), object : ApiConsumer<LoginResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: LoginResponse) {
                // This reaches the same view callback as doChangePass but with a LoginResponse
                // instead of a BaseResponse.
                mvpView.onChangePassSuccess(response)
            }
        })
    }

    fun doEditProfile(nickName: String, intro: String, website: String, birthday: String, avatarPath: String) {
        // The avatar is passed as a path string, and all five fields go through unchanged; how the
        // path is read and sent is left to the use case.
        addSubscription(useCase.editProfile(nickName, intro, website, birthday, avatarPath), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                mvpView.onEditProfileSuccess(response)
            }
        })
    }

    fun doGetMyProfile(isLoading: Boolean = true) {
        addSubscription(useCase.getMyProfile(), object : ApiConsumer<MyProfileResponse> {
            override fun onLoading(loading: Boolean) {
                // With isLoading false, a caller can refresh the profile without a spinner, for
                // example doGetMyProfile(false) after an edit. Errors still reach loadAPIFail
                // either way.
                if (isLoading)
                    mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: MyProfileResponse) {
                mvpView.onGetMyProfileSuccess(response)
            }
        })
    }

    fun doGetListVideo(videoId: String) {
        // videoId is forwarded as given, and the view receives the whole list response.
        addSubscription(useCase.getListVideo(videoId), object : ApiConsumer<ListVideoResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: ListVideoResponse) {
                mvpView.onGetListVideoSuccess(response)
            }
        })
    }

    fun doGetListFavourite(videoId: String) {
        // This mirrors doGetListVideo with a separate use-case call and view callback, so the same
        // videoId argument can return a different list.
        addSubscription(useCase.getListFavourite(videoId), object : ApiConsumer<ListVideoResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: ListVideoResponse) {
                mvpView.onGetListFavouriteSuccess(response)
            }
        })
    }

    fun doEditMyEmail(mail: String, authCode: String) {
        addSubscription(useCase.editMyEmail(mail, authCode), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                mvpView.onEditMyEmailSuccess(response)
            }
        })
    }

    fun doGetListApayHistory(historyId: Long) {
        addSubscription(useCase.getListApayHistory(historyId), object : ApiConsumer<ListApayHistoryResponse> {
            // onLoading is left empty, so loading the history list never toggles the spinner,
            // although failures are still reported to the view.
            override fun onLoading(loading: Boolean) {
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: ListApayHistoryResponse) {
                mvpView.onGetListApayHistorySuccess(response)
            }
        })
    }

    /**
     * The annotation only affects Java callers, who must handle JSONException when calling this;
     * Kotlin callers are not forced to catch it.
     */
    @Throws(JSONException::class)
    fun doApayExchange(prodId: Int) {
        addSubscription(useCase.apayExchange(prodId), object : ApiConsumer<BaseResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: BaseResponse) {
                mvpView.onApayExchangeSuccess(response)
            }
        })
    }

    fun doGetApayHistoryDetails(historyId: Long) {
        // This uses the same Long historyId type as doGetListApayHistory but reports through a
        // separate details callback with a single ApayHistoryResponse.
        addSubscription(useCase.getApayHistoryDetails(historyId), object : ApiConsumer<ApayHistoryResponse> {
            override fun onLoading(loading: Boolean) {
                mvpView.isLoading(loading)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)

            }

            override fun onSuccess(response: ApayHistoryResponse) {
                mvpView.onGetApayHistoryDetailsSuccess(response)
            }
        })
    }

    fun doSendPushToken(token: String) {
        addSubscription(useCase.sendPushToken(token), object : ApiConsumer<BaseResponse> {
            // Sending the push token runs in the background: it shows no loading state, and
            // failures are only logged, so the user never sees an error.
            override fun onLoading(loading: Boolean) {
            }

            override fun onFailure(throwable: Throwable) {
                LogUtil.e("send push token error")
            }

            override fun onSuccess(response: BaseResponse) {
                LogUtil.i("send push token success")
            }
        })
    }

    fun doRemovePushToken(token: String) {
        addSubscription(useCase.removePushToken(token), object : ApiConsumer<BaseResponse> {
            // As with sending, removal shows no loading state and logs failures without notifying
            // the view.
            override fun onLoading(loading: Boolean) {
            }

            override fun onFailure(throwable: Throwable) {
                LogUtil.e("remove push token error")
            }

            override fun onSuccess(response: BaseResponse) {
                LogUtil.i("remove push token success")
                // Only success reaches the view here, so a view waiting on
                // onRemovePushTokenSuccess gets no call if removal fails.
                mvpView.onRemovePushTokenSuccess()
            }
        })
    }
}
