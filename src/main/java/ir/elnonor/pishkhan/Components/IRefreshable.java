/*
 * Lets callers ask any implementing component to refresh without knowing its concrete type.
 */
package ir.elnonor.pishkhan.Components;

public interface IRefreshable {
    void refresh();
}
