/*
 * Receives the final outcome of an update check: the fetched version and date and whether they are
 * newer.
 */
package rh.rach.battery.update;

public interface UpdateCallback {
    void onCheckComplete(String version, String date, boolean isUpdateAvailable);
}
