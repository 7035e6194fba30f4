/*
 * Supplies MediaEditViewModel instances to Dagger. Each get reads a SavedStateHandle, a media
 * repository and a poster store from the providers and passes them, in that order, to the view
 * model constructor. The private constructor routes callers through create, and newInstance serves
 * callers that already hold the dependencies.
 */
package sh.dispro.tv.ui.screens.edit;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.poster.PosterStore;
import sh.dispro.tv.data.repository.MediaRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaEditViewModel_Factory implements Factory<MediaEditViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<PosterStore> posterStoreProvider;

  private MediaEditViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MediaRepository> repositoryProvider, Provider<PosterStore> posterStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.posterStoreProvider = posterStoreProvider;
  }

  @Override
  public MediaEditViewModel get() {
    // A SavedStateHandle is fetched on every call, so each view model gets whatever handle the
    // provider returns at that moment, not one captured when create ran.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), posterStoreProvider.get());
  }

  public static MediaEditViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MediaRepository> repositoryProvider, Provider<PosterStore> posterStoreProvider) {
    // No provider is read here; all three are read only when get is called.
    return new MediaEditViewModel_Factory(savedStateHandleProvider, repositoryProvider, posterStoreProvider);
  }

  public static MediaEditViewModel newInstance(SavedStateHandle savedStateHandle,
      MediaRepository repository, PosterStore posterStore) {
    return new MediaEditViewModel(savedStateHandle, repository, posterStore);
  }
}
