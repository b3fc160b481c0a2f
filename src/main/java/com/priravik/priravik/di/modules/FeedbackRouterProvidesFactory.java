/*
 * Exposes FeedBackActivityModule.provideFeedBackView as a Factory of FeedBackView, the type
 * FeedbackPresenterProvidesFactory takes through routerProvider; get(), provideInstance and
 * proxyProvideRouter simply delegate in turn.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.feedback.FeedBackView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedbackRouterProvidesFactory implements Factory<FeedBackView> {
    private final FeedBackActivityModule module;

    /**
     * No check is made on the module here; a null module shows up as a NullPointerException at the
     * first get() call.
     */
    public FeedbackRouterProvidesFactory(FeedBackActivityModule module) {
        this.module = module;
    }

    public static FeedbackRouterProvidesFactory create(FeedBackActivityModule module) {
        return new FeedbackRouterProvidesFactory(module);
    }

    public static FeedBackView provideInstance(FeedBackActivityModule module) {
        return proxyProvideRouter(module);
    }

    public static FeedBackView proxyProvideRouter(FeedBackActivityModule module) {
        // provideFeedBackView must not return null; a null throws here with this message.
        return Preconditions.checkNotNull(module.provideFeedBackView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FeedBackView get() {
        return provideInstance(this.module);
    }
}
