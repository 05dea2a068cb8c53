/*
 * Base class for presenters that run RxJava requests for a fragment view. Subclasses call
 * addSubscription with an Observable and an ApiConsumer. The request runs on the io scheduler, and
 * its result comes back on the main thread through onLoading, onSuccess and onFailure. All
 * requests share one CompositeDisposable. detachView clears and drops it, and the next
 * addSubscription creates a new one.
 */
package jp.calsazo.meijin.presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import jp.calsazo.meijin.R
import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.ui.SplashFragment
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.view.BaseView

open class BasePresenter<V : BaseView>(_view: V) {
    /**
     * These two fields are filled in addSubscription from whatever sits in the main activity
     * container. Nothing here resets them to null, so once either is set, later requests from this
     * presenter also skip the no-network dialog.
     */
    var videoDetailFragment: VideoDetailFragment? = null
    var splashFragment: SplashFragment? = null
    protected val view: V?
        get() = mvpView

    private var mCompositeDisposable: CompositeDisposable? = null
    protected var mvpView: V = _view
    /**
     * The view is cast to BaseFragment without a safe cast, so the view passed in must be a
     * BaseFragment or construction throws.
     */
    protected var mBaseFragment: BaseFragment? = _view as BaseFragment

    fun detachView() {
        onUnsubscribe()
    }

    /**
     * Clearing disposes every pending request, so no callback reaches the view after it detaches.
     * Dropping the container makes addSubscription build a new one on demand.
     */
    fun onUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
        this.mCompositeDisposable = null
    }


    fun addSubscription(observable: Observable<*>, response: ApiConsumer<*>) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }

        if (mBaseFragment != null) {
            // If the fragment is not attached, the request is dropped without calling any
            // ApiConsumer method.
            if (!mBaseFragment!!.isAdded) return
            // Remembering the splash or video detail fragment here exempts requests made while
            // that screen is showing from the offline check below.
            if (mBaseFragment!!.fragmentManager != null && mBaseFragment!!.fragmentManager!!.findFragmentById(
                    R.id.main_activity_container
                ) is SplashFragment
            ) {
                splashFragment =
                    mBaseFragment!!.fragmentManager!!.findFragmentById(R.id.main_activity_container) as SplashFragment
            }
            if (mBaseFragment!!.fragmentManager != null && (mBaseFragment!!.fragmentManager!!.findFragmentById(
                    R.id.main_activity_container
                )) is VideoDetailFragment
            ) {
                videoDetailFragment = mBaseFragment!!.fragmentManager!!.findFragmentById(
                    R.id.main_activity_container
                ) as VideoDetailFragment
            }

            // When offline and neither screen has been recorded, the user sees the no-internet
            // dialog and the consumer gets onFailure with message "disconnect". In that case
            // onLoading is never called and nothing is subscribed.
            if (!CheckUtil.isNetworkAvailable(mBaseFragment!!.requireContext()) && splashFragment == null && videoDetailFragment == null) {
                DialogUtil.customDialogNoInternet(
                    mBaseFragment!!.requireContext(),
                    message = "通信に失敗しました。\n通信環境の良いところで再度お試しください。"
                )
                response.onFailure(Throwable("disconnect"))
                return
            }
        }
        // onLoading(true) is sent before subscribing, and each outcome sends onLoading(false)
        // first. So the consumer sees true, then false, then exactly one of onSuccess or
        // onFailure.
        response.onLoading(true)
        if (mCompositeDisposable != null) {
            // Work runs on the io scheduler and callbacks run on the Android main thread, so
            // consumers can update views directly.
            mCompositeDisposable!!.add(
                observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        response.onLoading(false)
                        response.onSuccess(it)
                    }) { e ->
                        response.onLoading(false)
                        response.onFailure(e)
                    }
            )
        }
    }
}
