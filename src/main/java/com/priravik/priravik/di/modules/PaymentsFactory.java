/*
 * Produces a PaymentsPresenter from the PaymentsActivityModule, given a PaymentsInteractor and a
 * PaymentsView. The instance holds the module and two providers. get() reaches the static
 * provide(), which resolves the interactor and then the view and passes both to provideInstance.
 * That method calls providePaymentsPresenter and throws if the result is null. Because nothing is
 * stored, every get() repeats the whole chain.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.feature.payments.PaymentsPresenter;
import com.priravik.priravik.feature.payments.PaymentsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentsFactory implements Factory<PaymentsPresenter>
{
    private final PaymentsActivityModule module;
    private final Provider<PaymentsInteractor> paymentProvider;
    /**
     * Named modelProvider, it yields the PaymentsView that is passed as the presenter's second
     * argument.
     */
    private final Provider<PaymentsView> modelProvider;

    public PaymentsFactory(
            PaymentsActivityModule module,
            Provider<PaymentsInteractor> paymentProvider,
            Provider<PaymentsView> modelProvider)
    {
        this.module = module;
        this.paymentProvider = paymentProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public PaymentsPresenter get()
    {
        return provide();
    }


    public PaymentsPresenter provide()
    {
        return provide(module, paymentProvider, modelProvider);
    }

    public static PaymentsPresenter provide(final PaymentsActivityModule module, final Provider<PaymentsInteractor> paymentProvider, final Provider<PaymentsView> modelProvider
    )
    {
        // The interactor provider is resolved before the view provider, following left-to-right
        // argument evaluation. A failure in the first means the view is never requested.
        return provideInstance(module, paymentProvider.get(), modelProvider.get());
    }

    public static PaymentsFactory create(
            final PaymentsActivityModule module,
            final Provider<PaymentsInteractor> paymentProvider,
            final Provider<PaymentsView> modelProvider)
    {
        return new PaymentsFactory(module, paymentProvider, modelProvider);
    }

    public static PaymentsPresenter provideInstance(
            final PaymentsActivityModule module,
            final PaymentsInteractor paymentsInteractor,
            final PaymentsView paymentsView)
    {
        // A null presenter from the module throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.providePaymentsPresenter(
                paymentsInteractor, paymentsView),
                "Cannot return null from a non-@Nullable @Provides method");
    }


}
