/*
 * The states of order creation that OrderView.onChangeOrderState receives.
 */
package com.priravik.priravik.feature.main.order

enum class OrderState { CREATING, CREATED, CANCELLED }
