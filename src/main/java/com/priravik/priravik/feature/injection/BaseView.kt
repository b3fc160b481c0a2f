/*
 * Combines ViewError, a coroutine scope and the validity check that Presenter.view() relies on.
 */
package com.priravik.priravik.feature.injection

import kotlinx.coroutines.CoroutineScope

interface BaseView : ViewError, CoroutineScope {

    fun isValidView(): Boolean

}
