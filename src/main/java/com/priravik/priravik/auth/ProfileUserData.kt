package com.priravik.priravik.auth

import com.priravik.priravik.model.ConfigResponse

/**
 * The editable profile fields, first taken from the login response.
 */
class ProfileUserData(loginResponse: ConfigResponse) {
    /**
     * Each value is read once at construction; later changes to loginResponse do not reach these
     * fields.
     */
    var surname: String? = loginResponse.surname
    var name: String? = loginResponse.name
    var patronymic: String? = loginResponse.patronymic
    var birth: String? = loginResponse.birth
    var email: String? = loginResponse.email
}
