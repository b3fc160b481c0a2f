/*
 * Builds a lookup table, once at class load, that tells greenrobot EventBus which handler methods
 * each listed activity or fragment has, so the bus need not scan those classes' methods when they
 * register. The static block fills the shared map through addSubscriberInfo with one
 * SimpleSubscriberInfo per subscriber class, and from then on getSubscriberInfo answers the bus's
 * per-class queries from that map. Each handler entry names a method, the event class it takes and
 * its delivery thread, always the Android main thread here. Five-argument entries also give a
 * priority of 0 and a sticky flag.
 */
package com.priravik.priravik.eventbus;

import com.priravik.priravik.events.PaymentResultRequestFailed;
import com.priravik.priravik.events.PaymentResultRequest;
import com.priravik.priravik.events.RecordListRequest;
import com.priravik.priravik.events.StringListRequest;
import com.priravik.priravik.events.ItemRequestFailed;
import com.priravik.priravik.events.ItemRequest;
import com.priravik.priravik.events.GetNearDriversErrorEvent;
import com.priravik.priravik.events.GetNearDriversEvent;
import com.priravik.priravik.events.HandlerListRequestFailed;
import com.priravik.priravik.events.HandlerListRequest;
import com.priravik.priravik.events.TextRequestFailed;
import com.priravik.priravik.events.TextRequest;
import com.priravik.priravik.events.ItemHandlerRequestFailed;
import com.priravik.priravik.events.ItemHandlerRequest;
import com.priravik.priravik.events.KeyValueItemSelectedEvent;
import com.priravik.priravik.events.OpenBrowserEvent;
import com.priravik.priravik.events.ItemHolder;
import com.priravik.priravik.events.ItemTypeRequestFailed;
import com.priravik.priravik.events.ItemTypeRequest;
import com.priravik.priravik.events.HandlerRequestFailed;
import com.priravik.priravik.events.HandlerRequest;
import com.priravik.priravik.events.ItemOwnerRequestFailed;
import com.priravik.priravik.events.ItemOwnerRequest;
import com.priravik.priravik.events.ItemFlagRequestFailed;
import com.priravik.priravik.events.ItemFlagRequest;
import com.priravik.priravik.events.ItemNoticeFailed;
import com.priravik.priravik.events.ItemNotice;
import com.priravik.priravik.events.ListedItemRequestFailed;
import com.priravik.priravik.events.ListedItemRequest;
import com.priravik.priravik.events.ServiceDialogEvent;
import com.priravik.priravik.events.ItemUpdateFailed;
import com.priravik.priravik.events.ItemUpdate;
import com.priravik.priravik.events.ItemEventFailed;
import com.priravik.priravik.events.ItemEvent;
import com.priravik.priravik.events.SmsReceiveEvent;
import com.priravik.priravik.events.CopyableRequestFailed;
import com.priravik.priravik.events.CopyableRequest;
import com.priravik.priravik.events.FlagRequestFailed;
import com.priravik.priravik.events.StringListRequestFailed;
import com.priravik.priravik.events.FlagRequest;
import com.priravik.priravik.events.ItemIdRequest;
import com.priravik.priravik.events.PaymentResultUpdateFailed;
import com.priravik.priravik.events.PaymentResultUpdate;
import com.priravik.priravik.events.EntityRequestFailed;
import com.priravik.priravik.events.EntityRequest;
import com.priravik.priravik.events.EntryMapRequestFailed;
import com.priravik.priravik.events.EntryMapRequest;
import com.priravik.priravik.events.IdHolder;
import com.priravik.priravik.events.ItemIdResult;
import com.priravik.priravik.events.IdUpdate;
import com.priravik.priravik.events.ItemIdUpdate;
import com.priravik.priravik.events.ItemListRequestFailed;
import com.priravik.priravik.events.ItemListRequest;
import com.priravik.priravik.events.RouteRequestFailed;
import com.priravik.priravik.events.RouteRequest;
import com.priravik.priravik.events.ModelListRequestFailed;
import com.priravik.priravik.events.ModelListRequest;
import com.priravik.priravik.events.ObjectListRequestFailed;
import com.priravik.priravik.events.ObjectListRequest;
import com.priravik.priravik.events.RecordListRequestFailed;
import com.priravik.priravik.events.ItemResultFailed;
import com.priravik.priravik.events.ItemResult;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.ui.activities.AddressEditActivity;
import com.priravik.priravik.ui.activities.AddressSearchActivity;
import com.priravik.priravik.ui.activities.BaseActivity;
import com.priravik.priravik.ui.activities.BaseTariffsActivity;
import com.priravik.priravik.ui.activities.ChatActivity;
import com.priravik.priravik.ui.activities.ConfirmDriverActivity;
import com.priravik.priravik.ui.activities.EditRideActivity;
import com.priravik.priravik.ui.activities.FullScreenMapActivity;
import com.priravik.priravik.ui.activities.LoginActivity;
import com.priravik.priravik.ui.activities.PromoCodeActivity;
import com.priravik.priravik.ui.activities.ReviewRideActivity;
import com.priravik.priravik.ui.activities.TariffDescriptionActivity;
import com.priravik.priravik.ui.activities.ViewRideActivity;
import com.priravik.priravik.ui.activities.WebViewActivity;
import com.priravik.priravik.ui.fragments.CancelReasonDialogFragment;
import com.priravik.priravik.ui.fragments.PaymentDetailsFragment;
import com.priravik.priravik.ui.fragments.RidesFragment;
import com.priravik.priravik.ui.fragments.PaymentHistoryFragment;
import com.priravik.priravik.ui.fragments.ReplenishAccountFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Maps subscriber classes to their event handler methods.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class and written only during static initialisation, so any
     * thread that later calls getSubscriberInfo sees the fully built map.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    /**
     * Keys on the class the info describes, so a second entry for the same class would replace the
     * first; each class below is added once.
     */
    private static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    static {
        // Arguments are the subscriber class, true as the superclass-check flag, and the handler
        // array. Three-argument SubscriberMethodInfo entries mean priority 0 and not sticky, and
        // the five-argument ones here all pass 0 and true. Of ViewRideActivity's 19 handlers, 15
        // are sticky. If a HandlerRequest was posted sticky before the activity registers,
        // onRideStatusEvent gets the latest one at registration, but onPayCommandSelectedEvent
        // only sees ItemHolder events posted while the activity is registered.
        addSubscriberInfo(new SimpleSubscriberInfo(ViewRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onServicesDialogEvent", ServiceDialogEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onHistoryDeleteEvent", ItemHandlerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onHistoryDeleteErrorEvent", ItemHandlerRequestFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onKeyValueItemClickEvent", KeyValueItemSelectedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCancelOrderEvent", ItemIdResult.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCancelOrderErrorEvent", IdHolder.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewEvent", ItemFlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewErrorEvent", ItemFlagRequestFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendReceiptEvent", ListedItemRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendReceiptErrorEvent", ListedItemRequestFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAddWaitTimeEvent", ItemIdRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAddWaitTimeErrorEvent", com.priravik.priravik.events.IdRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onRideStatusEvent", HandlerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onRideStatusErrorEvent", HandlerRequestFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderEvent", CopyableRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderErrorEvent", CopyableRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSetServicesEvent", ItemEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSetServicesErrorEvent", ItemEventFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onPayCommandSelectedEvent", ItemHolder.class, ThreadMode.MAIN)}));
        // Each method name is resolved on the class with the listed event type as its single
        // parameter. Renaming a handler or changing its parameter type needs the same change here,
        // or registering the class fails. Like many pairs here, the success handler is sticky and
        // the error handler is not, so an EntryMapRequestFailed posted before registration is
        // missed, while a sticky EntryMapRequest is still delivered.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseTariffsActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCalculatePricesEvent", EntryMapRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCalculatePricesErrorEvent", EntryMapRequestFailed.class, ThreadMode.MAIN)}));
        // TextRequest is also indexed for TariffDescriptionActivity under another method name.
        // Dispatch goes by event type, not by method name, so one posted TextRequest reaches both
        // onSendActionEvent and onGetTariffDescriptionEvent when both classes are registered.
        addSubscriberInfo(new SimpleSubscriberInfo(WebViewActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAlfaBindingEvent", PaymentResultUpdate.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAlfaBindingErrorEvent", PaymentResultUpdateFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSendActionEvent", TextRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendActionErrorEvent", TextRequestFailed.class, ThreadMode.MAIN, 0, true)}));
        // Neither handler is sticky, so ItemIdUpdate or IdUpdate events posted while
        // ConfirmDriverActivity is not registered are never delivered to it.
        addSubscriberInfo(new SimpleSubscriberInfo(ConfirmDriverActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onClientGoesOutEvent", ItemIdUpdate.class, ThreadMode.MAIN), new SubscriberMethodInfo("onClientGoesOutErrorEvent", IdUpdate.class, ThreadMode.MAIN)}));
        // When the bus walks up from a registered subclass of BaseActivity, it also finds this
        // entry, so onOpenBrowserEvent need not be repeated in that subclass's own entry.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onOpenBrowserEvent", OpenBrowserEvent.class, ThreadMode.MAIN, 0, true)}));
        // SmsReceiveEvent is not sticky, so LoginActivity receives it only while registered.
        addSubscriberInfo(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSmsReceiveEvent", SmsReceiveEvent.class, ThreadMode.MAIN)}));
        // The save pair is sticky but the price pair is not. A price result posted while
        // EditRideActivity is unregistered is lost, while the latest sticky ItemOwnerRequest is
        // handed over at registration.
        addSubscriberInfo(new SimpleSubscriberInfo(EditRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSaveOrderEvent", ItemOwnerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderErrorEvent", ItemOwnerRequestFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCalculateOrderPriceEvent", EntityRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCalculateOrderPriceErrorEvent", EntityRequestFailed.class, ThreadMode.MAIN)}));
        // Only the two success handlers are sticky, so an error event posted before ChatActivity
        // registers is never delivered to it, whether or not it was posted sticky.
        addSubscriberInfo(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetChatMessageEvent", RecordListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetChatMessagesErrorEvent", RecordListRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSendChatMessageEvent", ItemNotice.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendChatMessageErrorEvent", ItemNoticeFailed.class, ThreadMode.MAIN)}));
        // Both handlers are sticky, so a failure posted sticky is replayed at registration just
        // like a success.
        addSubscriberInfo(new SimpleSubscriberInfo(PaymentHistoryFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetAccountMovementsEvent", ItemListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetAccountMovementsErrorEvent", ItemListRequestFailed.class, ThreadMode.MAIN, 0, true)}));
        // Same ItemFlagRequest pair and method names as ViewRideActivity, both sticky. One posted
        // review result reaches both classes when both are registered, and each gets the latest
        // sticky one when it registers.
        addSubscriberInfo(new SimpleSubscriberInfo(ReviewRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSaveOrderReviewEvent", ItemFlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewErrorEvent", ItemFlagRequestFailed.class, ThreadMode.MAIN, 0, true)}));
        // Sticky success handler, non-sticky error handler, as in the other single-request
        // screens.
        addSubscriberInfo(new SimpleSubscriberInfo(TariffDescriptionActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetTariffDescriptionEvent", TextRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetTariffDescriptionErrorEvent", TextRequestFailed.class, ThreadMode.MAIN)}));
        // A sticky ObjectListRequest is replayed when the dialog fragment registers, but an
        // ObjectListRequestFailed posted before then is not.
        addSubscriberInfo(new SimpleSubscriberInfo(CancelReasonDialogFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetCancelReasonsEvent", ObjectListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetCancelReasonsErrorEvent", ObjectListRequestFailed.class, ThreadMode.MAIN)}));
        // Two independent request pairs on one fragment, each with a sticky success handler and a
        // non-sticky error handler.
        addSubscriberInfo(new SimpleSubscriberInfo(ReplenishAccountFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onReplenishmentInfoEvent", ItemTypeRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onReplenishmentInfoErrorEvent", ItemTypeRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAcquiringAddPayEvent", PaymentResultRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAcquiringAddPayErrorEvent", PaymentResultRequestFailed.class, ThreadMode.MAIN)}));
        // Only onValidatePointEvent is sticky. The meet-point pair sees StringListRequest results
        // only while the activity is registered.
        addSubscriberInfo(new SimpleSubscriberInfo(AddressEditActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onValidatePointEvent", FlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onValidatePointErrorEvent", FlagRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetMeetPointsEvent", StringListRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetMeetPointsErrorEvent", StringListRequestFailed.class, ThreadMode.MAIN)}));
        // The binding handlers also appear under WebViewActivity. A posted PaymentResultUpdate
        // reaches every registered subscriber of either class, and a sticky one is also delivered
        // to whichever registers later.
        addSubscriberInfo(new SimpleSubscriberInfo(PaymentDetailsFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetBankCardsEvent", ModelListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetBankCardsErrorEvent", ModelListRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSetDefaultBankCardEvent", ItemUpdate.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSetDefaultBankCardErrorEvent", ItemUpdateFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAlfaBindingEvent", PaymentResultUpdate.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAlfaBindingErrorEvent", PaymentResultUpdateFailed.class, ThreadMode.MAIN)}));
        // The tracking pair matches ViewRideActivity's, including the non-sticky error handler, so
        // one posted CopyableRequest reaches both classes when both are registered.
        addSubscriberInfo(new SimpleSubscriberInfo(FullScreenMapActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onTrackOrderEvent", CopyableRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderErrorEvent", CopyableRequestFailed.class, ThreadMode.MAIN)}));
        // onPromoCodeErrorEvent is sticky while onGetMyPromoCodeErrorEvent is not. Of the two
        // failures, only an ItemResultFailed posted sticky before registration is replayed to the
        // activity.
        addSubscriberInfo(new SimpleSubscriberInfo(PromoCodeActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onPromoCodeEvent", ItemResult.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onPromoCodeErrorEvent", ItemResultFailed.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetMyPromoCodeEvent", ItemRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetMyPromoCodeErrorEvent", ItemRequestFailed.class, ThreadMode.MAIN)}));
        // Neither handler is sticky, so ride list results and failures reach RidesFragment only
        // while it is registered.
        addSubscriberInfo(new SimpleSubscriberInfo(RidesFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetRidesEvent", HandlerListRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetRidesErrorEvent", HandlerListRequestFailed.class, ThreadMode.MAIN)}));
        // Both the address pair and the nearby-driver pair use a sticky success handler and a
        // non-sticky error handler.
        addSubscriberInfo(new SimpleSubscriberInfo(AddressSearchActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetAddressesEvent", RouteRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetAddressesErrorEvent", RouteRequestFailed.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetNearDriversEvent", GetNearDriversEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetNearDriversErrorEvent", GetNearDriversErrorEvent.class, ThreadMode.MAIN)}));
        // KeyValueItemSelectedEvent is also handled by ViewRideActivity, under
        // onKeyValueItemClickEvent, and is non-sticky in both. One selection event posted while
        // both classes are registered reaches both.
        addSubscriberInfo(new SimpleSubscriberInfo(FeedBackActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onKeyValueItemSelectedEvent", KeyValueItemSelectedEvent.class, ThreadMode.MAIN)}));
    }

    /**
     * The bus calls this with the class being registered and again with each superclass it walks
     * up to. For any class that gets null, the bus falls back to scanning that class's methods by
     * reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        // Exact-class lookup, so a subclass of a listed class gets null at its own level and is
        // found here only through its indexed superclasses.
        SubscriberInfo info = subscriberInfos.get(cls);
        // Returns the stored info as it is, or null for a class not in the map; this index does no
        // further search.
        return info != null ? info : null;
    }
}
