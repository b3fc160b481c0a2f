/*
 * Supplies the feedback screen's bindings: the FeedBackActivity is exposed as FeedBackView and
 * passed, with a FeedbackInteractor, into FeedBackPresenterImpl.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.FeedBackPresenter
import com.priravik.priravik.feature.feedback.FeedBackPresenterImpl
import com.priravik.priravik.feature.feedback.FeedBackView
import dagger.Module
import dagger.Provides

@Module
class FeedBackActivityModule(private val feedBackView: FeedBackActivity) {

    @Provides
    fun provideFeedBackView(): FeedBackView = feedBackView

    /**
     * Unscoped, so a new presenter is created on each request; its view argument is the activity
     * returned by provideFeedBackView.
     */
    @Provides
    fun provideFeedBackPresenter(
        feedbackInteractor: FeedbackInteractor,
        view: FeedBackView
    ): FeedBackPresenter = FeedBackPresenterImpl(feedbackInteractor, view)
}
