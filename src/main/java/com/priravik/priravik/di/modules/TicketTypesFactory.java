/*
 * Builds a TicketTypesPresenter by resolving a FeedbackInteractor provider and a TicketTypesView
 * provider and passing both values to TicketTypesModule.provideTicketTypesPresenter. get() runs
 * create, createFromProviders and provideWithDeps in turn. The providers are resolved again on
 * each call and nothing is cached. A null presenter from the module raises a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.FeedbackInteractor;
import com.priravik.priravik.feature.dialog.TicketTypesPresenter;
import com.priravik.priravik.feature.dialog.TicketTypesView;

public final class TicketTypesFactory implements dagger.internal.Factory<TicketTypesPresenter>
{
    private final TicketTypesModule module;
    private final javax.inject.Provider<FeedbackInteractor> feedbackInteractorProvider;
    /**
     * Held unresolved; the view is fetched only inside createFromProviders.
     */
    private final javax.inject.Provider<TicketTypesView> ticketTypesViewProvider;

    /**
     * Stores its arguments and calls no provider.
     */
    public TicketTypesFactory(TicketTypesModule module,
                                 javax.inject.Provider<FeedbackInteractor> feedbackInteractorProvider,
                                 javax.inject.Provider<TicketTypesView> ticketTypesViewProvider)
    {

        this.module = module;
        this.feedbackInteractorProvider = feedbackInteractorProvider;
        this.ticketTypesViewProvider = ticketTypesViewProvider;
    }


    @Override
    public TicketTypesPresenter get()
    {
        return create();
    }

    public TicketTypesPresenter create()
    {
        return createFromProviders(this.module, this.feedbackInteractorProvider, this.ticketTypesViewProvider);
    }

    public static TicketTypesPresenter createFromProviders(TicketTypesModule module,
                                                                   javax.inject.Provider<FeedbackInteractor> feedbackInteractorProvider,
                                                                   javax.inject.Provider<TicketTypesView> ticketTypesViewProvider)
    {

        // The feedback interactor is resolved first, by Java's left-to-right argument evaluation;
        // if that provider throws, the view provider is not called.
        return provideWithDeps(module, feedbackInteractorProvider.get(), ticketTypesViewProvider.get());
    }


    /**
     * Static form of the constructor.
     */
    public static TicketTypesFactory newFactory(TicketTypesModule module,
                                                       javax.inject.Provider<FeedbackInteractor> feedbackInteractorProvider,
                                                       javax.inject.Provider<TicketTypesView> ticketTypesViewProvider)
    {

        return new TicketTypesFactory(module, feedbackInteractorProvider, ticketTypesViewProvider);
    }

    /**
     * Lets a caller that already holds both values build the presenter without providers.
     */
    public static TicketTypesPresenter provideWithDeps(TicketTypesModule module, FeedbackInteractor feedbackInteractor, TicketTypesView view)
    {
        return dagger.internal.Preconditions.checkNotNull(module.provideTicketTypesPresenter(feedbackInteractor, view), "Cannot return null from a non-@Nullable @Provides method");
    }
}
