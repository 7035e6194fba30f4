/*
 * Empty class with no fields or methods, so it holds no state.
 */
package sh.dispro.tv;

public final class TvDisproApp_ComponentTreeDeps {
}
