/*
 * Builds AuthViewModel for Dagger. create stores a repository provider. Each get call takes one
 * RemoteAccountRepository from that provider and passes it to newInstance, which calls the
 * constructor.
 */
package sh.dispro.tv.ui.screens.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import sh.dispro.tv.data.remote.RemoteAccountRepository;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<RemoteAccountRepository> accountProvider;

  private AuthViewModel_Factory(Provider<RemoteAccountRepository> accountProvider) {
    this.accountProvider = accountProvider;
  }

  @Override
  public AuthViewModel get() {
    // The provider is asked again on each call, so whether the repository instance is shared
    // depends on how the provider is scoped.
    return newInstance(accountProvider.get());
  }

  public static AuthViewModel_Factory create(
      Provider<RemoteAccountRepository> accountProvider) {
    return new AuthViewModel_Factory(accountProvider);
  }

  public static AuthViewModel newInstance(RemoteAccountRepository account) {
    return new AuthViewModel(account);
  }
}
