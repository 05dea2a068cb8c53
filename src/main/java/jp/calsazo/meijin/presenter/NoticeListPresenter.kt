/*
 * Drives the notice screen: it loads pages of notices, marks notices as read and fetches the
 * unread count, each through a use-case request registered with addSubscription. Results go to
 * separate view handlers, while every error goes to loadAPIFail. Only the list load passes its
 * loading flag through to the view; the read and count calls always send false.
 */
package jp.calsazo.meijin.presenter

import java.util.ArrayList

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.ListNoticeReadIdResponse
import jp.calsazo.meijin.models.response.NoticeResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.usecase.NoticeUseCase
import jp.calsazo.meijin.view.NoticeView

class NoticeListPresenter @Inject constructor(view: NoticeView, private val useCase: NoticeUseCase) : BasePresenter<NoticeView>(view) {

    /**
     * limited and fromNoticeId are passed as given; the caller keeps the paging position.
     */
    fun doGetNoticeList(limited : Int , fromNoticeId :Int){
        addSubscription(useCase.getNoticeList(limited,fromNoticeId), object : ApiConsumer<NoticeResponse> {
            override fun onSuccess(response: NoticeResponse) {
                mvpView.onGetNoticeSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(isShow)
            }
        })
    }

    /**
     * The id list goes to the use case as given; an empty or duplicated list is not filtered here.
     */
    fun doNoticeRead(arrayNoticeId : ArrayList<Int>){
        addSubscription(useCase.onNoticeRead(arrayNoticeId), object : ApiConsumer<ListNoticeReadIdResponse>{
            override fun onSuccess(response: ListNoticeReadIdResponse) {
                mvpView.onNoticeReadSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            // isShow is ignored, so this request can hide the indicator but never shows it.
            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(false)
            }
        })
    }

    fun doGetUnReadNotice() {
        addSubscription(useCase.getUnReadNoticeCount(), object : ApiConsumer<UnReadNoticeResponse> {
            override fun onSuccess(response: UnReadNoticeResponse) {
                mvpView.onReadNoticeCount(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(false)
            }

        })
    }
}
