/*
 * Entry points into the application graph. The inject methods fill the injected fields of objects
 * the graph does not construct itself; each such object calls inject on itself. The plus operators
 * and the create methods take a screen's or area's module and return a child component that serves
 * that module's bindings on top of this graph, so the child also sees the singletons from
 * ApiModule. A caller needs this component first, and child components are then made per screen.
 */
package com.priravik.priravik.di.modules.component

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.di.components.AboutActivityComponent
import com.priravik.priravik.di.components.ActivityComponent
import com.priravik.priravik.di.components.BottomSheetComponent
import com.priravik.priravik.di.components.CitiesActivityComponent
import com.priravik.priravik.di.components.FavoriteActivityComponent
import com.priravik.priravik.di.components.FavoritesFragmentComponent
import com.priravik.priravik.di.components.FeedBackActivityComponent
import com.priravik.priravik.di.components.FragmentComponent
import com.priravik.priravik.di.components.LoginActivityComponent
import com.priravik.priravik.di.components.MainActivityV2Component
import com.priravik.priravik.di.components.MeetPointComponent
import com.priravik.priravik.di.components.MenuFragmentComponent
import com.priravik.priravik.di.components.OrderFragmentComponent
import com.priravik.priravik.di.components.PaymentsActivityComponent
import com.priravik.priravik.di.components.ProfileActivityComponent
import com.priravik.priravik.di.components.ServiceComponent
import com.priravik.priravik.di.components.SplashActivityComponent
import com.priravik.priravik.di.components.TariffsActivityComponent
import com.priravik.priravik.di.components.TicketActivityComponent
import com.priravik.priravik.di.components.ViewRideActivityComponent
import com.priravik.priravik.di.components.TripsFragmentComponent
import com.priravik.priravik.di.modules.AboutActivityModule
import com.priravik.priravik.di.modules.ActivityModule
import com.priravik.priravik.di.modules.BottomSheetModule
import com.priravik.priravik.di.modules.CitiesActivityModule
import com.priravik.priravik.di.modules.FavoriteActivityModule
import com.priravik.priravik.di.modules.FavoritesFragmentModule
import com.priravik.priravik.di.modules.FeedBackActivityModule
import com.priravik.priravik.di.modules.FragmentModule
import com.priravik.priravik.di.modules.LoginActivityModule
import com.priravik.priravik.di.modules.MainActivityV2Module
import com.priravik.priravik.di.modules.MeetPointActivityModule
import com.priravik.priravik.di.modules.MenuFragmentModule
import com.priravik.priravik.di.modules.OrderFragmentModule
import com.priravik.priravik.di.modules.PaymentsActivityModule
import com.priravik.priravik.di.modules.ProfileModule
import com.priravik.priravik.di.modules.ServiceModule
import com.priravik.priravik.di.modules.SplashActivityModule
import com.priravik.priravik.di.modules.TariffsActivityModule
import com.priravik.priravik.di.modules.TicketActivityModule
import com.priravik.priravik.di.modules.ViewRideActivityModule
import com.priravik.priravik.feature.receivers.InstallReferrerReceiver
import com.priravik.priravik.feature.services.PushService
import com.priravik.priravik.di.modules.TripsFragmentModule
import com.priravik.priravik.feature.ticket.TicketMessagesAdapter
import com.priravik.priravik.jobs.BaseJob
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.receivers.NotificationCancelledBroadcastReceiver
import com.priravik.priravik.receivers.SmsBroadcastReceiver
import com.priravik.priravik.ui.activities.AddressEditActivity
import com.priravik.priravik.ui.activities.AddressSearchActivity
import com.priravik.priravik.ui.activities.ChatActivity
import com.priravik.priravik.ui.activities.ConfirmDriverActivity
import com.priravik.priravik.ui.activities.EditRideActivity
import com.priravik.priravik.ui.activities.FullScreenMapActivity
import com.priravik.priravik.ui.activities.PreferencesActivity
import com.priravik.priravik.ui.activities.PromoCodeActivity
import com.priravik.priravik.ui.activities.PaymentAccountActivity
import com.priravik.priravik.ui.adapters.FavoritesAdapter
import com.priravik.priravik.ui.adapters.RideListAdapter
import com.priravik.priravik.ui.adapters.RideListAdapter2
import com.priravik.priravik.ui.adapters.RoutePointAdapter
import com.priravik.priravik.ui.fragments.BaseDialogFragment
import com.priravik.priravik.ui.fragments.CancelReasonDialogFragment
import com.priravik.priravik.ui.fragments.ExtraOptionsPanel
import com.priravik.priravik.ui.fragments.PaymentDetailsFragment
import com.priravik.priravik.ui.fragments.ReplenishAccountFragment
import com.priravik.priravik.util.NotificationCenter

