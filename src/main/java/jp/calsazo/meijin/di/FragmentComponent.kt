/*
 * Dagger subcomponent, created through AppComponent's fragmentComponentBuilder, that fills the
 * @Inject members of each listed class. It uses FragmentModule's bindings together with those
 * inherited from the app component. Build one through the builder, then call the inject overload
 * that matches the object's type.
 */
package jp.calsazo.meijin.di

import dagger.Subcomponent

import jp.calsazo.meijin.di.scope.UiScope
import jp.calsazo.meijin.ui.SplashFragment
import jp.calsazo.meijin.ui.account.AccountFragment
import jp.calsazo.meijin.ui.account.AuthenticationFragment
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment
import jp.calsazo.meijin.ui.account.ForgetPassFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.account.RegisterFragment
import jp.calsazo.meijin.ui.account.RegisterProfileFragment
import jp.calsazo.meijin.ui.base.BaseIntentFragment
import jp.calsazo.meijin.ui.change_email.ChangeEmailFragment
import jp.calsazo.meijin.ui.change_password.ChangePasswordFragment
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment
import jp.calsazo.meijin.ui.gift.FragmentGiftShop
import jp.calsazo.meijin.ui.hashtag.HashTagVideoFragment
import jp.calsazo.meijin.ui.home.HomeNewVideoFragment
import jp.calsazo.meijin.ui.home.HomeRankingFragment
import jp.calsazo.meijin.ui.home.HomeTopFragment
import jp.calsazo.meijin.ui.list_apay_product.ListApayProductFragment
import jp.calsazo.meijin.ui.list_exchange_history.ListExchangeHistoryFragment
import jp.calsazo.meijin.ui.list_follow.ListFollowFragment
import jp.calsazo.meijin.ui.list_payment_history.ListPurchaseHistoryFragment
import jp.calsazo.meijin.ui.menu.MenuFragment
import jp.calsazo.meijin.ui.mypage.MyFavoriteFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.mypage.MyVideoFragment
import jp.calsazo.meijin.ui.notification.NotificationListFragment
import jp.calsazo.meijin.ui.postvideo.CameraFragment
import jp.calsazo.meijin.ui.postvideo.ChooseMusicFragment
import jp.calsazo.meijin.ui.postvideo.ChooseTagFragment
import jp.calsazo.meijin.ui.postvideo.ConfirmVideoToPostFragment
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment
import jp.calsazo.meijin.ui.recommend.RecommendVideoFragment
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment
import jp.calsazo.meijin.ui.reward.RewardApayHistoryFragment
import jp.calsazo.meijin.ui.reward.RewardApayProductFragment
import jp.calsazo.meijin.ui.search.TabSearchUserFragment
import jp.calsazo.meijin.ui.search.TabSearchVideoFragment
import jp.calsazo.meijin.ui.tig.TigVideoFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment
import jp.calsazo.meijin.ui.video_detail.OfficialVideoHelper
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment

/**
 * UiScope bindings are cached per built component, so each FragmentComponent instance keeps its
 * own copies, separate from those in the activity or service components that share the annotation.
 */
@UiScope
@Subcomponent(modules = [FragmentModule::class])
interface FragmentComponent {

	/**
	 * The overload is chosen at compile time from the argument's static type, and Dagger injects
	 * only the members declared on that type and its supertypes.
	 */
	fun inject(fragment: SplashFragment)

	fun inject(fragment: AccountFragment)

	fun inject(fragment: AuthenticationFragment)

	fun inject(fragment: ForgetChangePassFragment)

	fun inject(fragment: ForgetPassFragment)

	fun inject(fragment: LoginFragment)

	fun inject(fragment: RegisterFragment)

	fun inject(fragment: RegisterProfileFragment)

	/**
	 * A subclass passed as BaseIntentFragment reaches this overload and gets only
	 * BaseIntentFragment's members injected, not fields the subclass adds.
	 */
	fun inject(fragment: BaseIntentFragment)

	fun inject(fragment: ChangeEmailFragment)

	fun inject(fragment: ChangePasswordFragment)

	fun inject(fragment: FriendPageFragment)

	fun inject(fragment: FragmentGiftShop)

	fun inject(fragment: HashTagVideoFragment)

	fun inject(fragment: HomeNewVideoFragment)

	fun inject(fragment: HomeRankingFragment)

	fun inject(fragment: HomeTopFragment)

	fun inject(fragment: ListApayProductFragment)

	fun inject(fragment: ListExchangeHistoryFragment)

	fun inject(fragment: ListFollowFragment)

	fun inject(fragmentList: ListPurchaseHistoryFragment)

	fun inject(fragment: MenuFragment)

	fun inject(fragment: MyFavoriteFragment)

	fun inject(fragment: MyPageFragment)

	fun inject(fragment: MyVideoFragment)

	fun inject(fragment: NotificationListFragment)

	fun inject(fragment: CameraFragment)

	fun inject(fragment: ChooseMusicFragment)

	fun inject(fragment: ChooseTagFragment)

	fun inject(fragment: ConfirmVideoToPostFragment)

	fun inject(fragment: PostVideoFragment)

	fun inject(fragment: RecommendVideoFragment)

	fun inject(fragment: RegisterEmailFragment)

	fun inject(fragment: RewardApayHistoryFragment)

	fun inject(fragment: RewardApayProductFragment)

	fun inject(fragment: TabSearchUserFragment)

	fun inject(fragment: TabSearchVideoFragment)

	fun inject(fragment: TigVideoFragment)

	fun inject(fragment: TopFragment)

	fun inject(fragment: OfficialVideoDetailFragment)

	fun inject(fragment: OfficialVideoHelper)

	fun inject(fragment: VideoDetailFragment)

	@Subcomponent.Builder
	interface Builder {
		// Supplies the FragmentModule instance whose bindings join this component's graph; call it
		// before build.
		fun fragmentModule(fragmentModule: FragmentModule): Builder

		// Each call returns a new component, and with it new UiScope instances.
		fun build(): FragmentComponent
	}
}
