/*
 * Supplies a TrackingServiceView by calling TrackingServiceModule.provideTrackingServiceView each
 * time get() runs, going through create, createFromModule and provideInstance, with no caching
 * along the way.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.services.tracking.TrackingServiceView;

public final class TrackingDepsFactory implements dagger.internal.Factory<TrackingServiceView>
{


    /**
     * Kept for the factory's life and queried on every get().
     */
    private final TrackingServiceModule module;

    public TrackingDepsFactory(TrackingServiceModule module)
    {

        this.module = module;
    }


    @Override
    public TrackingServiceView get()
    {
        return create();
    }

    public TrackingServiceView create()
    {
        return createFromModule(this.module);
    }

    public static TrackingServiceView createFromModule(TrackingServiceModule module)
    {

        return provideInstance(module);
    }


    /**
     * Same effect as the constructor.
     */
    public static TrackingDepsFactory newFactory(TrackingServiceModule module)
    {

        return new TrackingDepsFactory(module);
    }

    public static TrackingServiceView provideInstance(TrackingServiceModule module)
    {
        // A null view from the module becomes a NullPointerException carrying the message below.
        return dagger.internal.Preconditions.checkNotNull(module.provideTrackingServiceView(), "Cannot return null from a non-@Nullable @Provides method");
    }


}
