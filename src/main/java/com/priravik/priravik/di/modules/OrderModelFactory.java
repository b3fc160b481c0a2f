/*
 * Supplies an OrderView from the OrderFragmentModule's provideOrderView and needs no other
 * dependency. get(), provide() and the static provide() all end in provideInstance. That method
 * calls the module on each request and throws NullPointerException if it returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.main.order.OrderView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderModelFactory implements Factory<OrderView> {
    private final OrderFragmentModule module;

    public OrderModelFactory(OrderFragmentModule module){
        this.module = module;
    }

    @Override
    public OrderView get() {
        return provide();
    }

    public OrderView provide(){
        return provide(module);
    }

    /**
     * There is nothing to resolve, so this only forwards the module to provideInstance.
     */
    public static OrderView provide(OrderFragmentModule module) {
        return provideInstance(module);
    }
    public static OrderModelFactory create(OrderFragmentModule module) {
        return new OrderModelFactory(module);
    }

    public static OrderView provideInstance(final OrderFragmentModule module){
        return Preconditions.checkNotNull(module.provideOrderView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
