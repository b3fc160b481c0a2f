/*
 * Builds the app-wide object graph. Builder collects the modules, and the constructor runs
 * initialize once to chain every provider field to its factory. The inject methods then push those
 * objects into activities, fragments, adapters, services, receivers and jobs through the injector
 * helper beside each class. DoubleCheck holders create their object on the first get() and keep
 * it, so no binding is built until something asks for it. The plus and create methods return
 * inner-class subcomponents. These read the outer provider fields and add view and presenter
 * providers made from the module they receive. Every inject and plus call relies on build() having
 * returned, since the provider fields are only filled during construction.
 */
package com.priravik.priravik.di.modules.component;

import com.google.gson.Gson;
import com.priravik.priravik.AppFeatureBinder;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.api.Api;
import com.priravik.priravik.api.ApiInjector;
import com.priravik.priravik.api.GsonTypeAdapter.SuccessMessageResponseAdapter;
import com.priravik.priravik.api.ParamsProvider;
import com.priravik.priravik.api.PingInterceptor;
import com.priravik.priravik.api.ServerApiImpl;
import com.priravik.priravik.api.WebSocketManager;
import com.priravik.priravik.api.hosts.ApiErrorHandler;
import com.priravik.priravik.api.hosts.CommonApi;
import com.priravik.priravik.api.hosts.HostManager;
import com.priravik.priravik.auth.AuthDataRepository;
import com.priravik.priravik.auth.CacheStorage;
import com.priravik.priravik.auth.FavoritesRepository;
import com.priravik.priravik.auth.OrderRepository;
import com.priravik.priravik.auth.ProfileRepository;
import com.priravik.priravik.auth.TripsRepository;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.cache.UserPreferencesCache;
import com.priravik.priravik.cache.memory.MemoryCache;
import com.priravik.priravik.di.components.AboutActivityComponent;
import com.priravik.priravik.di.components.ActivityComponent;
import com.priravik.priravik.di.components.BottomSheetComponent;
import com.priravik.priravik.di.components.CitiesActivityComponent;
import com.priravik.priravik.di.components.FavoriteActivityComponent;
import com.priravik.priravik.di.components.FavoritesFragmentComponent;
import com.priravik.priravik.di.components.FeedBackActivityComponent;
import com.priravik.priravik.di.components.FragmentComponent;
import com.priravik.priravik.di.components.LoginActivityComponent;
import com.priravik.priravik.di.components.MainActivityV2Component;
import com.priravik.priravik.di.components.MeetPointComponent;
import com.priravik.priravik.di.components.MenuFragmentComponent;
import com.priravik.priravik.di.components.OrderFragmentComponent;
import com.priravik.priravik.di.components.PaymentsActivityComponent;
import com.priravik.priravik.di.components.ProfileActivityComponent;
import com.priravik.priravik.di.components.ServiceComponent;
import com.priravik.priravik.di.components.SplashActivityComponent;
import com.priravik.priravik.di.components.TariffsActivityComponent;
import com.priravik.priravik.di.components.TicketActivityComponent;
import com.priravik.priravik.di.components.TripsFragmentComponent;
import com.priravik.priravik.di.components.TicketTypesComponent;
import com.priravik.priravik.di.components.TrackingServiceComponent;
import com.priravik.priravik.di.components.ViewRideActivityComponent;
import com.priravik.priravik.di.modules.AboutActivityModule;
import com.priravik.priravik.di.modules.AboutFactory;
import com.priravik.priravik.di.modules.AccountFactory;
import com.priravik.priravik.di.modules.ActivityAuthDepsFactory;
import com.priravik.priravik.di.modules.ActivityModule;
import com.priravik.priravik.di.modules.AddressScreenFactory;
import com.priravik.priravik.di.modules.AnalyticsModule;
import com.priravik.priravik.di.modules.ApiClientFactory;
import com.priravik.priravik.di.modules.ApiConfigFactory;
import com.priravik.priravik.di.modules.ApiDataFactory;
import com.priravik.priravik.di.modules.ApiErrorHandlerFactory;
import com.priravik.priravik.di.modules.ApiGatewayFactory;
import com.priravik.priravik.di.modules.ApiModule;
import com.priravik.priravik.di.modules.ApiProvidesFactory;
import com.priravik.priravik.di.modules.ApiRepositoryFactory;
import com.priravik.priravik.di.modules.ApiServiceFactory;
import com.priravik.priravik.di.modules.ApiServiceFactory2;
import com.priravik.priravik.di.modules.ApiServiceFactory3;
import com.priravik.priravik.di.modules.AppConfigFactory;
import com.priravik.priravik.di.modules.ApplicationFactory;
import com.priravik.priravik.di.modules.ApplicationModule;
import com.priravik.priravik.di.modules.AuthPresenterFactory;
import com.priravik.priravik.di.modules.AuthPresenterProvidesFactory;
import com.priravik.priravik.di.modules.AuthRouterProvidesFactory;
import com.priravik.priravik.di.modules.BaseServiceAuthDepsFactory;
import com.priravik.priravik.di.modules.BaseServiceAuthFactory;
import com.priravik.priravik.di.modules.BottomSheetModule;
import com.priravik.priravik.di.modules.CarScreenFactory;
import com.priravik.priravik.di.modules.ChatScreenFactory;
import com.priravik.priravik.di.modules.CitiesActivityModule;
import com.priravik.priravik.di.modules.CitiesInteractorProvidesFactory;
import com.priravik.priravik.di.modules.CitiesRouterProvidesFactory;
import com.priravik.priravik.di.modules.CityScreenFactory;
import com.priravik.priravik.di.modules.CompositeFactory;
import com.priravik.priravik.di.modules.ConfigSourceFactory;
import com.priravik.priravik.di.modules.ContextModule;
import com.priravik.priravik.di.modules.DataSourceFactory;
import com.priravik.priravik.di.modules.DataStoreFactory;
import com.priravik.priravik.di.modules.DriverScreenFactory;
import com.priravik.priravik.di.modules.EventBusFactory;
import com.priravik.priravik.di.modules.FareScreenFactory;
import com.priravik.priravik.di.modules.FavoriteActivityModule;
import com.priravik.priravik.di.modules.FavoritesFragmentModule;
import com.priravik.priravik.di.modules.FavoritesPresenterProvidesFactory;
import com.priravik.priravik.di.modules.FavoritesRouterProvidesFactory;
import com.priravik.priravik.di.modules.FeedBackActivityModule;
import com.priravik.priravik.di.modules.FeedbackPresenterProvidesFactory;
import com.priravik.priravik.di.modules.FeedbackRouterProvidesFactory;
import com.priravik.priravik.di.modules.FragmentModule;
import com.priravik.priravik.di.modules.GatewayFactory;
import com.priravik.priravik.di.modules.GsonFactory;
import com.priravik.priravik.di.modules.KtorClientFactory;
import com.priravik.priravik.di.modules.LocalDbFactory;
import com.priravik.priravik.di.modules.LocalStorageFactory;
import com.priravik.priravik.di.modules.LoginActivityModule;
import com.priravik.priravik.di.modules.LoginPresenterProvidesFactory;
import com.priravik.priravik.di.modules.LoginRouterProvidesFactory;
import com.priravik.priravik.di.modules.MainActivityV2Module;
import com.priravik.priravik.di.modules.MainPresenterProvidesFactory;
import com.priravik.priravik.di.modules.MainRouterFactory;
import com.priravik.priravik.di.modules.ManagerFactory;
import com.priravik.priravik.di.modules.MapScreenFactory;
import com.priravik.priravik.di.modules.MeetPointActivityModule;
import com.priravik.priravik.di.modules.MeetPointControllerFactory;
import com.priravik.priravik.di.modules.MeetPointRepositoryFactory;
import com.priravik.priravik.di.modules.MenuFragmentModule;
import com.priravik.priravik.di.modules.MenuPresenterFactory;
import com.priravik.priravik.di.modules.MenuRouterFactory;
import com.priravik.priravik.di.modules.MenuViewFactory;
import com.priravik.priravik.di.modules.TripsDepsFactory;
import com.priravik.priravik.di.modules.TripsFactory;
import com.priravik.priravik.di.modules.TripsFragmentModule;
import com.priravik.priravik.di.modules.ModelFactory;
import com.priravik.priravik.di.modules.OkHttpClientFactory;
import com.priravik.priravik.di.modules.OrderFactory;
import com.priravik.priravik.di.modules.OrderFactory2;
import com.priravik.priravik.di.modules.OrderFragmentModule;
import com.priravik.priravik.di.modules.OrderModelFactory;
import com.priravik.priravik.di.modules.OrderScreenFactory;
import com.priravik.priravik.di.modules.PaymentScreenFactory;
import com.priravik.priravik.di.modules.PaymentsActivityModule;
import com.priravik.priravik.di.modules.PaymentsFactory;
import com.priravik.priravik.di.modules.PaymentsModelFactory;
import com.priravik.priravik.di.modules.PreferenceStoreFactory;
import com.priravik.priravik.di.modules.PromoScreenFactory;
import com.priravik.priravik.di.modules.ProfileFactory;
import com.priravik.priravik.di.modules.ProfileModelFactory;
import com.priravik.priravik.di.modules.ProfileModule;
import com.priravik.priravik.di.modules.ProvideApiServiceFactory;
import com.priravik.priravik.di.modules.ProvideCancelReasonPanelAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideLoginActivityAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideMainAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideRouteAdapterAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvidePreferencesActivityAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideMainPresenterFactory;
import com.priravik.priravik.di.modules.ProvideMeetPointAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideMenuAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideNetworkAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideOrderFragmentAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideOrderInteractorFactory;
import com.priravik.priravik.di.modules.ProvideOrderRepositoryFactory;
import com.priravik.priravik.di.modules.ProvidePaymentsAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideProfileAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideTripAnalyticsFactory;
import com.priravik.priravik.di.modules.ProvideTripFactory;
import com.priravik.priravik.di.modules.ProvideTripsAnalyticsFactory;
import com.priravik.priravik.di.modules.ReceiptScreenFactory;
import com.priravik.priravik.di.modules.ProfileScreenFactory;
import com.priravik.priravik.di.modules.ReceiversFactory;
import com.priravik.priravik.di.modules.RepositoryFactory;
import com.priravik.priravik.di.modules.RouteConfigFactory;
import com.priravik.priravik.di.modules.RouteFactory;
import com.priravik.priravik.di.modules.ScreenFactory;
import com.priravik.priravik.di.modules.ScreenPresenterFactory;
import com.priravik.priravik.di.modules.ServerApiFactory;
import com.priravik.priravik.di.modules.ServiceDataFactory;
import com.priravik.priravik.di.modules.ServiceModule;
import com.priravik.priravik.di.modules.SettingsFactory;
import com.priravik.priravik.di.modules.SettingsScreenFactory;
import com.priravik.priravik.di.modules.SplashActivityModule;
import com.priravik.priravik.di.modules.SplashDepsFactory;
import com.priravik.priravik.di.modules.SplashScreenFactory;
import com.priravik.priravik.di.modules.StatsFactory;
import com.priravik.priravik.di.modules.TariffsActivityModule;
import com.priravik.priravik.di.modules.TariffsFactory;
import com.priravik.priravik.di.modules.TemplatePresenterProvidesFactory;
import com.priravik.priravik.di.modules.TemplateRouterProvidesFactory;
import com.priravik.priravik.di.modules.TicketActivityModule;
import com.priravik.priravik.di.modules.TicketDepsFactory;
import com.priravik.priravik.di.modules.TicketFactory;
import com.priravik.priravik.di.modules.TicketTypesDepsFactory;
import com.priravik.priravik.di.modules.TicketTypesFactory;
import com.priravik.priravik.di.modules.TicketTypesModule;
import com.priravik.priravik.di.modules.TrackingDepsFactory;
import com.priravik.priravik.di.modules.TrackingFactory;
import com.priravik.priravik.di.modules.TrackingServiceModule;
import com.priravik.priravik.di.modules.ViewRideActivityModule;
import com.priravik.priravik.di.modules.VoipFactory;
import com.priravik.priravik.di.modules.ZoneScreenFactory;
import com.priravik.priravik.domain.interactor.AnalyticsInteractor;
import com.priravik.priravik.domain.interactor.ApiConfig;
import com.priravik.priravik.domain.interactor.AuthInteractor;
import com.priravik.priravik.domain.interactor.CityInteractor;
import com.priravik.priravik.domain.interactor.FavoritesInteractor;
import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.domain.interactor.NavigateInteractor;
import com.priravik.priravik.domain.interactor.OrderInteractor;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.interactor.ProfileInteractor;
import com.priravik.priravik.domain.interactor.SettingsInteractor;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.feature.about.AboutActivity;
import com.priravik.priravik.feature.about.AboutActivityInjector;
import com.priravik.priravik.feature.about.AboutPresenter;
import com.priravik.priravik.feature.analytics.NetworkAnalytics;
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics;
import com.priravik.priravik.feature.analytics.core.IAnalytics;
import com.priravik.priravik.feature.analytics.core.IEventHandler;
import com.priravik.priravik.feature.auth.AuthPresenter;
import com.priravik.priravik.feature.auth.AuthView;
import com.priravik.priravik.feature.cities.CitiesActivity;
import com.priravik.priravik.feature.cities.CitiesActivityInjector;
import com.priravik.priravik.feature.cities.CitiesPresenter;
import com.priravik.priravik.feature.cities.CitiesView;
import com.priravik.priravik.feature.dialog.DialogInjector;
import com.priravik.priravik.feature.dialog.TicketTypesFragment;
import com.priravik.priravik.feature.dialog.TicketTypesPresenter;
import com.priravik.priravik.feature.dialog.TicketTypesView;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.feedback.FeedBackActivityInjector;
import com.priravik.priravik.feature.feedback.FeedBackPresenter;
import com.priravik.priravik.feature.feedback.FeedBackView;
import com.priravik.priravik.feature.injection.BaseService;
import com.priravik.priravik.feature.injection.BaseViewActivity;
import com.priravik.priravik.feature.injection.BaseViewFragment;
import com.priravik.priravik.feature.injection.DetailComponentInjector;
import com.priravik.priravik.feature.injection.SearchComponentInjector;
import com.priravik.priravik.feature.injection.SettingsComponentInjector;
import com.priravik.priravik.feature.login.LoginPresenter;
import com.priravik.priravik.feature.login.LoginView;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.feature.main.MainActivityV2Injector;
import com.priravik.priravik.feature.main.MainPresenter;
import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.main.favorites.FavoritesFragment;
import com.priravik.priravik.feature.main.favorites.FavoritesFragmentInjector;
import com.priravik.priravik.feature.main.favorites.FavoritesPresenter;
import com.priravik.priravik.feature.main.favorites.FavoritesView;
import com.priravik.priravik.feature.main.menu.MenuFragment;
import com.priravik.priravik.feature.main.menu.MenuFragmentInjector;
import com.priravik.priravik.feature.main.menu.MenuPresenter;
import com.priravik.priravik.feature.main.menu.MenuView;
import com.priravik.priravik.feature.main.trips.TripsFragment;
import com.priravik.priravik.feature.main.trips.TripsFragmentInjector;
import com.priravik.priravik.feature.main.trips.TripsPresenter;
import com.priravik.priravik.feature.main.trips.TripsView;
import com.priravik.priravik.feature.main.order.OrderFragment;
import com.priravik.priravik.feature.main.order.OrderFragmentInjector;
import com.priravik.priravik.feature.main.order.OrderPresenter;
import com.priravik.priravik.feature.main.order.OrderView;
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity;
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivityInjector;
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenter;
import com.priravik.priravik.feature.other.meetpoint.MeetPointView;
import com.priravik.priravik.feature.payments.PaymentsActivity;
import com.priravik.priravik.feature.payments.PaymentsActivityInjector;
import com.priravik.priravik.feature.payments.PaymentsPresenter;
import com.priravik.priravik.feature.payments.PaymentsView;
import com.priravik.priravik.feature.profile.ProfileActivity;
import com.priravik.priravik.feature.profile.ProfileActivityInjector;
import com.priravik.priravik.feature.profile.ProfileModel;
import com.priravik.priravik.feature.profile.ProfilePresenter;
import com.priravik.priravik.feature.receivers.InstallReferrerReceiver;
import com.priravik.priravik.feature.receivers.InstallReferrerReceiverInjector;
import com.priravik.priravik.feature.receivers.NetworkManager;
import com.priravik.priravik.feature.services.PushService;
import com.priravik.priravik.feature.services.PushServiceInjector;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.feature.services.tracking.TrackingServiceInjector;
import com.priravik.priravik.feature.services.tracking.TrackingServicePresenter;
import com.priravik.priravik.feature.services.tracking.TrackingServiceView;
import com.priravik.priravik.feature.splash.SplashPresenter;
import com.priravik.priravik.feature.splash.SplashScreen;
import com.priravik.priravik.feature.splash.SplashScreenInjector;
import com.priravik.priravik.feature.splash.SplashView;
import com.priravik.priravik.feature.template.AddAddressActivity;
import com.priravik.priravik.feature.template.AddAddressActivityInjector;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivity;
import com.priravik.priravik.feature.template.AddOrEditTemplateActivityInjector;
import com.priravik.priravik.feature.template.FavoritePresenter;
import com.priravik.priravik.feature.template.FavoriteView;
import com.priravik.priravik.feature.tariffs.TariffsPresenter;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.ticket.TicketActivityInjector;
import com.priravik.priravik.feature.ticket.TicketMessagesAdapter;
import com.priravik.priravik.feature.ticket.TicketPresenter;
import com.priravik.priravik.feature.ticket.TicketSourceInjector;
import com.priravik.priravik.feature.ticket.TicketView;
import com.priravik.priravik.feature.trip.TripPresenter;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.feature.voip.VoipCallController;
import com.priravik.priravik.jobs.ApiTaskInjector;
import com.priravik.priravik.jobs.BaseJob;
import com.priravik.priravik.jobs.JobManager;
import com.priravik.priravik.jobs.JobManagerInjector;
import com.priravik.priravik.prefs.Prefs;
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver;
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiverInjector;
import com.priravik.priravik.receivers.SmsBroadcastReceiver;
import com.priravik.priravik.receivers.SmsBroadcastReceiverInjector;
import com.priravik.priravik.ui.activities.AddressEditActivity;
import com.priravik.priravik.ui.activities.AddressEditActivityInjector;
import com.priravik.priravik.ui.activities.AddressSearchActivity;
import com.priravik.priravik.ui.activities.AddressSearchActivityInjector;
import com.priravik.priravik.ui.activities.ChatActivity;
import com.priravik.priravik.ui.activities.ChatActivityInjector;
import com.priravik.priravik.ui.activities.ConfirmDriverActivity;
import com.priravik.priravik.ui.activities.ConfirmDriverActivityInjector;
import com.priravik.priravik.ui.activities.EditRideActivity;
import com.priravik.priravik.ui.activities.EditRideActivityInjector;
import com.priravik.priravik.ui.activities.BaseActivity;
import com.priravik.priravik.ui.activities.BaseActivityInjector;
import com.priravik.priravik.ui.activities.BaseTariffsActivity;
import com.priravik.priravik.ui.activities.BaseTariffsActivityInjector;
import com.priravik.priravik.ui.activities.FullScreenMapActivity;
import com.priravik.priravik.ui.activities.FullScreenMapActivityInjector;
import com.priravik.priravik.ui.activities.PaymentAccountActivity;
import com.priravik.priravik.ui.activities.PaymentAccountActivityInjector;
import com.priravik.priravik.ui.activities.LoginActivity;
import com.priravik.priravik.ui.activities.LoginActivityInjector;
import com.priravik.priravik.ui.activities.ViewRideActivity;
import com.priravik.priravik.ui.activities.ViewRideActivityInjector;
import com.priravik.priravik.ui.activities.PreferencesActivity;
import com.priravik.priravik.ui.activities.PreferencesActivityInjector;
import com.priravik.priravik.ui.activities.PromoCodeActivity;
import com.priravik.priravik.ui.activities.PromoCodeActivityInjector;
import com.priravik.priravik.ui.adapters.AdapterFieldInjector;
import com.priravik.priravik.ui.adapters.FavoritesAdapter;
import com.priravik.priravik.ui.adapters.FavoritesAdapterInjector;
import com.priravik.priravik.ui.adapters.RideListAdapter;
import com.priravik.priravik.ui.adapters.RideListAdapter2;
import com.priravik.priravik.ui.adapters.RideListAdapterSetters;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.ui.adapters.RoutePointAdapterBinder;
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;
import com.priravik.priravik.ui.fragments.BaseDialogFragment;
import com.priravik.priravik.ui.fragments.BaseFragmentInjector;
import com.priravik.priravik.ui.fragments.CancelReasonBinder;
import com.priravik.priravik.ui.fragments.CancelReasonDialogFragment;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel;
import com.priravik.priravik.ui.fragments.ExtraOptionsPanelBinder;
import com.priravik.priravik.ui.fragments.ParentFragmentInjector;
import com.priravik.priravik.ui.fragments.PaymentDetailsFragment;
import com.priravik.priravik.ui.fragments.PaymentDetailsFragmentInjector;
import com.priravik.priravik.ui.fragments.ReplenishAccountFragment;
import com.priravik.priravik.ui.fragments.ReplenishAccountFragmentInjector;
import com.priravik.priravik.util.NotificationCenter;
import com.priravik.priravik.util.NotificationCenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import io.ktor.client.HttpClient;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;

