package com.priravik.priravik.events

/**
 * The login code read from an incoming SMS.
 */
class SmsReceiveEvent(val code: String)
