/*
 * Declares the method ActivityC implements to fill MainActivity's injected members.
 */
package sh.dispro.tv;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