/**
 * The application's graph (ApplicationModule, ApiModule, AnalyticsModule), built once in
 * PriravikApplication.onCreate. Objects that are not screens fill their fields through inject;
 * each screen gets its own component from its module.
 */
interface AppComponent {
    /**
     * The application passes itself here, once the graph is built, to receive its own fields.
     */
    fun inject(application: PriravikApplication)
    /**
     * NotificationCenter, BaseJob, JobManager and WebSocketManager get their injected fields from
     * these calls; JobManager, for one, is created by ApiModule with a plain JobManager()
     * constructor.
     */
    fun inject(notificationCenter: NotificationCenter)
    fun inject(baseJob: BaseJob)
    fun inject(jobManager: JobManager)
    fun inject(webSocketManager: WebSocketManager)
    fun inject(extraOptionsPanel: ExtraOptionsPanel)
    /**
     * An inject method fills only the fields visible on its declared parameter type, so a subclass
     * with fields of its own needs its own method, as CancelReasonDialogFragment has next to
     * BaseDialogFragment.
     */
    fun inject(baseDialogFragment: BaseDialogFragment)
    fun inject(cancelReasonDialogFragment: CancelReasonDialogFragment)
    fun inject(fragment: PaymentDetailsFragment)
    fun inject(fragment: ReplenishAccountFragment)
    /**
     * Adapters fill their fields here too; RideListAdapter and RideListAdapter2 are separate
     * types, so each needs its own method.
     */
    fun inject(rideListAdapter: RideListAdapter)
    fun inject(rideListAdapter2: RideListAdapter2)
    fun inject(favoritesAdapter: FavoritesAdapter)
    fun inject(routePointAdapter: RoutePointAdapter)
    fun inject(ticketMessagesAdapter: TicketMessagesAdapter)
    /**
     * Broadcast receivers are instantiated by Android, so calling inject is how they get their
     * fields.
     */
    fun inject(receiver: NotificationCancelledBroadcastReceiver)
    fun inject(receiver: SmsBroadcastReceiver)
    /**
     * These activities inject straight from the application graph, with no screen component of
     * their own.
     */
    fun inject(activity: AddressSearchActivity)
    fun inject(activity: AddressEditActivity)
    fun inject(activity: FullScreenMapActivity)
    fun inject(activity: ChatActivity)
    fun inject(activity: ConfirmDriverActivity)
    fun inject(activity: EditRideActivity)
    fun inject(activity: PreferencesActivity)
    fun inject(activity: PromoCodeActivity)
    /**
     * PushService is started by the system as well, so it injects itself.
     */
    fun inject(service: PushService)
    fun inject(receiver: InstallReferrerReceiver)
    fun inject(activity: PaymentAccountActivity)

    /**
     * Kotlin's operator plus lets a caller write appComponent + ActivityModule(this); each call
     * yields a new child component for that module instance.
     */
    operator fun plus(module: ActivityModule): ActivityComponent
    operator fun plus(module: FragmentModule): FragmentComponent
    operator fun plus(module: ServiceModule): ServiceComponent
    operator fun plus(module: BottomSheetModule): BottomSheetComponent

    /**
     * Screen-specific modules; each returns the component serving one screen's bindings, e.g. the
     * OrderPresenter from OrderFragmentModule.
     */
    operator fun plus(module: SplashActivityModule): SplashActivityComponent
    operator fun plus(module: LoginActivityModule): LoginActivityComponent
    operator fun plus(module: MainActivityV2Module): MainActivityV2Component
    operator fun plus(module: OrderFragmentModule): OrderFragmentComponent
    operator fun plus(module: FavoritesFragmentModule): FavoritesFragmentComponent
    operator fun plus(module: MenuFragmentModule): MenuFragmentComponent
    operator fun plus(module: TripsFragmentModule): TripsFragmentComponent
    operator fun plus(module: CitiesActivityModule): CitiesActivityComponent
    operator fun plus(module: PaymentsActivityModule): PaymentsActivityComponent
    operator fun plus(module: FeedBackActivityModule): FeedBackActivityComponent
    operator fun plus(module: FavoriteActivityModule): FavoriteActivityComponent
    operator fun plus(module: TariffsActivityModule): TariffsActivityComponent
    operator fun plus(module: ViewRideActivityModule): ViewRideActivityComponent
    /**
     * ProfileModule carries one ProfileActivity, so this child component is tied to that single
     * profile screen instance.
     */
    operator fun plus(module: ProfileModule): ProfileActivityComponent
    /**
     * Named methods doing the same job as plus for these modules; callers invoke them by name
     * instead of with the + operator.
     */
    fun createTicketActivityComponent(module: TicketActivityModule): TicketActivityComponent
    fun createAboutActivityComponent(module: AboutActivityModule): AboutActivityComponent
    fun createMeetPointComponent(module: MeetPointActivityModule): MeetPointComponent
}
