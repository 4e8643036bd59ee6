/*
 * Implemented by components that can react to a back press, reporting a boolean outcome.
 */
package ir.elnonor.pishkhan.Components;

public interface IBackHandler {

    boolean onBackPressed();
}
