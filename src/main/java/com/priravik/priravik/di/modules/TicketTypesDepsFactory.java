/*
 * Supplies a TicketTypesView from TicketTypesModule.provideTicketTypesView on each get(), via
 * create, createFromModule and provideInstance, with no caching.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.dialog.TicketTypesView;

public final class TicketTypesDepsFactory implements dagger.internal.Factory<TicketTypesView>
{


    /**
     * Used on every get() for the lifetime of the factory.
     */
    private final TicketTypesModule module;

    public TicketTypesDepsFactory(TicketTypesModule module)
    {

        this.module = module;
    }


    @Override
    public TicketTypesView get()
    {
        return create();
    }

    public TicketTypesView create()
    {
        return createFromModule(this.module);
    }

    public static TicketTypesView createFromModule(TicketTypesModule module)
    {

        return provideInstance(module);
    }


    /**
     * Equivalent to calling the constructor.
     */
    public static TicketTypesDepsFactory newFactory(TicketTypesModule module)
    {

        return new TicketTypesDepsFactory(module);
    }

    public static TicketTypesView provideInstance(TicketTypesModule module)
    {
        // A null view from the module is turned into a NullPointerException with the message below
        // rather than returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideTicketTypesView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
