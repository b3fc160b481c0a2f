/*
 * Declares the main screen's analytics hooks and holds no logic; callers hand over what each event
 * needs, such as the config, the user, a tab or menu id, a city or a promo banner. Four methods
 * share one shape, a nullable user plus a listenerId.
 */
package com.priravik.priravik.feature.analytics

import android.app.Activity
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.PromoBanner
import com.priravik.priravik.model.User

/**
 * Analytics of the main screen: user info, tabs, menu, the suggested-city dialog and exit.
 */
interface MainActivityAnalytics {

    fun onAuthData(loginResponse: ConfigResponse?)

    fun onLogin(screen: String)

    fun setUser(context: Activity, user: User?)

    fun init()

    fun onTab(itemId: Int)

    fun onTabSelected(itemId: Int)

    fun onPositive(user: User?, listenerId: Int)

    fun onNegative(user: User?, listenerId: Int)

    fun onNeutral(user: User?, listenerId: Int)

    fun onCancel(user: User?, listenerId: Int)

    fun onCitiesOpen()

    /**
     * Takes the same city and fromPoint pair that AuthView.suggestCity receives.
     */
    fun onTripClick(user: User?, city: City, fromPoint: Boolean)

    fun onMenuItemClick(id: Int)

    fun onPromoBanner(item: PromoBanner)

    fun onExitConfirm()

    fun onExitDialog()

    fun onProfileClick()

    fun onExit()
}
