/*
 * Exception carrying an optional user and response; its message comes from the response, otherwise
 * null.
 */
package com.priravik.priravik.exceptions

import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.User

open class AuthException(val user: User? = null, val loginResponse: ConfigResponse? = null) : Exception(loginResponse?.message)
