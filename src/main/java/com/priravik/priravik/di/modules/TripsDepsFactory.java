/*
 * Supplies a TripsView from TripsFragmentModule.provideTripsView on each get(), via create,
 * createFromModule and provideInstance, with no caching; a null view raises a
 * NullPointerException.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.main.trips.TripsView;

public final class TripsDepsFactory implements dagger.internal.Factory<TripsView>
{


    /**
     * Held for the factory's life and used on every get().
     */
    private final TripsFragmentModule module;

    public TripsDepsFactory(TripsFragmentModule module)
    {

        this.module = module;
    }


    @Override
    public TripsView get()
    {
        return create();
    }

    public TripsView create()
    {
        return createFromModule(this.module);
    }

    public static TripsView createFromModule(TripsFragmentModule module)
    {

        return provideInstance(module);
    }


    /**
     * Equivalent to calling the constructor.
     */
    public static TripsDepsFactory newFactory(TripsFragmentModule module)
    {

        return new TripsDepsFactory(module);
    }

    public static TripsView provideInstance(TripsFragmentModule module)
    {
        // The null check lives here, so the static and instance paths share it.
        return dagger.internal.Preconditions.checkNotNull(module.provideTripsView(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
