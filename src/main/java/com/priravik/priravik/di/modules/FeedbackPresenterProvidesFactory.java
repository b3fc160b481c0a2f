/*
 * Builds a FeedBackPresenter from a FeedbackInteractor and a FeedBackView by resolving both
 * providers and passing them to FeedBackActivityModule.provideFeedBackPresenter;
 * proxyProvidePresenter turns a null result into a NullPointerException carrying the message
 * shown.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.feature.feedback.FeedBackPresenter;
import com.priravik.priravik.feature.feedback.FeedBackView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FeedbackPresenterProvidesFactory implements Factory<FeedBackPresenter> {
    /**
     * clientProvider supplies the FeedbackInteractor and routerProvider the FeedBackView.
     */
    private final Provider<FeedbackInteractor> clientProvider;
    private final Provider<FeedBackView> routerProvider;
    private final FeedBackActivityModule module;

    public FeedbackPresenterProvidesFactory(FeedBackActivityModule module, Provider<FeedbackInteractor> clientProvider, Provider<FeedBackView> routerProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.routerProvider = routerProvider;
    }

    public static FeedbackPresenterProvidesFactory create(FeedBackActivityModule module, Provider<FeedbackInteractor> clientProvider, Provider<FeedBackView> routerProvider) {
        return new FeedbackPresenterProvidesFactory(module, clientProvider, routerProvider);
    }

    public static FeedBackPresenter provideInstance(FeedBackActivityModule module, Provider<FeedbackInteractor> clientProvider, Provider<FeedBackView> routerProvider) {
        // The interactor is resolved before the view, left to right, and both again on every call;
        // if the interactor provider throws, the view provider is never asked.
        return proxyProvidePresenter(module, clientProvider.get(), routerProvider.get());
    }

    /**
     * Usable without a factory instance when the interactor and view are already at hand.
     */
    public static FeedBackPresenter proxyProvidePresenter(FeedBackActivityModule module, FeedbackInteractor feedbackInteractor, FeedBackView feedBackView) {
        return Preconditions.checkNotNull(module.provideFeedBackPresenter(feedbackInteractor, feedBackView), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FeedBackPresenter get() {
        return provideInstance(this.module, this.clientProvider, this.routerProvider);
    }
}
