/*
 * Supplies a JobManager from ApiModule.provideJobManager, with no inputs besides the module; every
 * path ends in providePreferenceStorage, which calls provideJobManager and throws a
 * NullPointerException with the fixed message if it returns null.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.jobs.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStoreFactory implements Factory<JobManager> {
  private final ApiModule module;

  @Override
  public JobManager get() {
    return provide();
  }

  public PreferenceStoreFactory(ApiModule module) {
    this.module = module;
  }

  public JobManager provide() {
    return provideFromModule(this.module);
  }

  public static JobManager provideFromModule(ApiModule module) {
    return providePreferenceStorage(module);
  }

  public static PreferenceStoreFactory create(ApiModule module) {
    return new PreferenceStoreFactory(module);
  }

  /**
   * Each get() asks the module again; this factory keeps no result.
   */
  public static JobManager providePreferenceStorage(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideJobManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
