/*
 * Supplies a TicketView through TicketActivityModule.provideTicketView, reached from get() via
 * create, createFromModule and provideInstance; each call asks the module again.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.ticket.TicketView;

public final class TicketDepsFactory implements dagger.internal.Factory<TicketView>
{


    /**
     * Held for the factory's life and used on each get().
     */
    private final TicketActivityModule module;

    public TicketDepsFactory(TicketActivityModule module)
    {

        this.module = module;
    }


    @Override
    public TicketView get()
    {
        return create();
    }

    public TicketView create()
    {
        return createFromModule(this.module);
    }

    public static TicketView createFromModule(TicketActivityModule module)
    {

        return provideInstance(module);
    }


    /**
     * Same effect as the constructor.
     */
    public static TicketDepsFactory newFactory(TicketActivityModule module)
    {

        return new TicketDepsFactory(module);
    }

    public static TicketView provideInstance(TicketActivityModule module)
    {
        // Rejects a null view with a NullPointerException carrying the message below.
        return dagger.internal.Preconditions.checkNotNull(module.provideTicketView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
