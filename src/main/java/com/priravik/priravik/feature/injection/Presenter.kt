/*
 * Base presenter whose coroutines run in the supplied scope. view() returns the referenced view
 * only while it reports itself valid. Otherwise it throws CancellationException, so the calling
 * coroutine ends as cancelled instead of failing.
 */
package com.priravik.priravik.feature.injection

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.coroutines.ref.Ref

abstract class Presenter<V : BaseView>(private val ref: Ref<out V>, val scope : CoroutineScope) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    suspend fun view(): V {
        val view = ref()

        return if (view.isValidView()) {
            view
        } else {
            throw CancellationException()
        }
    }

}
