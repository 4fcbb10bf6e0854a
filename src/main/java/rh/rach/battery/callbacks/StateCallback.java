/*
 * Single-method listener that a caller notifies once ads have loaded.
 */
package rh.rach.battery.callbacks;

public interface StateCallback {
    void onAdsLoaded();
}
