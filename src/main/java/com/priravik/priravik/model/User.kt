package com.priravik.priravik.model

/**
 * The app's account: the phone it logs in with, the SMS code and key of that login, the server's auth
 * key, the call centre's number and the city orders are made in.
 */
data class User(
    var phone: String = "",
    var code: String? = null,
    var key: String? = null,
    var authKey: String = "",
    var password: String = "",
    var callCentre: String = "",
    var activeOrderInfo: ActiveOrderInfo = ActiveOrderInfo()
) {
    /**
     * The account's part of every request: its phone, the server's auth key and the city.
     */
    fun toParams(): Map<String, String> =
        mapOf("phone" to phone, "key" to authKey, "city" to activeOrderInfo.cityId.toString())

    /**
     * cityId and placeId are -1 until a city is set. In that case toParams sends "city" as "-1".
     */
    data class ActiveOrderInfo(
        val countryName: String = "",
        val countryMcc: String = "",
        val cityName: String = "",
        val cityId: Int = -1,
        val placeId: Int = -1
    )
}
