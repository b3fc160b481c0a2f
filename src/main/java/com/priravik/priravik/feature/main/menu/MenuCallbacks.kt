package com.priravik.priravik.feature.main.menu

import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.model.PromoBanner

interface MenuCallbacks : MainCallbacks {
    fun profileClick()

    /**
     * id is the id of the clicked menu row.
     */
    fun menuItemClick(id: Int)

    fun customUrlClick(item: PromoBanner)
}
