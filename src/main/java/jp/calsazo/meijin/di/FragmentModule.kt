/*
 * Binds the host activity and each screen's view interface to the single Fragment given at
 * construction, so a presenter receives that fragment as its view without knowing its class.
 * Dagger calls a method only when its type is requested, so a cast fails only for a view type that
 * is actually injected. The activity bindings go through requireActivity(), so injection must
 * happen while the fragment is attached.
 */
package jp.calsazo.meijin.di

import android.app.Activity

import androidx.fragment.app.Fragment

import dagger.Module
import dagger.Provides

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.di.scope.UiScope
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.view.CameraView
import jp.calsazo.meijin.view.FriendView
import jp.calsazo.meijin.view.HashTagVideoView
import jp.calsazo.meijin.view.HashTagView
import jp.calsazo.meijin.view.HomeNewVideoView
import jp.calsazo.meijin.view.HomeTopView
import jp.calsazo.meijin.view.MaintenanceView
import jp.calsazo.meijin.view.MusicView
import jp.calsazo.meijin.view.NoticeView
import jp.calsazo.meijin.view.PickUpVideoView
import jp.calsazo.meijin.view.PointView
import jp.calsazo.meijin.view.PostVideoView
import jp.calsazo.meijin.view.PurchaseView
import jp.calsazo.meijin.view.RankingView
import jp.calsazo.meijin.view.SearchView
import jp.calsazo.meijin.view.TigVideoView
import jp.calsazo.meijin.view.TopPageView
import jp.calsazo.meijin.view.VideoDetailView

/**
 * Built with the fragment being injected: supplies its activity, the MainActivity for navigation,
 * and the fragment itself as the view each presenter calls back. A fragment must implement the
 * view interface of every presenter it is given, or the cast throws ClassCastException.
 */
@Module
class FragmentModule(private val fragment: Fragment) {

	@UiScope
	@Provides
	fun provideActivity(): Activity = fragment.requireActivity()

	/**
	 * Same host as provideActivity, cast to MainActivity. A fragment hosted by any other activity
	 * throws ClassCastException when this binding is requested.
	 */
	@UiScope
	@Provides
	fun provideMainActivity(): MainActivity = fragment.requireActivity() as MainActivity

	/**
	 * Dagger matches bindings by return type, so this supplies AccountView whatever the method is
	 * called, and renaming it leaves injection sites unchanged.
	 */
	@UiScope
	@Provides
	fun provideLoginView(): AccountView = fragment as AccountView

	@UiScope
	@Provides
	fun provideCameraView(): CameraView = fragment as CameraView

	@UiScope
	@Provides
	fun provideFriendView(): FriendView = fragment as FriendView

	@UiScope
	@Provides
	fun provideHashTagVideoView(): HashTagVideoView = fragment as HashTagVideoView

	@UiScope
	@Provides
	fun provideHashTagView(): HashTagView = fragment as HashTagView

	@UiScope
	@Provides
	fun provideHomeTopVideo(): HomeTopView = fragment as HomeTopView

	@UiScope
	@Provides
	fun provideMaintenanceView(): MaintenanceView = fragment as MaintenanceView

	@UiScope
	@Provides
	fun provideMusicView(): MusicView = fragment as MusicView

	@UiScope
	@Provides
	fun provideNewVideoView(): HomeNewVideoView = fragment as HomeNewVideoView

	@UiScope
	@Provides
	fun provideNoticeListView(): NoticeView = fragment as NoticeView

	@UiScope
	@Provides
	fun providePickUpVideoView(): PickUpVideoView = fragment as PickUpVideoView

	@UiScope
	@Provides
	fun providePointView(): PointView = fragment as PointView

	@UiScope
	@Provides
	fun providePostVideoView(): PostVideoView = fragment as PostVideoView

	@UiScope
	@Provides
	fun providePurchaseView(): PurchaseView = fragment as PurchaseView

	@UiScope
	@Provides
	fun provideRankingVideo(): RankingView = fragment as RankingView

	@UiScope
	@Provides
	fun provideSearchView(): SearchView = fragment as SearchView

	@UiScope
	@Provides
	fun provideTigVideo(): TigVideoView = fragment as TigVideoView

	/**
	 * Supplies TopPageView. FragmentModule_ProvideUnReadNoticeCountViewFactory and its static
	 * proxy both reach it through this method name.
	 */
	@UiScope
	@Provides
	fun provideUnReadNoticeCountView(): TopPageView = fragment as TopPageView

	@UiScope
	@Provides
	fun provideVideoDetailView(): VideoDetailView = fragment as VideoDetailView
}
