package com.priravik.priravik.exceptions

/**
 * Thrown when a host answers the ping with a redirect (3xx); redirectUrl is its Location header.
 */
class PingRedirectException(
    statusCode: Int,
    val redirectUrl: String?,
) : Exception(
    "Ping redirected with status code $statusCode to $redirectUrl"
)
