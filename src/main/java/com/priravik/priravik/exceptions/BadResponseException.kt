/*
 * IllegalStateException naming the failed action and the received status code, stating that codes
 * below 300 are expected.
 */
package com.priravik.priravik.exceptions

import com.priravik.priravik.api.Action
import io.ktor.http.HttpStatusCode

class BadResponseException(
    val action: Action,
    val statusCode: HttpStatusCode,
) : IllegalStateException(
    "Request - ${action.name}. Received bad status code: $statusCode. Expected status code < 300."
)
