package com.priravik.priravik.api;

/**
 * The server's methods. Each path is the method's name under "Services/Public.svc/", the last
 * segment of the request URL.
 */
public enum Action {
    ACCOUNT_MOVEMENTS("AccountMovements"),
    ACQUIRING_ADD_PAY("AcquiringAddPay"),
    ACTIVATE_PROMO("ActivatePromo"),
    ADD_WAIT_TIME("AddWaitTime"),
    ADRESSES_EX("AdressesEx"),
    ALFA_CREATE_BINDING("AlfaCreateBinding"),
    ALFA_DELETE_BINDING("AlfaDeleteBinding"),
    BANK_CARDS("BankCards"),
    CALCULATE("Calculate"),
    CANCEL_ORDER("CancelOrder"),
    CANCEL_REASONS("CancelReasons"),
    CHAT_MESSAGES("ChatMessages"),
    CLIENT_GO_OUT("ClientGoOut"),
    GET_MEET_POINTS("GetMeetPoints"),
    GET_MY_PROMO("GetMyPromo"),
    GET_TARIFF_DESCRIPTION("GetTariffDescription"),
    HISTORY_DELETE("HistoryDelete"),
    NEAR_DRIVERS("NearDrivers"),
    ORDER_SET("OrderSet"),
    PING("Ping"),
    REPLENISHMENT_INFO("ReplenishmentInfo"),
    SAVE_ORDER_REVIEW_POST("SaveOrderReviewPost"),
    SEND_CHAT_MESSAGE("SendChatMessage"),
    SEND_RECEIPT("SendReceipt"),
    SET_DEFAULT_BANK_CARD("SetDefaultBankCard"),
    SET_MESSAGE_STATUS("SetMessageStatus"),
    SET_SERVICES("SetServices"),
    STATUS("Status"),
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
        return path;
    }
}
