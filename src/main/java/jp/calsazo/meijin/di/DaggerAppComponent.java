/*
 * Wires the app's object graph using Dagger's runtime classes. A static builder takes the
 * Application and falls back to a default AppModule. The constructor then links one Provider per
 * binding, in dependency order. Bindings wrapped in DoubleCheck are created on their first get()
 * and reused afterwards, so UserCtrl, StoreClient, both API stores and the network pieces behind
 * them exist once per component, while context, shared preferences and the application interceptor
 * are rebuilt on each request. Three non-static inner components, for the activity, fragments and
 * the messaging service, read those shared providers through DaggerAppComponent.this and build
 * fresh presenters, use cases and FaUtils on every injection. A caller builds this component, gets
 * a sub-builder, sets its module where one is required, builds it, and calls inject before the
 * target reads its injected fields.
 */
package jp.calsazo.meijin.di;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.MainActivity;
import jp.calsazo.meijin.MainActivity_MembersInjector;
import jp.calsazo.meijin.MeijinApp;
import jp.calsazo.meijin.api.ApiStores;
import jp.calsazo.meijin.api.ApiStoresRefreshToken;
import jp.calsazo.meijin.api.TokenAuthenticator;
import jp.calsazo.meijin.helper.MeijinMessagingService;
import jp.calsazo.meijin.helper.MeijinMessagingService_MembersInjector;
import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.helper.NavigationAggregator_Factory;
import jp.calsazo.meijin.helper.NavigationAggregator_MembersInjector;
import jp.calsazo.meijin.helper.StoreClient;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.presenter.CameraPresenter;
import jp.calsazo.meijin.presenter.FriendPresenter;
import jp.calsazo.meijin.presenter.HashTagPresenter;
import jp.calsazo.meijin.presenter.HashTagVideoPresenter;
import jp.calsazo.meijin.presenter.HomeTopPresenter;
import jp.calsazo.meijin.presenter.MaintenancePresenter;
import jp.calsazo.meijin.presenter.MusicPresenter;
import jp.calsazo.meijin.presenter.NewVideoPresenter;
import jp.calsazo.meijin.presenter.NoticeListPresenter;
import jp.calsazo.meijin.presenter.PickUpVideoPresenter;
import jp.calsazo.meijin.presenter.PointPresenter;
import jp.calsazo.meijin.presenter.PostVideoPresenter;
import jp.calsazo.meijin.presenter.PurchasePresenter;
import jp.calsazo.meijin.presenter.RankingPresenter;
import jp.calsazo.meijin.presenter.SearchPresenter;
import jp.calsazo.meijin.presenter.TigPresenter;
import jp.calsazo.meijin.presenter.TopPagePresenter;
import jp.calsazo.meijin.presenter.VideoDetailPresenter;
import jp.calsazo.meijin.ui.SplashFragment;
import jp.calsazo.meijin.ui.SplashFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.AccountFragment;
import jp.calsazo.meijin.ui.account.AccountFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.AuthenticationFragment;
import jp.calsazo.meijin.ui.account.AuthenticationFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment;
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.ForgetPassFragment;
import jp.calsazo.meijin.ui.account.ForgetPassFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.LoginFragment;
import jp.calsazo.meijin.ui.account.LoginFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.RegisterFragment;
import jp.calsazo.meijin.ui.account.RegisterFragment_MembersInjector;
import jp.calsazo.meijin.ui.account.RegisterProfileFragment;
import jp.calsazo.meijin.ui.account.RegisterProfileFragment_MembersInjector;
import jp.calsazo.meijin.ui.base.BaseIntentFragment;
import jp.calsazo.meijin.ui.base.BaseIntentFragment_MembersInjector;
import jp.calsazo.meijin.ui.change_email.ChangeEmailFragment;
import jp.calsazo.meijin.ui.change_email.ChangeEmailFragment_MembersInjector;
import jp.calsazo.meijin.ui.change_password.ChangePasswordFragment;
import jp.calsazo.meijin.ui.change_password.ChangePasswordFragment_MembersInjector;
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment;
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment_MembersInjector;
import jp.calsazo.meijin.ui.gift.FragmentGiftShop;
import jp.calsazo.meijin.ui.gift.FragmentGiftShop_MembersInjector;
import jp.calsazo.meijin.ui.hashtag.HashTagVideoFragment;
import jp.calsazo.meijin.ui.hashtag.HashTagVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.home.HomeNewVideoFragment;
import jp.calsazo.meijin.ui.home.HomeNewVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.home.HomeRankingFragment;
import jp.calsazo.meijin.ui.home.HomeRankingFragment_MembersInjector;
import jp.calsazo.meijin.ui.home.HomeTopFragment;
import jp.calsazo.meijin.ui.home.HomeTopFragment_MembersInjector;
import jp.calsazo.meijin.ui.list_apay_product.ListApayProductFragment;
import jp.calsazo.meijin.ui.list_apay_product.ListApayProductFragment_MembersInjector;
import jp.calsazo.meijin.ui.list_exchange_history.ListExchangeHistoryFragment;
import jp.calsazo.meijin.ui.list_exchange_history.ListExchangeHistoryFragment_MembersInjector;
import jp.calsazo.meijin.ui.list_follow.ListFollowFragment;
import jp.calsazo.meijin.ui.list_follow.ListFollowFragment_MembersInjector;
import jp.calsazo.meijin.ui.list_payment_history.ListPurchaseHistoryFragment;
import jp.calsazo.meijin.ui.list_payment_history.ListPurchaseHistoryFragment_MembersInjector;
import jp.calsazo.meijin.ui.menu.MenuFragment;
import jp.calsazo.meijin.ui.menu.MenuFragment_MembersInjector;
import jp.calsazo.meijin.ui.mypage.MyFavoriteFragment;
import jp.calsazo.meijin.ui.mypage.MyFavoriteFragment_MembersInjector;
import jp.calsazo.meijin.ui.mypage.MyPageFragment;
import jp.calsazo.meijin.ui.mypage.MyPageFragment_MembersInjector;
import jp.calsazo.meijin.ui.mypage.MyVideoFragment;
import jp.calsazo.meijin.ui.mypage.MyVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.notification.NotificationListFragment;
import jp.calsazo.meijin.ui.notification.NotificationListFragment_MembersInjector;
import jp.calsazo.meijin.ui.postvideo.CameraFragment;
import jp.calsazo.meijin.ui.postvideo.CameraFragment_MembersInjector;
import jp.calsazo.meijin.ui.postvideo.ChooseMusicFragment;
import jp.calsazo.meijin.ui.postvideo.ChooseMusicFragment_MembersInjector;
import jp.calsazo.meijin.ui.postvideo.ChooseTagFragment;
import jp.calsazo.meijin.ui.postvideo.ChooseTagFragment_MembersInjector;
import jp.calsazo.meijin.ui.postvideo.ConfirmVideoToPostFragment;
import jp.calsazo.meijin.ui.postvideo.ConfirmVideoToPostFragment_MembersInjector;
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment;
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.recommend.RecommendVideoFragment;
import jp.calsazo.meijin.ui.recommend.RecommendVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment;
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment_MembersInjector;
import jp.calsazo.meijin.ui.reward.RewardApayHistoryFragment;
import jp.calsazo.meijin.ui.reward.RewardApayHistoryFragment_MembersInjector;
import jp.calsazo.meijin.ui.reward.RewardApayProductFragment;
import jp.calsazo.meijin.ui.reward.RewardApayProductFragment_MembersInjector;
import jp.calsazo.meijin.ui.search.TabSearchUserFragment;
import jp.calsazo.meijin.ui.search.TabSearchUserFragment_MembersInjector;
import jp.calsazo.meijin.ui.search.TabSearchVideoFragment;
import jp.calsazo.meijin.ui.search.TabSearchVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.tig.TigVideoFragment;
import jp.calsazo.meijin.ui.tig.TigVideoFragment_MembersInjector;
import jp.calsazo.meijin.ui.top.TopFragment;
import jp.calsazo.meijin.ui.top.TopFragment_MembersInjector;
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment;
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment_MembersInjector;
import jp.calsazo.meijin.ui.video_detail.OfficialVideoHelper;
import jp.calsazo.meijin.ui.video_detail.OfficialVideoHelper_MembersInjector;
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment;
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment_MembersInjector;
import jp.calsazo.meijin.usecase.AccountUseCase;
import jp.calsazo.meijin.usecase.FriendUseCase;
import jp.calsazo.meijin.usecase.HashTagVideoUseCase;
import jp.calsazo.meijin.usecase.HomeNewUseCase;
import jp.calsazo.meijin.usecase.HomeTopUseCase;
import jp.calsazo.meijin.usecase.MaintenanceUseCase;
import jp.calsazo.meijin.usecase.NoticeUseCase;
import jp.calsazo.meijin.usecase.PickUpVideoUseCase;
import jp.calsazo.meijin.usecase.PointUseCase;
import jp.calsazo.meijin.usecase.PostVideoUseCase;
import jp.calsazo.meijin.usecase.PurchaseUseCase;
import jp.calsazo.meijin.usecase.RankingUseCase;
import jp.calsazo.meijin.usecase.RefreshTokenUseCase;
import jp.calsazo.meijin.usecase.SearchUseCase;
import jp.calsazo.meijin.usecase.TigUseCase;
import jp.calsazo.meijin.usecase.TopPageUseCase;
import jp.calsazo.meijin.usecase.VideoDetailUseCase;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;
import jp.calsazo.meijin.widget.ShareToSNS;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds the Application given to the builder; every get() returns that same object. It is the
   * root of the context → preferences → StoreClient → UserCtrl chain.
   */
  private Provider<Application> applicationProvider;

  /**
   * Memoized main API interface made from the memoized Retrofit. Every use case created by the
   * fragment component receives this one instance, so all use cases talk through the same API
   * object.
   */
  private Provider<ApiStores> provideApiServiceProvider;

  /**
   * Memoized API interface used only by the refresh-token use case. Its factory takes the
   * interceptor, logger and Gson converter but not the token authenticator. That keeps the chain
   * authenticator → refresh use case → this store free of a cycle.
   */
  private Provider<ApiStoresRefreshToken> provideApiStoresRefreshTokenProvider;

  /**
   * Unscoped, so each get() calls the module again. The refresh-token store and the main Retrofit
   * each end up with their own interceptor, both built from the single UserCtrl.
   */
  private AppModule_ProvideApplicationInterceptorFactory provideApplicationInterceptorProvider;

  /**
   * Unscoped provider of the context derived from the held Application; each get() asks the module
   * anew. Analytics, preferences and the sharing helper each draw from it.
   */
  private AppModule_ProvideContextFactory provideContextProvider;

  /**
   * Memoized analytics instance. Each FaUtils built by the activity and fragment components pairs
   * this shared object with the current activity.
   */
  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  /**
   * Memoized converter shared by the refresh-token store and the main Retrofit, so both parse
   * responses with one instance.
   */
  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  /**
   * Memoized logging interceptor, shared in the same way by both network stacks.
   */
  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  /**
   * Memoized refresh use case; its only consumer here is the token authenticator.
   */
  private Provider<RefreshTokenUseCase> provideRefreshTokenUseCaseProvider;

  /**
   * Memoized Retrofit built from interceptor, logger, converter and authenticator; only the
   * ApiStores binding draws from it.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Memoized sharing helper built from the context; of all the injection targets, only
   * VideoDetailFragment receives it.
   */
  private Provider<ShareToSNS> provideShareToSNSProvider;

  /**
   * Unscoped preferences provider. It is read only when the memoized StoreClient is first created,
   * so through this component its module method runs once.
   */
  private AppModule_ProvideSharedPreferenceFactory provideSharedPreferenceProvider;

  /**
   * Memoized store built over shared preferences; UserCtrl is its only consumer in this graph.
   */
  private Provider<StoreClient> provideStoreClientProvider;

  /**
   * Memoized authenticator combining the shared UserCtrl with the refresh use case; Retrofit is
   * its only consumer.
   */
  private Provider<TokenAuthenticator> provideTokenAuthenticatorProvider;

  /**
   * Memoized UserCtrl. The same instance goes to the activity, many fragments, the messaging
   * service and callers of userCtrl(), so state it holds is seen by all of them.
   */
  private Provider<UserCtrl> provideUserCtrlProvider;

  /**
   * Private, so the only route to a component is Builder.build, which has already checked that the
   * Application is set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a new builder on each call. Each component built from a builder has its own memoized
   * providers, so two components would hold two separate UserCtrl instances.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Constructs no graph objects here; it only links factories, apart from wrapping the
   * Application. Order matters: each create call receives the current value of the provider fields
   * passed in. If a dependency field were still null at that point, the factory would keep null in
   * place of that dependency.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // build() has already thrown if application was missing, so the value wrapped here is the
    // non-null Application.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Built after applicationProvider because this factory takes that provider as its source.
    this.provideContextProvider =
        AppModule_ProvideContextFactory.create(builder.appModule, applicationProvider);
    // Takes the context provider assigned just above; being unscoped, it yields a new preferences
    // lookup per get().
    this.provideSharedPreferenceProvider =
        AppModule_ProvideSharedPreferenceFactory.create(builder.appModule, provideContextProvider);
    // DoubleCheck delays StoreClient creation until the first get() and then keeps that instance.
    // Its double-checked locking makes concurrent first calls still yield one object.
    this.provideStoreClientProvider =
        DoubleCheck.provider(
            AppModule_ProvideStoreClientFactory.create(
                builder.appModule, provideSharedPreferenceProvider));
    // UserCtrl depends on StoreClient. The first get() here therefore also creates StoreClient
    // and, through it, asks for preferences and context if they have not been built yet.
    this.provideUserCtrlProvider =
        DoubleCheck.provider(
            AppModule_ProvideUserCtrlFactory.create(
                builder.appModule, provideStoreClientProvider));
    // First created when a FaUtils is first built by the activity or fragment component, not at
    // startup.
    this.provideFirebaseAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideFirebaseAnalyticsFactory.create(
                builder.appModule, provideContextProvider));
    // Not wrapped in DoubleCheck. Trace: the first ApiStores.get() builds Retrofit, which asks
    // this factory for one interceptor. When the authenticator is later built, the refresh-token
    // store asks for another. That gives two interceptors over one UserCtrl.
    this.provideApplicationInterceptorProvider =
        AppModule_ProvideApplicationInterceptorFactory.create(
            builder.appModule, provideUserCtrlProvider);
    // Memoized; the factory needs only the module, so it can be linked at any point before the
    // stores that take it.
    this.provideLoggingInterceptorProvider =
        DoubleCheck.provider(
            AppModule_ProvideLoggingInterceptorFactory.create(builder.appModule));
    // Same as the logger: module-only, memoized, and assigned before both API stores capture it.
    this.provideGsonConverterFactoryProvider =
        DoubleCheck.provider(AppModule_ProvideGsonConverterFactoryFactory.create(builder.appModule));
    // Must be assigned before the refresh use case on the next step, since that factory captures
    // this field.
    this.provideApiStoresRefreshTokenProvider =
        DoubleCheck.provider(
            AppModule_ProvideApiStoresRefreshTokenFactory.create(
                builder.appModule,
                provideApplicationInterceptorProvider,
                provideLoggingInterceptorProvider,
                provideGsonConverterFactoryProvider));
    // Sits between the refresh-token store and the authenticator. It is created only when the
    // authenticator is first needed, which happens when Retrofit is first built.
    this.provideRefreshTokenUseCaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideRefreshTokenUseCaseFactory.create(
                builder.appModule, provideApiStoresRefreshTokenProvider));
    // Depends on both UserCtrl and the refresh use case, so both fields must already be set when
    // this line runs.
    this.provideTokenAuthenticatorProvider =
        DoubleCheck.provider(
            AppModule_ProvideTokenAuthenticatorFactory.create(
                builder.appModule, provideUserCtrlProvider, provideRefreshTokenUseCaseProvider));
    // Assigned after the authenticator for the same capture reason. Its first get() pulls in the
    // whole network chain: interceptor, logger, converter, authenticator, refresh use case and
    // refresh-token store.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            AppModule_ProvideRetrofitFactory.create(
                builder.appModule,
                provideApplicationInterceptorProvider,
                provideLoggingInterceptorProvider,
                provideGsonConverterFactoryProvider,
                provideTokenAuthenticatorProvider));
    // Last link of the network chain. Trace: the first use case a fragment creates calls get()
    // here, which builds Retrofit and everything under it once; later use cases reuse both
    // objects.
    this.provideApiServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvideApiServiceFactory.create(builder.appModule, provideRetrofitProvider));
    // Memoized; its first get() happens when a VideoDetailFragment is injected, and it reads the
    // unscoped context provider at that moment.
    this.provideShareToSNSProvider =
        DoubleCheck.provider(
            AppModule_ProvideShareToSNSFactory.create(
                builder.appModule, provideContextProvider));
  }

  /**
   * Empty body: no members of MeijinApp are set by this graph, so calling it changes nothing.
   */
  @Override
  public void inject(MeijinApp meijinApp) {}

  /**
   * Returns the memoized UserCtrl. The first call triggers creation of StoreClient, preferences
   * and context; later calls return the same object.
   */
  @Override
  public UserCtrl userCtrl() {
    return provideUserCtrlProvider.get();
  }

  /**
   * A new builder per call. Each activity component built from it holds its own ActivityModule but
   * shares this component's singletons.
   */
  @Override
  public ActivityComponent.Builder activityComponentBuilder() {
    return new ActivityComponentBuilder();
  }

  /**
   * A new builder per call. Each fragment component holds its own FragmentModule, which supplies
   * that fragment's view and hosting activity.
   */
  @Override
  public FragmentComponent.Builder fragmentComponentBuilder() {
    return new FragmentComponentBuilder();
  }

  /**
   * A new builder per call; the service component built from it needs no module state.
   */
  @Override
  public ServiceComponent.Builder serviceComponentBuilder() {
    return new ServiceComponentBuilder();
  }

  /**
   * Non-static, so the component it builds can reach the outer providers through
   * DaggerAppComponent.this.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private ActivityModule activityModule;

    @Override
    public ActivityComponentBuilder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException on a null module. A null argument therefore fails
      // here, at the call site, instead of later in build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    @Override
    public ActivityComponent build() {
      // The module is required because it supplies the activity that FaUtils pairs with analytics.
      // Calling build() without activityModule(...) throws IllegalStateException naming the module
      // class.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new ActivityComponentImpl(this);
    }
  }

  /**
   * Same pattern as the activity builder, but for fragments. The module supplies each fragment's
   * view, the activity and the MainActivity used by navigation.
   */
  private final class FragmentComponentBuilder implements FragmentComponent.Builder {
    private FragmentModule fragmentModule;

    @Override
    public FragmentComponentBuilder fragmentModule(FragmentModule fragmentModule) {
      // Rejects null immediately with NullPointerException, just as the activity builder does.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    @Override
    public FragmentComponent build() {
      if (fragmentModule == null) {
        // Without a FragmentModule no view, activity or MainActivity could be supplied, so build()
        // fails with IllegalStateException before constructing anything.
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      return new FragmentComponentImpl(this);
    }
  }

  /**
   * The ServiceModule argument is discarded and build() checks nothing, so calling build() without
   * serviceModule(...) still succeeds.
   */
  private final class ServiceComponentBuilder implements ServiceComponent.Builder {
    @Override
    public ServiceComponentBuilder serviceModule(ServiceModule serviceModule) {
      return this;
    }

    @Override
    public ServiceComponent build() {
      return new ServiceComponentImpl(this);
    }
  }

  /**
   * Static and private; builder() is the only way to obtain one.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * No method of this builder assigns it, so build() always fills it with a default AppModule.
     */
    private AppModule appModule;

    private Application application;

    @Override
    public Builder application(Application application) {
      // A null Application fails here with NullPointerException.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Supplies the default module when none was given; as noted above, this runs on every
      // build().
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // The Application is mandatory because every context-based binding derives from it. Leaving
      // it unset throws IllegalStateException before any provider is linked.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }

  /**
   * Has one inject target. It combines the outer singletons with the activity exposed by its
   * module.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * Copied from the builder in initialize; build() has already ensured it is non-null.
     */
    private ActivityModule activityModule;

    private ActivityComponentImpl(ActivityComponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Builds a new FaUtils on every call from the shared analytics instance and the module's
     * activity; nothing caches the result.
     */
    private FaUtils getFaUtils() {
      return new FaUtils(DaggerAppComponent.this.provideFirebaseAnalyticsProvider.get(),
          ActivityModule_ProvideActivityFactory.proxyProvideActivity(activityModule));
    }

    /**
     * Only copies the module reference; all real work happens per injection in the methods below.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ActivityComponentBuilder builder) {
      this.activityModule = builder.activityModule;
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    /**
     * Sets UserCtrl and then FaUtils on the activity. The returned instance is ignored by inject
     * but allows chaining.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      MainActivity_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }
  }

  /**
   * Holds only the module. Every getter below creates new objects per call, so two fragments
   * injected through one component get separate presenters, use cases and aggregators while
   * sharing the outer singletons.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    /**
     * Set once in initialize from the builder's checked value; every view, activity and
     * MainActivity lookup below reads it.
     */
    private FragmentModule fragmentModule;

    private FragmentComponentImpl(FragmentComponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Mirrors the activity version, but takes the activity from FragmentModule. It also builds a
     * fresh FaUtils per call.
     */
    private FaUtils getFaUtils() {
      return new FaUtils(DaggerAppComponent.this.provideFirebaseAnalyticsProvider.get(),
          FragmentModule_ProvideActivityFactory.proxyProvideActivity(fragmentModule));
    }

    /**
     * Creates a new NavigationAggregator around the module's MainActivity, then injects a separate
     * FaUtils into it. Each injection that asks for an aggregator therefore makes one aggregator
     * and one extra FaUtils of its own.
     */
    private NavigationAggregator getNavigationAggregator() {
      return injectNavigationAggregator(
          NavigationAggregator_Factory.newNavigationAggregator(
              FragmentModule_ProvideMainActivityFactory.proxyProvideMainActivity(
                  fragmentModule)));
    }

    /**
     * Each use-case getter makes a new use case around the shared memoized ApiStores. The wrapper
     * is new every call; the API object is not.
     */
    private MaintenanceUseCase getMaintenanceUseCase() {
      return new MaintenanceUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Pairs the maintenance view taken from the module with a newly created use case. The same
     * presenter pattern repeats for every presenter getter below.
     */
    private MaintenancePresenter getMaintenancePresenter() {
      return new MaintenancePresenter(
          FragmentModule_ProvideMaintenanceViewFactory.proxyProvideMaintenanceView(fragmentModule),
          getMaintenanceUseCase());
    }

    /**
     * Feeds AccountPresenter, which reaches more fragments than any other presenter here, each
     * through its own getAccountPresenter() call.
     */
    private AccountUseCase getAccountUseCase() {
      return new AccountUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * The view comes from the login-view provider of the module, whichever account-related
     * fragment is being injected.
     */
    private AccountPresenter getAccountPresenter() {
      return new AccountPresenter(
          FragmentModule_ProvideLoginViewFactory.proxyProvideLoginView(fragmentModule),
          getAccountUseCase());
    }

    /**
     * PostVideoUseCase backs four presenters: music, camera, hash tag and post video. Each
     * presenter gets its own instance from a separate call.
     */
    private PostVideoUseCase getPostVideoUseCase() {
      return new PostVideoUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private MusicPresenter getMusicPresenter() {
      return new MusicPresenter(
          FragmentModule_ProvideMusicViewFactory.proxyProvideMusicView(fragmentModule),
          getPostVideoUseCase());
    }

    /**
     * CameraPresenter goes both to CameraFragment and to ConfirmVideoToPostFragment. Each receives
     * a different presenter instance.
     */
    private CameraPresenter getCameraPresenter() {
      return new CameraPresenter(
          FragmentModule_ProvideCameraViewFactory.proxyProvideCameraView(fragmentModule),
          getPostVideoUseCase());
    }

    private TopPageUseCase getTopPageUseCase() {
      return new TopPageUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * The view comes from the unread-notice-count provider; this presenter goes to TopFragment.
     */
    private TopPagePresenter getTopPagePresenter() {
      return new TopPagePresenter(
          FragmentModule_ProvideUnReadNoticeCountViewFactory.proxyProvideUnReadNoticeCountView(fragmentModule),
          getTopPageUseCase());
    }

    private HomeTopUseCase getHomeTopUseCase() {
      return new HomeTopUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private HomeTopPresenter getHomeTopPresenter() {
      return new HomeTopPresenter(
          FragmentModule_ProvideHomeTopVideoFactory.proxyProvideHomeTopVideo(fragmentModule),
          getHomeTopUseCase());
    }

    private RankingUseCase getRankingUseCase() {
      return new RankingUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private RankingPresenter getRankingPresenter() {
      return new RankingPresenter(
          FragmentModule_ProvideRankingVideoFactory.proxyProvideRankingVideo(fragmentModule),
          getRankingUseCase());
    }

    /**
     * Uses PostVideoUseCase, not HashTagVideoUseCase; the latter goes only to
     * HashTagVideoPresenter below.
     */
    private HashTagPresenter getHashTagPresenter() {
      return new HashTagPresenter(
          FragmentModule_ProvideHashTagViewFactory.proxyProvideHashTagView(fragmentModule),
          getPostVideoUseCase());
    }

    private TigUseCase getTigUseCase() {
      return new TigUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private TigPresenter getTigPresenter() {
      return new TigPresenter(
          FragmentModule_ProvideTigVideoFactory.proxyProvideTigVideo(fragmentModule),
          getTigUseCase());
    }

    private FriendUseCase getFriendUseCase() {
      return new FriendUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Shared by FriendPageFragment and ListFollowFragment, each of which receives its own
     * instance.
     */
    private FriendPresenter getFriendPresenter() {
      return new FriendPresenter(
          FragmentModule_ProvideFriendViewFactory.proxyProvideFriendView(fragmentModule),
          getFriendUseCase());
    }

    private PurchaseUseCase getPurchaseUseCase() {
      return new PurchaseUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Goes to ListPurchaseHistoryFragment and FragmentGiftShop, each with its own instance.
     */
    private PurchasePresenter getPurchasePresenter() {
      return new PurchasePresenter(
          FragmentModule_ProvidePurchaseViewFactory.proxyProvidePurchaseView(fragmentModule),
          getPurchaseUseCase());
    }

    private HomeNewUseCase getHomeNewUseCase() {
      return new HomeNewUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Built from HomeNewUseCase and injected into HomeNewVideoFragment.
     */
    private NewVideoPresenter getNewVideoPresenter() {
      return new NewVideoPresenter(
          FragmentModule_ProvideNewVideoViewFactory.proxyProvideNewVideoView(fragmentModule),
          getHomeNewUseCase());
    }

    private PickUpVideoUseCase getPickUpVideoUseCase() {
      return new PickUpVideoUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Injected into RecommendVideoFragment under the name MPresenter.
     */
    private PickUpVideoPresenter getPickUpVideoPresenter() {
      return new PickUpVideoPresenter(
          FragmentModule_ProvidePickUpVideoViewFactory.proxyProvidePickUpVideoView(fragmentModule),
          getPickUpVideoUseCase());
    }

    private VideoDetailUseCase getVideoDetailUseCase() {
      return new VideoDetailUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Goes to VideoDetailFragment and to OfficialVideoHelper; each injection creates a separate
     * presenter and use case.
     */
    private VideoDetailPresenter getVideoDetailPresenter() {
      return new VideoDetailPresenter(
          FragmentModule_ProvideVideoDetailViewFactory.proxyProvideVideoDetailView(fragmentModule),
          getVideoDetailUseCase());
    }

    private PointUseCase getPointUseCase() {
      return new PointUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Goes to both ListApayProductFragment and RewardApayProductFragment.
     */
    private PointPresenter getPointPresenter() {
      return new PointPresenter(
          FragmentModule_ProvidePointViewFactory.proxyProvidePointView(fragmentModule),
          getPointUseCase());
    }

    private HashTagVideoUseCase getHashTagVideoUseCase() {
      return new HashTagVideoUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private HashTagVideoPresenter getHashTagVideoPresenter() {
      return new HashTagVideoPresenter(
          FragmentModule_ProvideHashTagVideoViewFactory.proxyProvideHashTagVideoView(fragmentModule),
          getHashTagVideoUseCase());
    }

    private SearchUseCase getSearchUseCase() {
      return new SearchUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    /**
     * Shared by the video and user search tabs, each getting its own instance.
     */
    private SearchPresenter getSearchPresenter() {
      return new SearchPresenter(
          FragmentModule_ProvideSearchViewFactory.proxyProvideSearchView(fragmentModule),
          getSearchUseCase());
    }

    private PostVideoPresenter getPostVideoPresenter() {
      return new PostVideoPresenter(
          FragmentModule_ProvidePostVideoViewFactory.proxyProvidePostVideoView(fragmentModule),
          getPostVideoUseCase());
    }

    private NoticeUseCase getNoticeUseCase() {
      return new NoticeUseCase(DaggerAppComponent.this.provideApiServiceProvider.get());
    }

    private NoticeListPresenter getNoticeListPresenter() {
      return new NoticeListPresenter(
          FragmentModule_ProvideNoticeListViewFactory.proxyProvideNoticeListView(fragmentModule),
          getNoticeUseCase());
    }

    /**
     * Only copies the already-checked module; nothing is built until an inject method runs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final FragmentComponentBuilder builder) {
      this.fragmentModule = builder.fragmentModule;
    }

    /**
     * Each public overload delegates to a private method of matching name. Java chooses the
     * overload by the argument's compile-time type, so a fragment held under a different declared
     * type reaches the method for that type.
     */
    @Override
    public void inject(SplashFragment fragment) {
      injectSplashFragment(fragment);
    }

    @Override
    public void inject(LoginFragment fragment) {
      injectLoginFragment(fragment);
    }

    @Override
    public void inject(RegisterFragment fragment) {
      injectRegisterFragment(fragment);
    }

    @Override
    public void inject(MyPageFragment fragment) {
      injectMyPageFragment(fragment);
    }

    @Override
    public void inject(ForgetPassFragment fragment) {
      injectForgetPassFragment(fragment);
    }

    /**
     * Sets only UserCtrl; none of the presenters or helpers are given to this type.
     */
    @Override
    public void inject(BaseIntentFragment fragment) {
      injectBaseIntentFragment(fragment);
    }

    @Override
    public void inject(AuthenticationFragment fragment) {
      injectAuthenticationFragment(fragment);
    }

    @Override
    public void inject(ForgetChangePassFragment fragment) {
      injectForgetChangePassFragment(fragment);
    }

    @Override
    public void inject(RegisterProfileFragment fragment) {
      injectRegisterProfileFragment(fragment);
    }

    @Override
    public void inject(ChooseMusicFragment fragment) {
      injectChooseMusicFragment(fragment);
    }

    @Override
    public void inject(CameraFragment fragment) {
      injectCameraFragment(fragment);
    }

    @Override
    public void inject(TopFragment fragment) {
      injectTopFragment(fragment);
    }

    @Override
    public void inject(HomeTopFragment fragment) {
      injectHomeTopFragment(fragment);
    }

    @Override
    public void inject(HomeRankingFragment fragment) {
      injectHomeRankingFragment(fragment);
    }

    @Override
    public void inject(ChooseTagFragment fragment) {
      injectChooseTagFragment(fragment);
    }

    @Override
    public void inject(TigVideoFragment fragment) {
      injectTigVideoFragment(fragment);
    }

    @Override
    public void inject(AccountFragment fragment) {
      injectAccountFragment(fragment);
    }

    @Override
    public void inject(FriendPageFragment fragment) {
      injectFriendPageFragment(fragment);
    }

    @Override
    public void inject(ListPurchaseHistoryFragment fragment) {
      injectListPurchaseHistoryFragment(fragment);
    }

    @Override
    public void inject(ListFollowFragment fragment) {
      injectListFollowFragment(fragment);
    }

    @Override
    public void inject(HomeNewVideoFragment fragment) {
      injectHomeNewVideoFragment(fragment);
    }

    @Override
    public void inject(RecommendVideoFragment fragment) {
      injectRecommendVideoFragment(fragment);
    }

    @Override
    public void inject(VideoDetailFragment fragment) {
      injectVideoDetailFragment(fragment);
    }

    @Override
    public void inject(ListApayProductFragment fragment) {
      injectListApayProductFragment(fragment);
    }

    @Override
    public void inject(RewardApayHistoryFragment fragment) {
      injectRewardApayHistoryFragment(fragment);
    }

    @Override
    public void inject(RewardApayProductFragment fragment) {
      injectRewardApayProductFragment(fragment);
    }

    @Override
    public void inject(ListExchangeHistoryFragment fragment) {
      injectListExchangeHistoryFragment(fragment);
    }

    @Override
    public void inject(MenuFragment fragment) {
      injectMenuFragment(fragment);
    }

    @Override
    public void inject(ChangePasswordFragment fragment) {
      injectChangePasswordFragment(fragment);
    }

    @Override
    public void inject(ChangeEmailFragment fragment) {
      injectChangeEmailFragment(fragment);
    }

    @Override
    public void inject(HashTagVideoFragment fragment) {
      injectHashTagVideoFragment(fragment);
    }

    @Override
    public void inject(MyVideoFragment fragment) {
      injectMyVideoFragment(fragment);
    }

    @Override
    public void inject(MyFavoriteFragment fragment) {
      injectMyFavoriteFragment(fragment);
    }

    @Override
    public void inject(TabSearchVideoFragment fragment) {
      injectTabSearchVideoFragment(fragment);
    }

    @Override
    public void inject(TabSearchUserFragment fragment) {
      injectTabSearchUserFragment(fragment);
    }

    @Override
    public void inject(ConfirmVideoToPostFragment fragment) {
      injectConfirmVideoToPostFragment(fragment);
    }

    @Override
    public void inject(PostVideoFragment fragment) {
      injectPostVideoFragment(fragment);
    }

    @Override
    public void inject(NotificationListFragment fragment) {
      injectNotificationListFragment(fragment);
    }

    @Override
    public void inject(FragmentGiftShop fragmentGiftShop) {
      injectFragmentGiftShop(fragmentGiftShop);
    }

    @Override
    public void inject(RegisterEmailFragment fragment) {
      injectRegisterEmailFragment(fragment);
    }

    @Override
    public void inject(OfficialVideoDetailFragment fragment) {
      injectOfficialVideoDetailFragment(fragment);
    }

    @Override
    public void inject(OfficialVideoHelper officialVideoHelper) {
      injectOfficialVideoHelper(officialVideoHelper);
    }

    /**
     * Sets only FaUtils, because the MainActivity was already passed to the constructor in
     * getNavigationAggregator.
     */
    private NavigationAggregator injectNavigationAggregator(NavigationAggregator instance) {
      NavigationAggregator_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * One call builds: one aggregator with its own FaUtils, one MaintenancePresenter with its
     * MaintenanceUseCase, and a second FaUtils for the fragment. The shared UserCtrl comes from
     * the outer component.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      SplashFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      SplashFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      SplashFragment_MembersInjector.injectMaintenancePresenter(instance, getMaintenancePresenter());
      SplashFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Gets UserCtrl, a new AccountPresenter, an aggregator and FaUtils. As with SplashFragment,
     * two FaUtils objects are made per call.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      LoginFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      LoginFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      LoginFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      LoginFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Same four members as the login fragment, set in a different order; each setter is
     * independent of the others.
     */
    private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
      RegisterFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RegisterFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      RegisterFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      RegisterFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      return instance;
    }

    private MyPageFragment injectMyPageFragment(MyPageFragment instance) {
      MyPageFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      MyPageFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      MyPageFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      MyPageFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives no UserCtrl, unlike the login and register fragments.
     */
    private ForgetPassFragment injectForgetPassFragment(ForgetPassFragment instance) {
      ForgetPassFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ForgetPassFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      ForgetPassFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private AuthenticationFragment injectAuthenticationFragment(AuthenticationFragment instance) {
      AuthenticationFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      AuthenticationFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      AuthenticationFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      AuthenticationFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Like ForgetPassFragment, it receives presenter, aggregator and FaUtils but no UserCtrl.
     */
    private ForgetChangePassFragment injectForgetChangePassFragment(ForgetChangePassFragment instance) {
      ForgetChangePassFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      ForgetChangePassFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ForgetChangePassFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * UserCtrl is set through BaseIntentFragment's injector and first, before this class's own
     * members.
     */
    private RegisterProfileFragment injectRegisterProfileFragment(RegisterProfileFragment instance) {
      BaseIntentFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      RegisterProfileFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RegisterProfileFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      RegisterProfileFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Sets only UserCtrl.
     */
    private BaseIntentFragment injectBaseIntentFragment(BaseIntentFragment instance) {
      BaseIntentFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      return instance;
    }

    /**
     * Receives a MusicPresenter backed by a new PostVideoUseCase, but no aggregator.
     */
    private ChooseMusicFragment injectChooseMusicFragment(ChooseMusicFragment instance) {
      ChooseMusicFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      ChooseMusicFragment_MembersInjector.injectMusicPresenter(instance, getMusicPresenter());
      ChooseMusicFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * As with RegisterProfileFragment, UserCtrl goes through BaseIntentFragment's injector before
     * the camera-specific members.
     */
    private CameraFragment injectCameraFragment(CameraFragment instance) {
      BaseIntentFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      CameraFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      CameraFragment_MembersInjector.injectCameraPresenter(instance, getCameraPresenter());
      CameraFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * The presenter field is named MPresenter and receives a TopPagePresenter.
     */
    private TopFragment injectTopFragment(TopFragment instance) {
      TopFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      TopFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      TopFragment_MembersInjector.injectMPresenter(instance, getTopPagePresenter());
      TopFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private HomeTopFragment injectHomeTopFragment(HomeTopFragment instance) {
      HomeTopFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      HomeTopFragment_MembersInjector.injectMPresenter(instance, getHomeTopPresenter());
      HomeTopFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      HomeTopFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private HomeRankingFragment injectHomeRankingFragment(HomeRankingFragment instance) {
      HomeRankingFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      HomeRankingFragment_MembersInjector.injectMPresenter(instance, getRankingPresenter());
      HomeRankingFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      HomeRankingFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives no aggregator; its HashTagPresenter runs on PostVideoUseCase.
     */
    private ChooseTagFragment injectChooseTagFragment(ChooseTagFragment instance) {
      ChooseTagFragment_MembersInjector.injectHashTagPresenter(instance, getHashTagPresenter());
      ChooseTagFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      ChooseTagFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      return instance;
    }

    private TigVideoFragment injectTigVideoFragment(TigVideoFragment instance) {
      TigVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      TigVideoFragment_MembersInjector.injectMPresenter(instance, getTigPresenter());
      TigVideoFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      TigVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private AccountFragment injectAccountFragment(AccountFragment instance) {
      AccountFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      AccountFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      AccountFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      AccountFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private FriendPageFragment injectFriendPageFragment(FriendPageFragment instance) {
      FriendPageFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      FriendPageFragment_MembersInjector.injectFriendPresenter(instance, getFriendPresenter());
      FriendPageFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      FriendPageFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives only an aggregator and a PurchasePresenter; no UserCtrl or FaUtils is set.
     */
    private ListPurchaseHistoryFragment injectListPurchaseHistoryFragment(
        ListPurchaseHistoryFragment instance) {
      ListPurchaseHistoryFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ListPurchaseHistoryFragment_MembersInjector.injectPurchasePresenter(instance, getPurchasePresenter());
      return instance;
    }

    private ListFollowFragment injectListFollowFragment(ListFollowFragment instance) {
      ListFollowFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ListFollowFragment_MembersInjector.injectFriendPresenter(instance, getFriendPresenter());
      // The injector method for this fragment's UserCtrl is named injectUserCtr.
      ListFollowFragment_MembersInjector.injectUserCtr(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      ListFollowFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private HomeNewVideoFragment injectHomeNewVideoFragment(HomeNewVideoFragment instance) {
      HomeNewVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      HomeNewVideoFragment_MembersInjector.injectMPresenter(instance, getNewVideoPresenter());
      HomeNewVideoFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      HomeNewVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private RecommendVideoFragment injectRecommendVideoFragment(RecommendVideoFragment instance) {
      RecommendVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RecommendVideoFragment_MembersInjector.injectMPresenter(instance, getPickUpVideoPresenter());
      RecommendVideoFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      RecommendVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * The only target receiving the memoized ShareToSNS; the first call here creates it from the
     * context.
     */
    private VideoDetailFragment injectVideoDetailFragment(VideoDetailFragment instance) {
      VideoDetailFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      VideoDetailFragment_MembersInjector.injectMPresenter(instance, getVideoDetailPresenter());
      VideoDetailFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      VideoDetailFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      VideoDetailFragment_MembersInjector.injectShareToSNS(
          instance,
          DaggerAppComponent.this.provideShareToSNSProvider.get());
      return instance;
    }

    /**
     * Uses a PointPresenter, as RewardApayProductFragment does; neither gets UserCtrl.
     */
    private ListApayProductFragment injectListApayProductFragment(ListApayProductFragment instance) {
      ListApayProductFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ListApayProductFragment_MembersInjector.injectPointPresenter(instance, getPointPresenter());
      ListApayProductFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Uses AccountPresenter rather than PointPresenter, as does ListExchangeHistoryFragment.
     */
    private RewardApayHistoryFragment injectRewardApayHistoryFragment(
        RewardApayHistoryFragment instance) {
      RewardApayHistoryFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RewardApayHistoryFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      RewardApayHistoryFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private RewardApayProductFragment injectRewardApayProductFragment(
        RewardApayProductFragment instance) {
      RewardApayProductFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RewardApayProductFragment_MembersInjector.injectPointPresenter(instance, getPointPresenter());
      RewardApayProductFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private ListExchangeHistoryFragment injectListExchangeHistoryFragment(
        ListExchangeHistoryFragment instance) {
      ListExchangeHistoryFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ListExchangeHistoryFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      ListExchangeHistoryFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * No FaUtils is set on this fragment.
     */
    private MenuFragment injectMenuFragment(MenuFragment instance) {
      MenuFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      MenuFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      MenuFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      return instance;
    }

    /**
     * Receives only UserCtrl and an AccountPresenter; there is no aggregator or FaUtils.
     */
    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
      ChangePasswordFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      ChangePasswordFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      return instance;
    }

    /**
     * Receives aggregator, UserCtrl and presenter, but no FaUtils.
     */
    private ChangeEmailFragment injectChangeEmailFragment(ChangeEmailFragment instance) {
      ChangeEmailFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ChangeEmailFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      ChangeEmailFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      return instance;
    }

    private HashTagVideoFragment injectHashTagVideoFragment(HashTagVideoFragment instance) {
      HashTagVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      HashTagVideoFragment_MembersInjector.injectMPresenter(instance, getHashTagVideoPresenter());
      HashTagVideoFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      HashTagVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives only presenter and aggregator; MyFavoriteFragment below gets the same pair.
     */
    private MyVideoFragment injectMyVideoFragment(MyVideoFragment instance) {
      MyVideoFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      MyVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      return instance;
    }

    private MyFavoriteFragment injectMyFavoriteFragment(MyFavoriteFragment instance) {
      MyFavoriteFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      MyFavoriteFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      return instance;
    }

    /**
     * Gets no UserCtrl, whereas the user search tab below does.
     */
    private TabSearchVideoFragment injectTabSearchVideoFragment(TabSearchVideoFragment instance) {
      TabSearchVideoFragment_MembersInjector.injectSearchPresenter(instance, getSearchPresenter());
      TabSearchVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      TabSearchVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private TabSearchUserFragment injectTabSearchUserFragment(TabSearchUserFragment instance) {
      TabSearchUserFragment_MembersInjector.injectSearchPresenter(instance, getSearchPresenter());
      TabSearchUserFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      TabSearchUserFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      TabSearchUserFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      return instance;
    }

    /**
     * Gets a new CameraPresenter, distinct from any CameraFragment's presenter, so no presenter
     * state carries over from the camera screen.
     */
    private ConfirmVideoToPostFragment injectConfirmVideoToPostFragment(
        ConfirmVideoToPostFragment instance) {
      ConfirmVideoToPostFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      ConfirmVideoToPostFragment_MembersInjector.injectCameraPresenter(instance, getCameraPresenter());
      ConfirmVideoToPostFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * UserCtrl is set through BaseIntentFragment's injector first, then FaUtils, aggregator and
     * presenter.
     */
    private PostVideoFragment injectPostVideoFragment(PostVideoFragment instance) {
      BaseIntentFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      PostVideoFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      PostVideoFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      PostVideoFragment_MembersInjector.injectPostVideoPresenter(instance, getPostVideoPresenter());
      return instance;
    }

    /**
     * Its presenter, set last, wraps a new NoticeUseCase over the shared ApiStores.
     */
    private NotificationListFragment injectNotificationListFragment(NotificationListFragment instance) {
      NotificationListFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      NotificationListFragment_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      NotificationListFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      NotificationListFragment_MembersInjector.injectMPresenter(instance, getNoticeListPresenter());
      return instance;
    }

    /**
     * Gets its own PurchasePresenter, separate from the one given to the purchase history list.
     */
    private FragmentGiftShop injectFragmentGiftShop(FragmentGiftShop instance) {
      FragmentGiftShop_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      FragmentGiftShop_MembersInjector.injectPurchasePresenter(instance, getPurchasePresenter());
      FragmentGiftShop_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    private RegisterEmailFragment injectRegisterEmailFragment(RegisterEmailFragment instance) {
      RegisterEmailFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      RegisterEmailFragment_MembersInjector.injectAccountPresenter(instance, getAccountPresenter());
      RegisterEmailFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives navigation and analytics only; no presenter is set.
     */
    private OfficialVideoDetailFragment injectOfficialVideoDetailFragment(
        OfficialVideoDetailFragment instance) {
      OfficialVideoDetailFragment_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      OfficialVideoDetailFragment_MembersInjector.injectFaUtils(instance, getFaUtils());
      return instance;
    }

    /**
     * Receives its own VideoDetailPresenter, separate from any VideoDetailFragment's, and no
     * FaUtils.
     */
    private OfficialVideoHelper injectOfficialVideoHelper(OfficialVideoHelper instance) {
      OfficialVideoHelper_MembersInjector.injectNavigationAggregator(instance, getNavigationAggregator());
      OfficialVideoHelper_MembersInjector.injectMPresenter(instance, getVideoDetailPresenter());
      return instance;
    }
  }

  /**
   * Keeps no state, and the builder passed to the constructor is ignored. It uses only the outer
   * UserCtrl provider.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private ServiceComponentImpl(ServiceComponentBuilder builder) {}

    @Override
    public void inject(MeijinMessagingService meijinMessagingService) {
      injectMeijinMessagingService(meijinMessagingService);
    }

    /**
     * Sets the shared UserCtrl, the same instance the activity and fragments receive.
     */
    private MeijinMessagingService injectMeijinMessagingService(MeijinMessagingService instance) {
      MeijinMessagingService_MembersInjector.injectUserCtrl(
          instance,
          DaggerAppComponent.this.provideUserCtrlProvider.get());
      return instance;
    }
  }
}
