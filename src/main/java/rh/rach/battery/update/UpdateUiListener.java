/*
 * Package-private hooks for showing each update-check outcome, from update available and up to
 * date to the four failure kinds.
 */
package rh.rach.battery.update;

interface UpdateUiListener {

    void onUpdateAvailable(String version);

    void onUpToDate(String version);

    void onShowUnknown();

    void onShowNetworkError();

    void onShowNotFound();

    void onShowNoData();

}