/**
 * The application graph, in the shape Dagger generates: every binding is built by its factory in
 * di/modules, every member injection goes through the injector beside the class it fills. The
 * bindings ApplicationModule and ApiModule mark @Singleton are held in DoubleCheck; the analytics
 * and the screens' bindings are built anew on each request.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as a field, unlike ApplicationModule and ApiModule, because the inject methods and the
   * subcomponents call analytics factories with it long after initialize returns. The other two
   * modules are read only while initialize wires the providers.
   */
  private final AnalyticsModule analyticsModule;

  /**
   * Singleton holder for the application object. It is assigned first because the Ktor client,
   * user preferences cache, params, Api and OkHttp factories all take it.
   */
  private Provider<PriravikApplication> priravikApplicationProvider;

  /**
   * Memory cache shared by the event handler, ReceiversFactory, the auth and trips repositories
   * and MenuPresenter, and injected into every BaseViewActivity.
   */
  private Provider<MemoryCache> memoryCacheProvider;

  /**
   * Built by ConfigSourceFactory over the memory cache and read only by iAnalyticsProvider.
   */
  private Provider<IEventHandler> iEventHandlerProvider;

  /**
   * Root of every analytics binding in this component. Inject methods and subcomponents hand it to
   * the per-screen analytics factories, and JobManager, BaseDialogFragment and ProfileActivity
   * take its value directly. It is not wrapped in DoubleCheck.
   */
  private Provider<IAnalytics> iAnalyticsProvider;

  /**
   * Unscoped provider whose only consumer is the singleton Api binding.
   */
  private Provider<NetworkAnalytics> networkAnalyticsProvider;

  private Provider<NotificationCenter> notificationCenterProvider;

  /**
   * One adapter instance serves both the Ktor client and Gson, because both factories receive this
   * same DoubleCheck provider.
   */
  private Provider<SuccessMessageResponseAdapter> successMessageResponseAdapterProvider;

  private Provider<PingInterceptor> pingInterceptorProvider;

  /**
   * Ktor client used by CommonApi and Api. It is separate from okHttpClientProvider, which serves
   * ServerApiImpl and WebSocketManager.
   */
  private Provider<HttpClient> httpClientProvider;

  private Provider<UserPreferencesCache> userPreferencesCacheProvider;

  /**
   * Given to CommonApi and Api, and injected into each BaseJob and BaseViewActivity.
   */
  private Provider<ParamsProvider> paramsProvider;

  private Provider<CommonApi> commonApiProvider;

  private Provider<Prefs> prefsProvider;

  private Provider<ApiErrorHandler> apiErrorHandlerProvider;

  /**
   * HostManager reaches Api, every BaseJob and each BaseViewActivity.
   */
  private Provider<HostManager> hostManagerProvider;

  /**
   * NetworkManager singleton from ReceiversFactory over the memory cache. It goes into Api and
   * into the injectReceiver step for activities, fragments and services.
   */
  private Provider<NetworkManager> notificationReceiverProvider;

  private Provider<Gson> gsonProvider;

  /**
   * Api sits at the centre of the graph: most interactors and the login, profile and ticket
   * presenters take it. The first get() on any of them can therefore build the Ktor client,
   * HostManager, Gson and the rest of Api's chain.
   */
  private Provider<Api> apiProvider;

  /**
   * CacheStorage feeds the auth, trips and favorites repositories. Jobs, PushService,
   * NotificationCenter, the cancelled-notification receiver and the base activity, fragment and
   * service also get it.
   */
  private Provider<CacheStorage> cacheStorageProvider;

  /**
   * AuthDataRepository is read by the city, trips, order and payments interactors, the tariffs
   * presenter and the profile repository.
   */
  private Provider<AuthDataRepository> authDataRepositoryProvider;

  private Provider<TripsRepository> tripsRepositoryProvider;

  private Provider<WebSocketManager> webSocketManagerProvider;

  private Provider<PictureCache> pictureCacheProvider;

  private Provider<FeedbackInteractor> feedbackInteractorProvider;

  private Provider<SettingsInteractor> settingsInteractorProvider;

  /**
   * AuthInteractor is the most widely shared binding. Adapters, BaseDialogFragment and nearly
   * every presenter in the subcomponents receive it.
   */
  private Provider<AuthInteractor> authInteractorProvider;

  private Provider<AnalyticsInteractor> analyticsInteractorProvider;

  private Provider<NavigateInteractor> navigateInteractorProvider;

  private Provider<CityInteractor> cityInteractorProvider;

  private Provider<FavoritesRepository> favoritesRepositoryProvider;

  private Provider<FavoritesInteractor> favoritesInteractorProvider;

  private Provider<ApiConfig> apiConfigProvider;

  private Provider<TripsInteractor> tripsInteractorProvider;

  private Provider<OrderRepository> orderRepositoryProvider;

  private Provider<OrderInteractor> orderInteractorProvider;

  private Provider<AddressInteractor> addressInteractorProvider;

  private Provider<PaymentsInteractor> paymentsInteractorProvider;

  private Provider<VoipCallController> voipCallControllerProvider;

  /**
   * OkHttp client built from the application alone. It is distinct from the Ktor client in
   * httpClientProvider.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ServerApiImpl> serverApiProvider;

  private Provider<EventBus> eventBusProvider;

  /**
   * JobManager comes from ApiModule and takes no other binding here. Its analytics value arrives
   * later through inject(JobManager).
   */
  private Provider<JobManager> jobManagerProvider;

  /**
   * Private, so a graph can only be made through Builder.build, which has already checked or
   * defaulted every module.
   */
  private DaggerAppComponent(ApplicationModule applicationModule, ApiModule apiModule,
      AnalyticsModule analyticsModule) {
    this.analyticsModule = analyticsModule;
    // Must run inside the constructor: every provider field stays null until initialize assigns
    // it, and any inject or plus call reads those fields.
    initialize(applicationModule, apiModule, analyticsModule);
  }

  /**
   * Each call returns a fresh Builder with no modules set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. Each factory call reads the provider fields passed to it at that moment, so a
   * binding must be assigned before any line that names it. Moving a line above one of its inputs
   * would hand a null provider to that factory. DoubleCheck.provider only wraps, so no object is
   * created in this method.
   */
  private void initialize(final ApplicationModule applicationModule, final ApiModule apiModule,
      final AnalyticsModule analyticsModule) {
    this.priravikApplicationProvider = DoubleCheck.provider(ApplicationFactory.create(applicationModule));
    // Assigned early because the event handler, ReceiversFactory and two repositories below take
    // it.
    this.memoryCacheProvider = DoubleCheck.provider(LocalDbFactory.create(applicationModule));
    // Not wrapped in DoubleCheck, unlike its memory cache input, so this component keeps no single
    // handler instance.
    this.iEventHandlerProvider = ConfigSourceFactory.newInstance(analyticsModule, memoryCacheProvider);
    // Also unwrapped. Each analytics factory that takes iAnalyticsProvider asks this provider
    // itself rather than a cached value.
    this.iAnalyticsProvider = RouteConfigFactory.newInstance(analyticsModule, iEventHandlerProvider);
    // Has to precede the Api line, which is its only consumer.
    this.networkAnalyticsProvider = ProvideTripAnalyticsFactory.create(analyticsModule, iAnalyticsProvider);
    this.notificationCenterProvider = DoubleCheck.provider(ManagerFactory.create(applicationModule));
    // Depends on the NotificationCenter singleton just above. It must exist before both the Ktor
    // client and Gson lines, which share it.
    this.successMessageResponseAdapterProvider = DoubleCheck.provider(ApiServiceFactory3.create(apiModule, notificationCenterProvider));
    // Ping interceptor shared by the Ktor client and HostManager, so it precedes both.
    this.pingInterceptorProvider = DoubleCheck.provider(ApiConfigFactory.create(apiModule));
    // The client needs the application, the ping interceptor and the response adapter, which is
    // why those three holders are assigned before it.
    this.httpClientProvider = DoubleCheck.provider(KtorClientFactory.create(apiModule, priravikApplicationProvider, pingInterceptorProvider, successMessageResponseAdapterProvider));
    this.userPreferencesCacheProvider = DoubleCheck.provider(AppConfigFactory.create(apiModule, priravikApplicationProvider));
    // Depends on the user preferences cache from the line above. It is later given to CommonApi
    // and Api.
    this.paramsProvider = DoubleCheck.provider(ApiClientFactory.create(apiModule, priravikApplicationProvider, userPreferencesCacheProvider));
    // CommonApi is built from the Ktor client and params, so both must be assigned first.
    // HostManager then takes it.
    this.commonApiProvider = DoubleCheck.provider(ApiServiceFactory2.create(apiModule, httpClientProvider, paramsProvider));
    this.prefsProvider = DoubleCheck.provider(StatsFactory.create(applicationModule));
    this.apiErrorHandlerProvider = DoubleCheck.provider(ApiErrorHandlerFactory.create(apiModule));
    // HostManager takes five earlier bindings: CommonApi, the ping interceptor, Prefs, the user
    // preferences cache and the error handler. All of them are assigned above it.
    this.hostManagerProvider = DoubleCheck.provider(ApiRepositoryFactory.create(apiModule, commonApiProvider, pingInterceptorProvider, prefsProvider, userPreferencesCacheProvider, apiErrorHandlerProvider));
    this.notificationReceiverProvider = DoubleCheck.provider(ReceiversFactory.create(applicationModule, memoryCacheProvider));
    // Gson reuses the same response adapter as the Ktor client. ServerApiImpl and Api both take
    // it.
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(apiModule, successMessageResponseAdapterProvider));
    // Api takes eight bindings, including the unscoped NetworkAnalytics provider. The Api created
    // on the first get() is kept by DoubleCheck, so later requests reuse that instance.
    this.apiProvider = DoubleCheck.provider(ApiGatewayFactory.create(apiModule, priravikApplicationProvider, networkAnalyticsProvider, hostManagerProvider, notificationReceiverProvider, httpClientProvider, gsonProvider, paramsProvider, prefsProvider));
    this.cacheStorageProvider = DoubleCheck.provider(GatewayFactory.create(applicationModule));
    // Needs Api, CacheStorage, the memory cache and the user preferences cache. It comes after the
    // Api and CacheStorage lines for that reason.
    this.authDataRepositoryProvider = DoubleCheck.provider(ProvideOrderRepositoryFactory.create(applicationModule, apiProvider, cacheStorageProvider, memoryCacheProvider, userPreferencesCacheProvider));
    this.tripsRepositoryProvider = DoubleCheck.provider(RouteFactory.create(applicationModule, cacheStorageProvider, memoryCacheProvider));
    this.webSocketManagerProvider = DoubleCheck.provider(ApiProvidesFactory.create(applicationModule));
    this.pictureCacheProvider = DoubleCheck.provider(SettingsFactory.create(applicationModule));
    this.feedbackInteractorProvider = DoubleCheck.provider(ApiServiceFactory.create(applicationModule, apiProvider));
    this.settingsInteractorProvider = DoubleCheck.provider(ServiceDataFactory.create(applicationModule, apiProvider, prefsProvider));
    // AuthInteractor takes eight providers. That is why the feedback and settings interactors are
    // assigned just above it, and WebSocketManager, PictureCache and the trips and auth
    // repositories a few lines earlier.
    this.authInteractorProvider = DoubleCheck.provider(ProvideOrderInteractorFactory.create(applicationModule, apiProvider, tripsRepositoryProvider, authDataRepositoryProvider, webSocketManagerProvider, prefsProvider, pictureCacheProvider, feedbackInteractorProvider, settingsInteractorProvider));
    this.analyticsInteractorProvider = DoubleCheck.provider(ProvideApiServiceFactory.create(applicationModule, apiProvider));
    this.navigateInteractorProvider = DoubleCheck.provider(RepositoryFactory.create(applicationModule));
    // CityInteractor takes AuthInteractor, so it must follow it. A first get() here can therefore
    // also build AuthInteractor and its chain.
    this.cityInteractorProvider = DoubleCheck.provider(ProvideTripFactory.create(applicationModule, authDataRepositoryProvider, authInteractorProvider, apiProvider));
    this.favoritesRepositoryProvider = DoubleCheck.provider(DataStoreFactory.create(applicationModule, cacheStorageProvider));
    // The favorites repository line directly above is one of this interactor's two inputs.
    this.favoritesInteractorProvider = DoubleCheck.provider(ApiDataFactory.create(applicationModule, apiProvider, favoritesRepositoryProvider));
    this.apiConfigProvider = DoubleCheck.provider(AccountFactory.create(applicationModule));
    // Example: the first tripsInteractorProvider.get() asks OrderFactory for a TripsInteractor,
    // which can pull Api, ApiConfig, AuthDataRepository and TripsRepository, each cached by its
    // own DoubleCheck. A second get() returns the kept TripsInteractor without calling the factory
    // again.
    this.tripsInteractorProvider = DoubleCheck.provider(OrderFactory.create(applicationModule, apiProvider, apiConfigProvider, authDataRepositoryProvider, tripsRepositoryProvider));
    this.orderRepositoryProvider = DoubleCheck.provider(ModelFactory.create(applicationModule));
    // Takes the order, trips, favorites and auth repositories plus Api, so all five are assigned
    // above.
    this.orderInteractorProvider = DoubleCheck.provider(CompositeFactory.create(applicationModule, orderRepositoryProvider, tripsRepositoryProvider, favoritesRepositoryProvider, authDataRepositoryProvider, apiProvider));
    this.addressInteractorProvider = DoubleCheck.provider(ProvideMainPresenterFactory.create(applicationModule, apiProvider));
    // PaymentsInteractor takes OrderInteractor, so it follows that line.
    this.paymentsInteractorProvider = DoubleCheck.provider(ScreenFactory.create(applicationModule, apiProvider, orderInteractorProvider, authDataRepositoryProvider));
    this.voipCallControllerProvider = DoubleCheck.provider(VoipFactory.create(applicationModule));
    // A second HTTP client, built from the application alone. ServerApiImpl and WebSocketManager
    // use it.
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(apiModule, priravikApplicationProvider));
    // ServerApiImpl reuses the singleton Gson, so it shares the response adapter with the Ktor
    // client.
    this.serverApiProvider = DoubleCheck.provider(ServerApiFactory.create(apiModule, okHttpClientProvider, gsonProvider));
    // One EventBus for the whole graph. Jobs, WebSocketManager, SmsBroadcastReceiver and the base
    // activity, fragment, service and bottom sheet all get this instance.
    this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(apiModule));
    this.jobManagerProvider = DoubleCheck.provider(PreferenceStoreFactory.create(apiModule));
  }

  @Override
  public void inject(PriravikApplication application) {
    // The bound value comes from ChatScreenFactory.fromProvider with the analytics module and
    // provider. It is produced on each call rather than held in a field.
    AppFeatureBinder.bindFeatureComponent(application, ChatScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(NotificationCenter notificationCenter) {
    // Both values come from DoubleCheck holders, so repeated calls set the same JobManager and
    // CacheStorage on the given object.
    NotificationCenterBinder.setStatusUpdater(notificationCenter, jobManagerProvider.get());
    NotificationCenterBinder.setMessageStore(notificationCenter, cacheStorageProvider.get());
  }

  @Override
  public void inject(BaseJob baseJob) {
    // Called once per job. Every job gets the same eight singletons: params, ServerApiImpl,
    // WebSocketManager, Prefs, EventBus, PictureCache, HostManager and CacheStorage.
    ApiTaskInjector.injectAuthStore(baseJob, paramsProvider.get());
    ApiTaskInjector.injectServerApi(baseJob, serverApiProvider.get());
    ApiTaskInjector.injectRequestFactory(baseJob, webSocketManagerProvider.get());
    ApiTaskInjector.injectPrefs(baseJob, prefsProvider.get());
    ApiTaskInjector.injectEventBus(baseJob, eventBusProvider.get());
    ApiTaskInjector.injectLocationProvider(baseJob, pictureCacheProvider.get());
    ApiTaskInjector.injectHostManager(baseJob, hostManagerProvider.get());
    ApiTaskInjector.injectRouter(baseJob, cacheStorageProvider.get());
  }

  @Override
  public void inject(JobManager jobManager) {
    // Passes iAnalyticsProvider.get() straight in. That provider is not cached in this component.
    JobManagerInjector.injectComponent(jobManager, iAnalyticsProvider.get());
  }

  @Override
  public void inject(WebSocketManager webSocketManager) {
    // Sets five collaborators on the WebSocketManager passed in. The first
    // tripsInteractorProvider.get() in the graph creates the TripsInteractor, so on a fresh graph
    // this call can build much of the network stack.
    ApiInjector.setHttpClient(webSocketManager, okHttpClientProvider.get());
    ApiInjector.setEventBus(webSocketManager, eventBusProvider.get());
    ApiInjector.setApiConfig(webSocketManager, apiConfigProvider.get());
    ApiInjector.setApiLogger(webSocketManager, tripsInteractorProvider.get());
    ApiInjector.setVoipController(webSocketManager, voipCallControllerProvider.get());
  }

  @Override
  public void inject(ExtraOptionsPanel extraOptionsPanel) {
    // The panel's analytics value is made by FareScreenFactory on each injection.
    ExtraOptionsPanelBinder.bindAnalytics(extraOptionsPanel, FareScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    // Gets the analytics value directly, not through a per-screen factory, plus the shared
    // AuthInteractor.
    BaseFragmentInjector.injectFeatureStore(baseDialogFragment, iAnalyticsProvider.get());
    BaseFragmentInjector.injectPreferences(baseDialogFragment, authInteractorProvider.get());
  }

  @Override
  public void inject(CancelReasonDialogFragment cancelReasonDialogFragment) {
    // Only the cancel-reason analytics value is set here. It comes from
    // ProvideCancelReasonPanelAnalyticsFactory for each call.
    CancelReasonBinder.bindCancelListener(cancelReasonDialogFragment, ProvideCancelReasonPanelAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(PaymentDetailsFragment fragment) {
    // Uses ProvideMainAnalyticsFactory, the same factory as PaymentAccountActivity and
    // PaymentsActivity.
    PaymentDetailsFragmentInjector.setPresenter(fragment, ProvideMainAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(ReplenishAccountFragment fragment) {
    // ProvideRouteAdapterAnalyticsFactory is called only from here.
    ReplenishAccountFragmentInjector.setPresenter(fragment, ProvideRouteAdapterAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(RideListAdapter rideListAdapter) {
    // Both ride list adapters receive the same pair, PictureCache then AuthInteractor, through
    // different injector helpers.
    RideListAdapterSetters.setFormatter(rideListAdapter, pictureCacheProvider.get());
    RideListAdapterSetters.setSession(rideListAdapter, authInteractorProvider.get());
  }

  @Override
  public void inject(RideListAdapter2 rideListAdapter2) {
    AdapterFieldInjector.injectFirstDependency(rideListAdapter2, pictureCacheProvider.get());
    // Same values as inject(RideListAdapter), set through AdapterFieldInjector instead of
    // RideListAdapterSetters.
    AdapterFieldInjector.injectSecondDependency(rideListAdapter2, authInteractorProvider.get());
  }

  @Override
  public void inject(FavoritesAdapter favoritesAdapter) {
    // Takes only the shared AuthInteractor.
    FavoritesAdapterInjector.injectAppComponent(favoritesAdapter, authInteractorProvider.get());
  }

  @Override
  public void inject(RoutePointAdapter routePointAdapter) {
    RoutePointAdapterBinder.setConfig(routePointAdapter, authInteractorProvider.get());
    // Mixes a singleton, AuthInteractor, with an analytics value made per call by
    // ProvideTripsAnalyticsFactory.
    RoutePointAdapterBinder.setPointPresenter(routePointAdapter, ProvideTripsAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(TicketMessagesAdapter ticketMessagesAdapter) {
    // The ticket messages adapter reads the same AuthInteractor singleton as the other adapters.
    TicketSourceInjector.injectTicketSource(ticketMessagesAdapter, authInteractorProvider.get());
  }

  @Override
  public void inject(NotificationCancelledBroadcastReceiver receiver) {
    // The receiver shares the CacheStorage singleton with NotificationCenter and PushService.
    NotificationCancelledBroadcastReceiverInjector.injectMessageStore(receiver, cacheStorageProvider.get());
  }

  @Override
  public void inject(SmsBroadcastReceiver receiver) {
    // The SMS receiver posts through the same EventBus that jobs and activities use.
    SmsBroadcastReceiverInjector.injectEventBus(receiver, eventBusProvider.get());
  }

  @Override
  public void inject(AddressSearchActivity activity) {
    // The next four activities each get one analytics value from their own factory, and nothing
    // else from this component.
    AddressSearchActivityInjector.injectAnalytics2(activity, MenuRouterFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(AddressEditActivity activity) {
    AddressEditActivityInjector.injectSuggestPresenter(activity, MainRouterFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(FullScreenMapActivity activity) {
    FullScreenMapActivityInjector.injectAnalytics3(activity, DriverScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(ChatActivity activity) {
    ChatActivityInjector.injectAnalytics3(activity, PaymentScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(ConfirmDriverActivity activity) {
    // The singleton TripsInteractor is set before the per-call analytics value.
    ConfirmDriverActivityInjector.injectInteractor(activity, tripsInteractorProvider.get());
    ConfirmDriverActivityInjector.injectAnalytics3(activity, PromoScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(EditRideActivity activity) {
    // The ride repository slot receives the PaymentsInteractor singleton.
    EditRideActivityInjector.injectRideRepository(activity, paymentsInteractorProvider.get());
    EditRideActivityInjector.injectAnalytics3(activity, ReceiptScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(PreferencesActivity activity) {
    // ProvideMeetPointAnalyticsFactory is used only here, even though MeetPointActivity takes its
    // value from AddressScreenFactory.
    PreferencesActivityInjector.setPreferencesPresenter(activity, ProvideMeetPointAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(PromoCodeActivity activity) {
    PromoCodeActivityInjector.setPromoCodePresenter(activity, ProvideNetworkAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
  }

  @Override
  public void inject(PushService service) {
    // PushService receives six singletons: JobManager, NotificationCenter, CacheStorage, Api, the
    // user preferences cache and SettingsInteractor. A first injection on a fresh graph may
    // therefore build Api and its chain.
    PushServiceInjector.injectPushRepository(service, jobManagerProvider.get());
    PushServiceInjector.injectPushSettings(service, notificationCenterProvider.get());
    PushServiceInjector.injectPushRouter(service, cacheStorageProvider.get());
    PushServiceInjector.injectPushApi(service, apiProvider.get());
    PushServiceInjector.injectPushChannel(service, userPreferencesCacheProvider.get());
    PushServiceInjector.injectPushMessage(service, settingsInteractorProvider.get());
  }

  @Override
  public void inject(InstallReferrerReceiver receiver) {
    // The referrer receiver takes the AnalyticsInteractor singleton, which depends only on Api.
    InstallReferrerReceiverInjector.injectReferrerInfo(receiver, analyticsInteractorProvider.get());
  }

  @Override
  public void inject(PaymentAccountActivity activity) {
    // Analytics value from ProvideMainAnalyticsFactory, then the shared PaymentsInteractor.
    PaymentAccountActivityInjector.setPaymentAccountPresenter(activity, ProvideMainAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
    PaymentAccountActivityInjector.setPaymentAccountAdapter(activity, paymentsInteractorProvider.get());
  }

  /**
   * Each plus call builds a new subcomponent around the given module. Its own view and presenter
   * providers last as long as the caller keeps the returned component, while the singletons in
   * this class stay shared across all of them.
   */
  @Override
  public ActivityComponent plus(ActivityModule module) {
    return new ActivityComponentImpl(module);
  }

  /**
   * Fragments get their own component with a separate AuthPresenter provider, independent of any
   * activity component.
   */
  @Override
  public FragmentComponent plus(FragmentModule module) {
    return new FragmentComponentImpl(module);
  }

  /**
   * Service components can in turn create tracking components through their own plus.
   */
  @Override
  public ServiceComponent plus(ServiceModule module) {
    return new ServiceComponentImpl(module);
  }

  /**
   * Bottom sheets get a component that can also create TicketTypes components.
   */
  @Override
  public BottomSheetComponent plus(BottomSheetModule module) {
    return new BottomSheetComponentImpl(module);
  }

  @Override
  public SplashActivityComponent plus(SplashActivityModule module) {
    return new SplashActivityComponentImpl(module);
  }

  @Override
  public LoginActivityComponent plus(LoginActivityModule module) {
    return new LoginActivityComponentImpl(module);
  }

  @Override
  public MainActivityV2Component plus(MainActivityV2Module module) {
    return new MainActivityV2ComponentImpl(module);
  }

  @Override
  public OrderFragmentComponent plus(OrderFragmentModule module) {
    return new OrderFragmentComponentImpl(module);
  }

  @Override
  public FavoritesFragmentComponent plus(FavoritesFragmentModule module) {
    return new FavoritesFragmentComponentImpl(module);
  }

  @Override
  public MenuFragmentComponent plus(MenuFragmentModule module) {
    return new MenuFragmentComponentImpl(module);
  }

  @Override
  public TripsFragmentComponent plus(TripsFragmentModule module) {
    return new TripsFragmentComponentImpl(module);
  }

  @Override
  public CitiesActivityComponent plus(CitiesActivityModule module) {
    return new CitiesActivityComponentImpl(module);
  }

  @Override
  public PaymentsActivityComponent plus(PaymentsActivityModule module) {
    return new PaymentsActivityComponentImpl(module);
  }

  @Override
  public FeedBackActivityComponent plus(FeedBackActivityModule module) {
    return new FeedBackActivityComponentImpl(module);
  }

  @Override
  public FavoriteActivityComponent plus(FavoriteActivityModule module) {
    return new FavoriteActivityComponentImpl(module);
  }

  @Override
  public TariffsActivityComponent plus(TariffsActivityModule module) {
    return new TariffsActivityComponentImpl(module);
  }

  @Override
  public ViewRideActivityComponent plus(ViewRideActivityModule module) {
    return new ViewRideActivityComponentImpl(module);
  }

  @Override
  public ProfileActivityComponent plus(ProfileModule module) {
    return new ProfileActivityComponentImpl(module);
  }

  /**
   * Same pattern as the plus methods under a create name. Each call returns a new
   * TicketActivityComponentImpl.
   */
  @Override
  public TicketActivityComponent createTicketActivityComponent(TicketActivityModule module) {
    return new TicketActivityComponentImpl(module);
  }

  /**
   * Returns a new About component for each call.
   */
  @Override
  public AboutActivityComponent createAboutActivityComponent(AboutActivityModule module) {
    return new AboutActivityComponentImpl(module);
  }

  /**
   * Returns a new MeetPoint component for each call.
   */
  @Override
  public MeetPointComponent createMeetPointComponent(MeetPointActivityModule module) {
    return new MeetPointComponentImpl(module);
  }

  /**
   * Collects the three modules. Setters may be called in any order and more than once, with the
   * last value winning.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private ContextModule contextModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once with a NullPointerException, rather than at build time.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      // Optional: if it is never called, build supplies a default ApiModule.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      // The context this module carries becomes the AnalyticsModule's context in build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * ApplicationModule and ContextModule must be set; AnalyticsModule is built on the context
     * that ContextModule carries.
     */
    public AppComponent build() {
      // Throws IllegalStateException when applicationModule was never set. Checking it first means
      // a builder missing both required modules reports this one.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (apiModule == null) {
        // Defaulting here keeps apiModule optional for callers.
        this.apiModule = new ApiModule();
      }
      // ContextModule has no default; build fails here if it was never set.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // Each build makes a separate graph with its own DoubleCheck holders and a new
      // AnalyticsModule, so two builds do not share cached objects.
      return new DaggerAppComponent(applicationModule, apiModule, new AnalyticsModule(contextModule.provideContext()));
    }
  }

  /**
   * Non-static inner class, so its factories read the outer component's provider fields, which the
   * constructor has already filled.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthPresenter> authPresenterProvider;

    private ActivityComponentImpl(ActivityModule module) {
      // The AuthView comes from this component's ActivityModule, so each activity component
      // supplies its own view.
      this.authViewProvider = ActivityAuthDepsFactory.newFactory(module);
      // AuthPresenter gets seven app-level interactors plus this component's AuthView provider. It
      // is not wrapped in DoubleCheck here.
      this.authPresenterProvider = AuthPresenterFactory.create(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
    }

    @Override
    public void inject(BaseViewActivity activity) {
      injectBaseViewActivity(activity);
    }

    @Override
    public void inject(BaseActivity activity) {
      // The call compiles only because BaseActivity is a BaseViewActivity. It gets the fifteen
      // shared fields first, then analytics, PaymentsInteractor and the VoIP controller.
      injectBaseViewActivity(activity);
      BaseActivityInjector.injectAnalytics(activity, MapScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
      BaseActivityInjector.injectBalance(activity, paymentsInteractorProvider.get());
      BaseActivityInjector.injectVoipClient(activity, voipCallControllerProvider.get());
    }

    /**
     * Used by both inject methods so the base fields are set in one place. Adding a field to
     * BaseViewActivity means adding it here.
     */
    private void injectBaseViewActivity(BaseViewActivity activity) {
      DetailComponentInjector.injectSession(activity, jobManagerProvider.get());
      DetailComponentInjector.injectEventBus(activity, eventBusProvider.get());
      DetailComponentInjector.injectServerApi(activity, serverApiProvider.get());
      DetailComponentInjector.injectDataStore(activity, userPreferencesCacheProvider.get());
      DetailComponentInjector.injectLocationProvider(activity, notificationCenterProvider.get());
      DetailComponentInjector.injectSettings(activity, cacheStorageProvider.get());
      DetailComponentInjector.injectReceiver(activity, notificationReceiverProvider.get());
      DetailComponentInjector.injectApi(activity, webSocketManagerProvider.get());
      DetailComponentInjector.injectCache(activity, pictureCacheProvider.get());
      DetailComponentInjector.injectMemoryCache(activity, memoryCacheProvider.get());
      DetailComponentInjector.injectClient(activity, paramsProvider.get());
      DetailComponentInjector.injectHostManager(activity, hostManagerProvider.get());
      DetailComponentInjector.injectPrefs(activity, prefsProvider.get());
      // Each injection calls authPresenterProvider.get() separately, since this component keeps no
      // presenter of its own.
      DetailComponentInjector.injectAuthPresenter(activity, authPresenterProvider.get());
      DetailComponentInjector.injectMapper(activity, settingsInteractorProvider.get());
    }
  }

  /**
   * Same AuthView and AuthPresenter pairing as the activity component, built from FragmentModule
   * through different factories.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthPresenter> authPresenterProvider;

    private FragmentComponentImpl(FragmentModule module) {
      this.authViewProvider = AuthRouterProvidesFactory.create(module);
      this.authPresenterProvider = AuthPresenterProvidesFactory.create(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
    }

    @Override
    public void inject(BaseViewFragment fragment) {
      // A fragment receives seven fields, a subset of the activity set that still includes
      // JobManager, EventBus and AuthPresenter.
      SettingsComponentInjector.injectSession(fragment, jobManagerProvider.get());
      SettingsComponentInjector.injectEventBus(fragment, eventBusProvider.get());
      SettingsComponentInjector.injectSettings(fragment, cacheStorageProvider.get());
      SettingsComponentInjector.injectApi(fragment, webSocketManagerProvider.get());
      SettingsComponentInjector.injectReceiver(fragment, notificationReceiverProvider.get());
      SettingsComponentInjector.injectRepository(fragment, pictureCacheProvider.get());
      SettingsComponentInjector.injectAuthPresenter(fragment, authPresenterProvider.get());
    }
  }

  /**
   * Service counterpart of the activity and fragment components, with its own AuthView and
   * AuthPresenter built from ServiceModule.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private Provider<AuthView> authViewProvider;

    private Provider<AuthPresenter> authPresenterProvider;

    private ServiceComponentImpl(ServiceModule module) {
      this.authViewProvider = BaseServiceAuthDepsFactory.newFactory(module);
      this.authPresenterProvider = BaseServiceAuthFactory.newFactory(module, authInteractorProvider, tripsInteractorProvider, orderInteractorProvider, cityInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, addressInteractorProvider, authViewProvider);
    }

    @Override
    public void inject(BaseService service) {
      // Eight fields, including NotificationCenter in the location provider slot, which fragments
      // do not get.
      SearchComponentInjector.injectSession(service, jobManagerProvider.get());
      SearchComponentInjector.injectEventBus(service, eventBusProvider.get());
      SearchComponentInjector.injectSettings(service, cacheStorageProvider.get());
      SearchComponentInjector.injectLocationProvider(service, notificationCenterProvider.get());
      SearchComponentInjector.injectReceiver(service, notificationReceiverProvider.get());
      SearchComponentInjector.injectApi(service, webSocketManagerProvider.get());
      SearchComponentInjector.injectRepository(service, pictureCacheProvider.get());
      SearchComponentInjector.injectAuthPresenter(service, authPresenterProvider.get());
    }

    @Override
    public TrackingServiceComponent plus(TrackingServiceModule module) {
      return new TrackingServiceComponentImpl(module);
    }

    /**
     * Its presenter takes only app-level providers plus its own view, not the service component's
     * AuthPresenter.
     */
    private final class TrackingServiceComponentImpl implements TrackingServiceComponent {
      private Provider<TrackingServiceView> trackingServiceViewProvider;

      private Provider<TrackingServicePresenter> trackingServicePresenterProvider;

      private TrackingServiceComponentImpl(TrackingServiceModule module) {
        this.trackingServiceViewProvider = TrackingDepsFactory.newFactory(module);
        // Takes the auth, trips, navigate and payments interactors and this component's
        // TrackingServiceView provider.
        this.trackingServicePresenterProvider = TrackingFactory.newFactory(module, authInteractorProvider, tripsInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, trackingServiceViewProvider);
      }

      @Override
      public void inject(TrackingService trackingService) {
        TrackingServiceInjector.injectTrackingHelper(trackingService, trackingServicePresenterProvider.get());
        // The delegate slot receives an analytics value from ProvidePaymentsAnalyticsFactory, made
        // per call.
        TrackingServiceInjector.injectTrackingDelegate(trackingService, ProvidePaymentsAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
      }
    }
  }

  private final class BottomSheetComponentImpl implements BottomSheetComponent {
    private BottomSheetComponentImpl(BottomSheetModule module) {
    }

    @Override
    public void inject(BaseBottomSheetDialogFragment fragment) {
      // Bottom sheets receive only the shared EventBus and JobManager.
      ParentFragmentInjector.injectEventBus(fragment, eventBusProvider.get());
      ParentFragmentInjector.injectAppState(fragment, jobManagerProvider.get());
    }

    @Override
    public TicketTypesComponent plus(TicketTypesModule module) {
      return new TicketTypesComponentImpl(module);
    }

    /**
     * Child of the bottom sheet component, created through its plus.
     */
    private final class TicketTypesComponentImpl implements TicketTypesComponent {
      private Provider<TicketTypesView> ticketTypesViewProvider;

      private Provider<TicketTypesPresenter> ticketTypesPresenterProvider;

      private TicketTypesComponentImpl(TicketTypesModule module) {
        this.ticketTypesViewProvider = TicketTypesDepsFactory.newFactory(module);
        // The presenter needs only FeedbackInteractor and the view from TicketTypesModule.
        this.ticketTypesPresenterProvider = TicketTypesFactory.newFactory(module, feedbackInteractorProvider, ticketTypesViewProvider);
      }

      @Override
      public void inject(TicketTypesFragment ticketTypesFragment) {
        // Each injection asks the unscoped presenter provider for a value.
        DialogInjector.injectListener(ticketTypesFragment, ticketTypesPresenterProvider.get());
      }
    }
  }

  private final class SplashActivityComponentImpl implements SplashActivityComponent {
    private Provider<SplashView> splashViewProvider;

    private Provider<SplashPresenter> splashPresenterProvider;

    private SplashActivityComponentImpl(SplashActivityModule module) {
      this.splashViewProvider = SplashDepsFactory.newFactory(module);
      // The splash presenter takes AnalyticsInteractor and the view from SplashActivityModule.
      this.splashPresenterProvider = SplashScreenFactory.newFactory(module, analyticsInteractorProvider, splashViewProvider);
    }

    @Override
    public void inject(SplashScreen activity) {
      SplashScreenInjector.injectSplashHelper(activity, splashPresenterProvider.get());
      // Analytics value from ProvideOrderFragmentAnalyticsFactory, made per call.
      SplashScreenInjector.injectSplashDelegate(activity, ProvideOrderFragmentAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class LoginActivityComponentImpl implements LoginActivityComponent {
    private Provider<LoginView> loginViewProvider;

    private Provider<LoginPresenter> loginPresenterProvider;

    private LoginActivityComponentImpl(LoginActivityModule module) {
      this.loginViewProvider = LoginRouterProvidesFactory.create(module);
      // The login presenter uses Api directly besides AuthInteractor, and the view from
      // LoginActivityModule.
      this.loginPresenterProvider = LoginPresenterProvidesFactory.create(module, apiProvider, authInteractorProvider, loginViewProvider);
    }

    @Override
    public void inject(LoginActivity activity) {
      // The router slot is set from SettingsScreenFactory before the presenter slot.
      LoginActivityInjector.setLoginRouter(activity, SettingsScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
      LoginActivityInjector.setLoginPresenter(activity, loginPresenterProvider.get());
    }
  }

  private final class MainActivityV2ComponentImpl implements MainActivityV2Component {
    private Provider<MainPresenter> mainPresenterProvider;

    private MainActivityV2ComponentImpl(MainActivityV2Module module) {
      // Unlike the other screen components, no view provider is made here. The presenter takes
      // only the module and seven app-level interactors.
      this.mainPresenterProvider = MainPresenterProvidesFactory.create(module, authInteractorProvider, analyticsInteractorProvider, orderInteractorProvider, cityInteractorProvider, tripsInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider);
    }

    @Override
    public void inject(MainActivityV2 activity) {
      MainActivityV2Injector.injectPresenter(activity, mainPresenterProvider.get());
      MainActivityV2Injector.injectRouter(activity, OrderScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class OrderFragmentComponentImpl implements OrderFragmentComponent {
    private Provider<OrderFragmentAnalytics> orderFragmentAnalyticsProvider;

    private Provider<OrderView> orderViewProvider;

    private Provider<OrderPresenter> orderPresenterProvider;

    private OrderFragmentComponentImpl(OrderFragmentModule module) {
      // The only analytics binding a subcomponent keeps in a field, because the presenter factory
      // and the fragment's view-model slot both need it. It is not wrapped in DoubleCheck.
      this.orderFragmentAnalyticsProvider = ProvideLoginActivityAnalyticsFactory.create(analyticsModule, iAnalyticsProvider);
      this.orderViewProvider = OrderModelFactory.create(module);
      // The order presenter takes nine providers, including the NotificationCenter singleton and
      // this component's analytics and view providers.
      this.orderPresenterProvider = OrderFactory2.create(module, authInteractorProvider, orderInteractorProvider, cityInteractorProvider, tripsInteractorProvider, navigateInteractorProvider, paymentsInteractorProvider, notificationCenterProvider, orderFragmentAnalyticsProvider, orderViewProvider);
    }

    @Override
    public void inject(OrderFragment orderFragment) {
      OrderFragmentInjector.injectPresenter(orderFragment, orderPresenterProvider.get());
      // A separate get() on the analytics provider from the one the presenter factory may make.
      OrderFragmentInjector.injectViewModel(orderFragment, orderFragmentAnalyticsProvider.get());
    }
  }

  private final class FavoritesFragmentComponentImpl implements FavoritesFragmentComponent {
    private Provider<FavoritesView> favoritesViewProvider;

    private Provider<FavoritesPresenter> favoritesPresenterProvider;

    private FavoritesFragmentComponentImpl(FavoritesFragmentModule module) {
      this.favoritesViewProvider = FavoritesRouterProvidesFactory.create(module);
      // Takes the favorites, auth and order interactors and the view from FavoritesFragmentModule.
      this.favoritesPresenterProvider = FavoritesPresenterProvidesFactory.create(module, favoritesInteractorProvider, authInteractorProvider, orderInteractorProvider, favoritesViewProvider);
    }

    @Override
    public void inject(FavoritesFragment favoritesFragment) {
      FavoritesFragmentInjector.injectPresenter(favoritesFragment, favoritesPresenterProvider.get());
      // ZoneScreenFactory also serves both activities in the favorite activity component.
      FavoritesFragmentInjector.injectViewModel(favoritesFragment, ZoneScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class MenuFragmentComponentImpl implements MenuFragmentComponent {
    private Provider<MenuView> menuViewProvider;

    private Provider<MenuPresenter> menuPresenterProvider;

    private MenuFragmentComponentImpl(MenuFragmentModule module) {
      this.menuViewProvider = MenuViewFactory.create(module);
      // MenuPresenter takes the memory cache directly, the only presenter in this component to do
      // so.
      this.menuPresenterProvider = MenuPresenterFactory.create(module, authInteractorProvider, memoryCacheProvider, menuViewProvider);
    }

    @Override
    public void inject(MenuFragment menuFragment) {
      MenuFragmentInjector.injectPresenter(menuFragment, menuPresenterProvider.get());
      MenuFragmentInjector.injectViewModel(menuFragment, ProvideMenuAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class TripsFragmentComponentImpl implements TripsFragmentComponent {
    private Provider<TripsView> tripsViewProvider;

    private Provider<TripsPresenter> tripsPresenterProvider;

    private TripsFragmentComponentImpl(TripsFragmentModule module) {
      this.tripsViewProvider = TripsDepsFactory.newFactory(module);
      // The trips presenter takes the auth, trips, payments and order interactors and its view.
      this.tripsPresenterProvider = TripsFactory.newFactory(module, authInteractorProvider, tripsInteractorProvider, paymentsInteractorProvider, orderInteractorProvider, tripsViewProvider);
    }

    @Override
    public void inject(TripsFragment tripsFragment) {
      TripsFragmentInjector.injectPresenter(tripsFragment, tripsPresenterProvider.get());
      TripsFragmentInjector.injectViewModel(tripsFragment, ProvidePreferencesActivityAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class CitiesActivityComponentImpl implements CitiesActivityComponent {
    private Provider<CitiesView> citiesViewProvider;

    private Provider<CitiesPresenter> citiesPresenterProvider;

    private CitiesActivityComponentImpl(CitiesActivityModule module) {
      this.citiesViewProvider = CitiesRouterProvidesFactory.create(module);
      // The cities presenter needs only CityInteractor and its view.
      this.citiesPresenterProvider = CitiesInteractorProvidesFactory.create(module, cityInteractorProvider, citiesViewProvider);
    }

    @Override
    public void inject(CitiesActivity activity) {
      CitiesActivityInjector.injectPresenter(activity, citiesPresenterProvider.get());
      CitiesActivityInjector.injectNavigator(activity, CarScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class PaymentsActivityComponentImpl implements PaymentsActivityComponent {
    private Provider<PaymentsView> paymentsViewProvider;

    private Provider<PaymentsPresenter> paymentsPresenterProvider;

    private PaymentsActivityComponentImpl(PaymentsActivityModule module) {
      this.paymentsViewProvider = PaymentsModelFactory.create(module);
      // The payments presenter depends only on PaymentsInteractor and its view.
      this.paymentsPresenterProvider = PaymentsFactory.create(module, paymentsInteractorProvider, paymentsViewProvider);
    }

    @Override
    public void inject(PaymentsActivity activity) {
      // The navigator slot is set before the presenter. Both come from providers that are not
      // cached here.
      PaymentsActivityInjector.injectNavigator(activity, ProvideMainAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
      PaymentsActivityInjector.injectPresenter(activity, paymentsPresenterProvider.get());
    }
  }

  private final class FeedBackActivityComponentImpl implements FeedBackActivityComponent {
    private Provider<FeedBackView> feedBackViewProvider;

    private Provider<FeedBackPresenter> feedBackPresenterProvider;

    private FeedBackActivityComponentImpl(FeedBackActivityModule module) {
      this.feedBackViewProvider = FeedbackRouterProvidesFactory.create(module);
      // Feedback presenter over FeedbackInteractor and the view from FeedBackActivityModule.
      this.feedBackPresenterProvider = FeedbackPresenterProvidesFactory.create(module, feedbackInteractorProvider, feedBackViewProvider);
    }

    @Override
    public void inject(FeedBackActivity activity) {
      FeedBackActivityInjector.injectPresenter(activity, feedBackPresenterProvider.get());
      FeedBackActivityInjector.injectNavigator(activity, CityScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  /**
   * Serves two activities, AddAddressActivity and AddOrEditTemplateActivity. Both receive the
   * presenter and the ZoneScreenFactory value in the same order.
   */
  private final class FavoriteActivityComponentImpl implements FavoriteActivityComponent {
    private Provider<FavoriteView> favoriteViewProvider;

    private Provider<FavoritePresenter> favoritePresenterProvider;

    private FavoriteActivityComponentImpl(FavoriteActivityModule module) {
      this.favoriteViewProvider = TemplateRouterProvidesFactory.create(module);
      // Takes FavoritesRepository directly as well as FavoritesInteractor, which also wraps that
      // repository.
      this.favoritePresenterProvider = TemplatePresenterProvidesFactory.create(module, favoritesRepositoryProvider, favoritesInteractorProvider, paymentsInteractorProvider, favoriteViewProvider);
    }

    @Override
    public void inject(AddAddressActivity activity) {
      AddAddressActivityInjector.injectTemplateHelper(activity, favoritePresenterProvider.get());
      AddAddressActivityInjector.injectActivityDelegate(activity, ZoneScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }

    @Override
    public void inject(AddOrEditTemplateActivity activity) {
      AddOrEditTemplateActivityInjector.injectTemplateHelper(activity, favoritePresenterProvider.get());
      AddOrEditTemplateActivityInjector.injectActivityDelegate(activity, ZoneScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class TariffsActivityComponentImpl implements TariffsActivityComponent {
    private Provider<TariffsPresenter> tariffsPresenterProvider;

    private TariffsActivityComponentImpl(TariffsActivityModule module) {
      // No view provider: the tariffs presenter takes only the module and AuthDataRepository.
      this.tariffsPresenterProvider = TariffsFactory.newFactory(module, authDataRepositoryProvider);
    }

    @Override
    public void inject(BaseTariffsActivity activity) {
      BaseTariffsActivityInjector.injectPresenter(activity, tariffsPresenterProvider.get());
    }
  }

  private final class ViewRideActivityComponentImpl implements ViewRideActivityComponent {
    private Provider<TripView> tripViewProvider;

    private Provider<TripPresenter> tripPresenterProvider;

    private ViewRideActivityComponentImpl(ViewRideActivityModule module) {
      this.tripViewProvider = ScreenPresenterFactory.newInstance(module);
      // The trip presenter takes seven providers, including the WebSocketManager singleton and the
      // view from ViewRideActivityModule.
      this.tripPresenterProvider = ProfileScreenFactory.newInstance(module, tripsInteractorProvider, paymentsInteractorProvider, navigateInteractorProvider, webSocketManagerProvider, authInteractorProvider, feedbackInteractorProvider, tripViewProvider);
    }

    @Override
    public void inject(ViewRideActivity activity) {
      // The router slot gets the trip presenter, and the presenter slot below gets an analytics
      // value from ProvideProfileAnalyticsFactory.
      ViewRideActivityInjector.setViewRideRouter(activity, tripPresenterProvider.get());
      ViewRideActivityInjector.setViewRidePresenter(activity, ProvideProfileAnalyticsFactory.provideFromProvider(analyticsModule, iAnalyticsProvider));
    }
  }

  private final class ProfileActivityComponentImpl implements ProfileActivityComponent {
    private Provider<ProfileRepository> profileRepositoryProvider;

    private Provider<ProfileInteractor> profileInteractorProvider;

    private Provider<ProfileModel> profileModelProvider;

    private Provider<ProfilePresenter> profilePresenterProvider;

    /**
     * Built in dependency order: the repository over AuthDataRepository, the interactor over that
     * repository and Api, the model from the module, then the presenter over them. Reordering
     * would pass a null provider.
     */
    private ProfileActivityComponentImpl(ProfileModule module) {
      this.profileRepositoryProvider = LocalStorageFactory.create(module, authDataRepositoryProvider);
      this.profileInteractorProvider = DataSourceFactory.create(module, profileRepositoryProvider, apiProvider);
      this.profileModelProvider = ProfileModelFactory.create(module);
      this.profilePresenterProvider = ProfileFactory.create(module, profileInteractorProvider, authInteractorProvider, orderInteractorProvider, profileModelProvider);
    }

    /**
     * No factory calls AnalyticsModule.provideProfileAnalytics, so it is called here the way the
     * factories do.
     */
    @Override
    public void inject(ProfileActivity activity) {
      // checkNotNull throws NullPointerException with that message if provideProfileAnalytics
      // returns null, so a null never reaches the activity.
      ProfileActivityInjector.injectNavigator(activity, Preconditions.checkNotNull(analyticsModule.provideProfileAnalytics(iAnalyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
      ProfileActivityInjector.injectPresenter(activity, profilePresenterProvider.get());
    }
  }

  private final class TicketActivityComponentImpl implements TicketActivityComponent {
    private Provider<TicketView> ticketViewProvider;

    private Provider<TicketPresenter> ticketPresenterProvider;

    private TicketActivityComponentImpl(TicketActivityModule module) {
      this.ticketViewProvider = TicketDepsFactory.newFactory(module);
      // The ticket presenter uses Api, AuthInteractor and TripsInteractor plus its view.
      this.ticketPresenterProvider = TicketFactory.newFactory(module, apiProvider, authInteractorProvider, tripsInteractorProvider, ticketViewProvider);
    }

    @Override
    public void inject(TicketActivity activity) {
      TicketActivityInjector.injectTicketModel(activity, ticketPresenterProvider.get());
    }
  }

  private final class AboutActivityComponentImpl implements AboutActivityComponent {
    private Provider<AboutPresenter> aboutPresenterProvider;

    private AboutActivityComponentImpl(AboutActivityModule module) {
      // The about presenter needs only AuthInteractor.
      this.aboutPresenterProvider = AboutFactory.create(module, authInteractorProvider);
    }

    @Override
    public void inject(AboutActivity activity) {
      AboutActivityInjector.injectPresenter(activity, aboutPresenterProvider.get());
    }
  }

  private final class MeetPointComponentImpl implements MeetPointComponent {
    private Provider<MeetPointView> meetPointViewProvider;

    private Provider<MeetPointPresenter> meetPointPresenterProvider;

    private MeetPointComponentImpl(MeetPointActivityModule module) {
      this.meetPointViewProvider = MeetPointRepositoryFactory.create(module);
      // The meet point presenter takes AddressInteractor and the view from
      // MeetPointActivityModule.
      this.meetPointPresenterProvider = MeetPointControllerFactory.create(module, addressInteractorProvider, meetPointViewProvider);
    }

    @Override
    public void inject(MeetPointActivity activity) {
      // The navigator slot gets an analytics value from AddressScreenFactory, made on each call.
      MeetPointActivityInjector.injectNavigator(activity, AddressScreenFactory.fromProvider(analyticsModule, iAnalyticsProvider));
      MeetPointActivityInjector.injectPresenter(activity, meetPointPresenterProvider.get());
    }
  }
}
