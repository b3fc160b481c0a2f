package com.priravik.priravik.domain.interactor

/**
 * Result of checking an order before it is sent; code is what analytics receive.
 */
enum class MakeOrderResultType(val code: Int) {
    /**
     * These codes go to analytics, so existing values should keep their numbers.
     */
    OK(0),
    SOURCE_EMPTY(1),
    SOURCE_COMMENT_EMPTY(2),
    DESTINATION_EMPTY(3),
    TARIFF_NOT_SET(4),
    OTHER_PHONE_INVALID(5),
    PAYMENT_NOT_ACTIVE(6),
    ORDER_COMMENT_EMPTY(7),
    SUGGEST_OPTION(8)
}
