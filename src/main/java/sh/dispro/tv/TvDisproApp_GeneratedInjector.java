/*
 * Declares the method SingletonC implements to inject a TvDisproApp instance's fields.
 */
package sh.dispro.tv;

public interface TvDisproApp_GeneratedInjector {
  void injectTvDisproApp(TvDisproApp tvDisproApp);
}
