/*
 * Gives the About screen its config data, which may be null.
 */
package com.priravik.priravik.feature.about

import com.priravik.priravik.model.ConfigResponse

interface AboutPresenter {

    fun getAuthData(): ConfigResponse?

}
