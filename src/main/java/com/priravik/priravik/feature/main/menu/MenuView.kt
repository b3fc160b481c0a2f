/*
 * View callback that receives refreshed config data from the menu presenter.
 */
package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.ConfigResponse

interface MenuView : BaseView {
    fun updateView(loginResponse: ConfigResponse)
}
