package com.priravik.priravik.feature.login

import com.priravik.priravik.model.AddressOption
import com.priravik.priravik.model.ConfigResponse

interface LoginPresenter {
    /**
     * The key of the last code sent; it goes with the code into the login.
     */
    var key: String?

    /**
     * The ways the code can be sent.
     */
    var types: MutableList<AddressOption>

    /**
     * Null when no code has been sent and no type is marked default.
     */
    fun getLastType(): AddressOption?

    fun getConfig(): ConfigResponse?

    fun start()

    /**
     * typeId may be null when the server offers no types; isDefault tells the server the type was
     * taken without the user picking it.
     */
    fun requestCode(phone: String, typeId: String?, isDefault: Boolean)
}
