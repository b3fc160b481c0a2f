/*
 * Supplies the MeetPointView from MeetPointActivityModule.provideMeetPointView, with no inputs
 * besides the module; every path ends in provideMeetPointRepository, which throws a
 * NullPointerException with the fixed message if the module returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.other.meetpoint.MeetPointView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MeetPointRepositoryFactory implements Factory<MeetPointView> {
  private final MeetPointActivityModule module;

  @Override
  public MeetPointView get() {
    return provide();
  }

  public MeetPointRepositoryFactory(MeetPointActivityModule module) {
    this.module = module;
  }

  public MeetPointView provide() {
    return provideFromModule(this.module);
  }

  public static MeetPointView provideFromModule(MeetPointActivityModule module) {
    return provideMeetPointRepository(module);
  }

  public static MeetPointRepositoryFactory create(MeetPointActivityModule module) {
    return new MeetPointRepositoryFactory(module);
  }

  /**
   * The module is asked again on each get(); this factory keeps no result between calls.
   */
  public static MeetPointView provideMeetPointRepository(MeetPointActivityModule instance) {
    return Preconditions.checkNotNull(instance.provideMeetPointView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
