/*
 * Supplies a PaymentsView by calling providePaymentsView on the PaymentsActivityModule, with no
 * other inputs. Each get() passes through provide() and provideInstance and asks the module again.
 * checkNotNull turns a null view into a NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.payments.PaymentsView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentsModelFactory implements Factory<PaymentsView> {
    private final PaymentsActivityModule module;

    public PaymentsModelFactory(PaymentsActivityModule module){
        this.module = module;
    }

    @Override
    public PaymentsView get() {
        return provide();
    }

    public PaymentsView provide(){
        return provide(module);
    }

    public static PaymentsView provide(PaymentsActivityModule module) {
        return provideInstance(module);
    }
    public static PaymentsModelFactory create(PaymentsActivityModule module) {
        return new PaymentsModelFactory(module);
    }

    /**
     * Because it is static, the view can be obtained from a module without creating a factory
     * instance.
     */
    public static PaymentsView provideInstance(final PaymentsActivityModule module){
        return Preconditions.checkNotNull(module.providePaymentsView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
