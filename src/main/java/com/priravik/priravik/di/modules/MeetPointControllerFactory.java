/*
 * Supplies the MeetPointPresenter from MeetPointActivityModule, built from an AddressInteractor
 * and a MeetPointView. get() goes through provide() to provideWithDeps, which resolves the
 * interactor and then the view and passes both to provideMeetPointController. That method calls
 * the module's provideMeetPointPresenter and throws a NullPointerException with the fixed message
 * on null. The view comes through a provider of the type MeetPointRepositoryFactory supplies.
 */
package com.priravik.priravik.di.modules;

import com.priravik.priravik.feature.main.address.AddressInteractor;
import com.priravik.priravik.feature.other.meetpoint.MeetPointPresenter;
import com.priravik.priravik.feature.other.meetpoint.MeetPointView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MeetPointControllerFactory implements Factory<MeetPointPresenter> {
  private final MeetPointActivityModule module;

  /**
   * Yields the AddressInteractor that is passed first to provideMeetPointPresenter.
   */
  private final Provider<AddressInteractor> mainInteractorProvider;

  /**
   * Yields the MeetPointView that is passed second, the type MeetPointRepositoryFactory supplies.
   */
  private final Provider<MeetPointView> meetPointRepositoryProvider;

  @Override
  public MeetPointPresenter get() {
    return provide();
  }

  public MeetPointControllerFactory(MeetPointActivityModule module,
      Provider<AddressInteractor> mainInteractorProvider,
      Provider<MeetPointView> meetPointRepositoryProvider) {
    this.module = module;
    this.mainInteractorProvider = mainInteractorProvider;
    this.meetPointRepositoryProvider = meetPointRepositoryProvider;
  }

  public MeetPointPresenter provide() {
    return provideWithDeps(this.module, this.mainInteractorProvider, this.meetPointRepositoryProvider);
  }

  public static MeetPointPresenter provideWithDeps(MeetPointActivityModule instance,
      Provider<AddressInteractor> mainInteractorProvider,
      Provider<MeetPointView> meetPointRepositoryProvider) {
    // The interactor is resolved before the view, because Java evaluates arguments left to right.
    return provideMeetPointController(instance, mainInteractorProvider.get(), meetPointRepositoryProvider.get());
  }

  public static MeetPointControllerFactory create(MeetPointActivityModule module,
      Provider<AddressInteractor> mainInteractorProvider,
      Provider<MeetPointView> meetPointRepositoryProvider) {
    return new MeetPointControllerFactory(module, mainInteractorProvider, meetPointRepositoryProvider);
  }

  public static MeetPointPresenter provideMeetPointController(MeetPointActivityModule instance,
      AddressInteractor mainInteractor, MeetPointView meetPointRepository) {
    return Preconditions.checkNotNull(instance.provideMeetPointPresenter(mainInteractor, meetPointRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
