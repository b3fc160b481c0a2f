package com.priravik.priravik.eventbus;

import com.priravik.priravik.events.AcquiringAddPayErrorEvent;
import com.priravik.priravik.events.AcquiringAddPayEvent;
import com.priravik.priravik.events.RecordListRequest;
import com.priravik.priravik.events.StringListRequest;
import com.priravik.priravik.events.GetMyPromoCodeErrorEvent;
import com.priravik.priravik.events.ItemRequest;
import com.priravik.priravik.events.GetNearDriversErrorEvent;
import com.priravik.priravik.events.GetNearDriversEvent;
import com.priravik.priravik.events.GetRidesErrorEvent;
import com.priravik.priravik.events.HandlerListRequest;
import com.priravik.priravik.events.GetTariffDescriptionErrorEvent;
import com.priravik.priravik.events.TextRequest;
import com.priravik.priravik.events.HistoryDeleteErrorEvent;
import com.priravik.priravik.events.ItemHandlerRequest;
import com.priravik.priravik.events.KeyValueItemSelectedEvent;
import com.priravik.priravik.events.OpenBrowserEvent;
import com.priravik.priravik.events.ItemHolder;
import com.priravik.priravik.events.ReplenishmentInfoErrorEvent;
import com.priravik.priravik.events.ItemTypeRequest;
import com.priravik.priravik.events.RideStatusErrorEvent;
import com.priravik.priravik.events.HandlerRequest;
import com.priravik.priravik.events.SaveOrderErrorEvent;
import com.priravik.priravik.events.ItemOwnerRequest;
import com.priravik.priravik.events.SaveOrderReviewErrorEvent;
import com.priravik.priravik.events.ItemFlagRequest;
import com.priravik.priravik.events.SendActionErrorEvent;
import com.priravik.priravik.events.SendActionEvent;
import com.priravik.priravik.events.SendChatMessageErrorEvent;
import com.priravik.priravik.events.SendChatMessageEvent;
import com.priravik.priravik.events.SendReceiptErrorEvent;
import com.priravik.priravik.events.ListedItemRequest;
import com.priravik.priravik.events.ServiceDialogEvent;
import com.priravik.priravik.events.SetDefaultBankCardErrorEvent;
import com.priravik.priravik.events.SetDefaultBankCardEvent;
import com.priravik.priravik.events.SetServicesErrorEvent;
import com.priravik.priravik.events.SetServicesEvent;
import com.priravik.priravik.events.SmsReceiveEvent;
import com.priravik.priravik.events.TrackOrderErrorEvent;
import com.priravik.priravik.events.CopyableRequest;
import com.priravik.priravik.events.ValidatePointErrorEvent;
import com.priravik.priravik.events.FlagRequest;
import com.priravik.priravik.events.ItemIdRequest;
import com.priravik.priravik.events.AlfaBindingErrorEvent;
import com.priravik.priravik.events.AlfaBindingEvent;
import com.priravik.priravik.events.CalculateOrderPriceErrorEvent;
import com.priravik.priravik.events.EntityRequest;
import com.priravik.priravik.events.CalculatePricesErrorEvent;
import com.priravik.priravik.events.EntryMapRequest;
import com.priravik.priravik.events.IdHolder;
import com.priravik.priravik.events.CancelOrderEvent;
import com.priravik.priravik.events.ClientGoesOutErrorEvent;
import com.priravik.priravik.events.ClientGoesOutEvent;
import com.priravik.priravik.events.GetAccountMovementsErrorEvent;
import com.priravik.priravik.events.ItemListRequest;
import com.priravik.priravik.events.GetAddressesErrorEvent;
import com.priravik.priravik.events.RouteRequest;
import com.priravik.priravik.events.GetBankCardsErrorEvent;
import com.priravik.priravik.events.ModelListRequest;
import com.priravik.priravik.events.GetCancelReasonsErrorEvent;
import com.priravik.priravik.events.ObjectListRequest;
import com.priravik.priravik.events.GetChatMessagesErrorEvent;
import com.priravik.priravik.events.PromoCodeErrorEvent;
import com.priravik.priravik.events.PromoCodeEvent;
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
     * Keyed by the exact subscriber class. EventBus looks up each class separately when it walks a
     * subscriber's hierarchy, so a subclass with no entry of its own falls back to reflection for
     * its own methods.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    /**
     * A second entry for the same subscriber class replaces the first; a class's handlers must all
     * sit in one SimpleSubscriberInfo.
     */
    private static void addSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    static {
        // The method names and event types must match the subscriber's handler signatures exactly.
        // EventBus resolves each name reflectively with the given event type as the single
        // parameter, so a renamed handler or changed parameter type fails at registration time,
        // not at compile time. The true second argument to SimpleSubscriberInfo tells EventBus to
        // keep scanning superclasses, so handlers declared in BaseActivity are still found for
        // this activity. The four-argument form of SubscriberMethodInfo here, for example on
        // onKeyValueItemClickEvent, means priority 0 and not sticky; only the five-argument
        // entries ending in true receive the last sticky event on registration.
        addSubscriberInfo(new SimpleSubscriberInfo(ViewRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onServicesDialogEvent", ServiceDialogEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onHistoryDeleteEvent", ItemHandlerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onHistoryDeleteErrorEvent", HistoryDeleteErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onKeyValueItemClickEvent", KeyValueItemSelectedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCancelOrderEvent", CancelOrderEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCancelOrderErrorEvent", IdHolder.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewEvent", ItemFlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewErrorEvent", SaveOrderReviewErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendReceiptEvent", ListedItemRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendReceiptErrorEvent", SendReceiptErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAddWaitTimeEvent", ItemIdRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAddWaitTimeErrorEvent", com.priravik.priravik.events.IdRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onRideStatusEvent", HandlerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onRideStatusErrorEvent", RideStatusErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderEvent", CopyableRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderErrorEvent", TrackOrderErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSetServicesEvent", SetServicesEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSetServicesErrorEvent", SetServicesErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onPayCommandSelectedEvent", ItemHolder.class, ThreadMode.MAIN)}));
        // Only the calculate-prices result is sticky here, so a result posted before registration
        // is still delivered, while an error posted earlier is not replayed.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseTariffsActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCalculatePricesEvent", EntryMapRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCalculatePricesErrorEvent", CalculatePricesErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(WebViewActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAlfaBindingEvent", AlfaBindingEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAlfaBindingErrorEvent", AlfaBindingErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSendActionEvent", SendActionEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendActionErrorEvent", SendActionErrorEvent.class, ThreadMode.MAIN, 0, true)}));
        addSubscriberInfo(new SimpleSubscriberInfo(ConfirmDriverActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onClientGoesOutEvent", ClientGoesOutEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onClientGoesOutErrorEvent", ClientGoesOutErrorEvent.class, ThreadMode.MAIN)}));
        // BaseActivity has its own entry because EventBus asks the index for each class in the
        // hierarchy; without it, onOpenBrowserEvent on the base class would be found only through
        // reflection.
        addSubscriberInfo(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onOpenBrowserEvent", OpenBrowserEvent.class, ThreadMode.MAIN, 0, true)}));
        addSubscriberInfo(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSmsReceiveEvent", SmsReceiveEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(EditRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSaveOrderEvent", ItemOwnerRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderErrorEvent", SaveOrderErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onCalculateOrderPriceEvent", EntityRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCalculateOrderPriceErrorEvent", CalculateOrderPriceErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetChatMessageEvent", RecordListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetChatMessagesErrorEvent", GetChatMessagesErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSendChatMessageEvent", SendChatMessageEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSendChatMessageErrorEvent", SendChatMessageErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(PaymentHistoryFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetAccountMovementsEvent", ItemListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetAccountMovementsErrorEvent", GetAccountMovementsErrorEvent.class, ThreadMode.MAIN, 0, true)}));
        // ViewRideActivity lists the same two review handlers. Each class needs its own entry, and
        // a sticky event stays available to both until it is removed.
        addSubscriberInfo(new SimpleSubscriberInfo(ReviewRideActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSaveOrderReviewEvent", ItemFlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSaveOrderReviewErrorEvent", SaveOrderReviewErrorEvent.class, ThreadMode.MAIN, 0, true)}));
        addSubscriberInfo(new SimpleSubscriberInfo(TariffDescriptionActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetTariffDescriptionEvent", TextRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetTariffDescriptionErrorEvent", GetTariffDescriptionErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(CancelReasonDialogFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetCancelReasonsEvent", ObjectListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetCancelReasonsErrorEvent", GetCancelReasonsErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(ReplenishAccountFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onReplenishmentInfoEvent", ItemTypeRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onReplenishmentInfoErrorEvent", ReplenishmentInfoErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAcquiringAddPayEvent", AcquiringAddPayEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAcquiringAddPayErrorEvent", AcquiringAddPayErrorEvent.class, ThreadMode.MAIN)}));
        // The same error event type is routed to two handlers. A single post of
        // ValidatePointErrorEvent invokes both onValidatePointErrorEvent and
        // onGetMeetPointsErrorEvent.
        addSubscriberInfo(new SimpleSubscriberInfo(AddressEditActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onValidatePointEvent", FlagRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onValidatePointErrorEvent", ValidatePointErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetMeetPointsEvent", StringListRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetMeetPointsErrorEvent", ValidatePointErrorEvent.class, ThreadMode.MAIN)}));
        // The binding handlers also appear under WebViewActivity. A posted AlfaBindingEvent
        // reaches every registered subscriber of either class, and a sticky one is also delivered
        // to whichever registers later.
        addSubscriberInfo(new SimpleSubscriberInfo(PaymentDetailsFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetBankCardsEvent", ModelListRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetBankCardsErrorEvent", GetBankCardsErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onSetDefaultBankCardEvent", SetDefaultBankCardEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onSetDefaultBankCardErrorEvent", SetDefaultBankCardErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAlfaBindingEvent", AlfaBindingEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onAlfaBindingErrorEvent", AlfaBindingErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(FullScreenMapActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onTrackOrderEvent", CopyableRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onTrackOrderErrorEvent", TrackOrderErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(PromoCodeActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onPromoCodeEvent", PromoCodeEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onPromoCodeErrorEvent", PromoCodeErrorEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetMyPromoCodeEvent", ItemRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetMyPromoCodeErrorEvent", GetMyPromoCodeErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(RidesFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetRidesEvent", HandlerListRequest.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetRidesErrorEvent", GetRidesErrorEvent.class, ThreadMode.MAIN)}));
        addSubscriberInfo(new SimpleSubscriberInfo(AddressSearchActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onGetAddressesEvent", RouteRequest.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetAddressesErrorEvent", GetAddressesErrorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onGetNearDriversEvent", GetNearDriversEvent.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("onGetNearDriversErrorEvent", GetNearDriversErrorEvent.class, ThreadMode.MAIN)}));
        // The delivery mode is MAIN, so the handler runs on the main thread; when posting from the
        // main thread it is invoked synchronously.
        addSubscriberInfo(new SimpleSubscriberInfo(FeedBackActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onKeyValueItemSelectedEvent", KeyValueItemSelectedEvent.class, ThreadMode.MAIN)}));
    }

    /**
     * EventBus calls this for each class it registers and for each superclass while scanning. A
     * null return makes it fall back to reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        SubscriberInfo info = subscriberInfos.get(cls);
        // The conditional returns the map value unchanged, so an unknown class yields null.
        return info != null ? info : null;
    }
}
