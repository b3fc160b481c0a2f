/*
 * Maps each server method the client calls to the exact name used as the last URL segment. ApiImpl
 * appends getPath to the host that HostManager chooses to build the request URL. For a non-2xx
 * answer it puts getMethod in front of the status in the error it raises, so both accessors yield
 * the same string.
 */
package com.priravik.priravik.api;

/**
 * The server's methods. Each path is the method's name under "Services/Public.svc/", the last
 * segment of the request URL.
 */
public enum Action {
    /**
     * The string, not the constant's name, goes on the wire verbatim, so it must match the
     * server's spelling and case; renaming a constant leaves requests unchanged.
     */
    ACCOUNT_MOVEMENTS("AccountMovements"),
    ACQUIRING_ADD_PAY("AcquiringAddPay"),
    ACTIVATE_PROMO("ActivatePromo"),
    ADD_WAIT_TIME("AddWaitTime"),
    ADRESSES_EX("AdressesEx"),
    ALFA_CREATE_BINDING("AlfaCreateBinding"),
    ALFA_DELETE_BINDING("AlfaDeleteBinding"),
    BANK_CARDS("BankCards"),
    CALCULATE("Calculate"),
    CALCULATE_PRICES("CalculatePrices"),
    CALL_TO_DRIVER("CallToDriver"),
    CANCEL_ORDER("CancelOrder"),
    CANCEL_REASONS("CancelReasons"),
    CHAT_MESSAGES("ChatMessages"),
    CLEAR_HISTORY_ADDRESSES("ClearHistoryAddresses"),
    CLIENT_GO_OUT("ClientGoOut"),
    CONFIRM_DRIVER("ConfirmDriver"),
    COUNTRIES("Countries"),
    DELETE_FAVORITES("DeleteFavorites"),
    FAVORITES("Favorites"),
    FAVORITE_SET_ORDER("FavoriteSetOrder"),
    GET_CITY_BY_COORD("GetCityByCoord"),
    GET_MEET_POINTS("GetMeetPoints"),
    GET_MY_PROMO("GetMyPromo"),
    GET_TARIFF_DESCRIPTION("GetTariffDescription"),
    HELLO("Hello"),
    HISTORY_DELETE("HistoryDelete"),
    MAKE_ORDER("MakeOrder"),
    MARKER_COLORS("MarkerColors"),
    NEAR_DRIVERS("NearDrivers"),
    NOTIFY("Notify"),
    ORDER_SET("OrderSet"),
    PAYMENT_METHODS("PaymentMethods"),
    PING("Ping"),
    REPLENISHMENT_INFO("ReplenishmentInfo"),
    SAVE_FAVORITE("SaveFavorite"),
    SAVE_ORDER_REVIEW_POST("SaveOrderReviewPost"),
    SAVE_PROFILE("SaveProfile"),
    SEND_CHAT_MESSAGE("SendChatMessage"),
    SEND_CODE("SendCode"),
    SEND_CODE_TYPES("SendCodeTypes"),
    SEND_INSTALL_REFERRER("SendInstallReferrer"),
    SEND_MESSAGE("SendMessage"),
    SEND_RECEIPT("SendReceipt"),
    SEND_TOKEN("SendToken"),
    SETTINGS("Settings"),
    SET_DEFAULT_BANK_CARD("SetDefaultBankCard"),
    SET_MESSAGE_STATUS("SetMessageStatus"),
    SET_SERVICES("SetServices"),
    /**
     * ApiImpl sends STATUS without parameters for the list of trips, and with an id parameter for
     * one trip, taking the first element of the same list.
     */
    STATUS("Status"),
    TICKETS("Tickets"),
    TICKET_MESSAGES("TicketMessages"),
    TICKET_TYPES("TicketTypes"),
    TRACK_ORDER("TrackOrder"),
    VALIDATE_POINT("ValidatePoint");

    private final String path;

    Action(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The server method's name, as reported for a failed request.
     */
    public String getMethod() {
        // Returns path as is, so a failed Calculate call is reported as "Calculate: " followed by
        // the HTTP status.
        return path;
    }
}
