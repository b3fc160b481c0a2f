package com.priravik.priravik.di.modules

import android.content.Context
import dagger.Module
import dagger.Provides

/**
 * Carries the application context into the graph; the component builds its AnalyticsModule from
 * it.
 */
@Module
class ContextModule(private val context: Context) {

    /**
     * Unscoped, yet always the same object: the context given at construction.
     */
    @Provides
    fun provideContext(): Context = context
}
