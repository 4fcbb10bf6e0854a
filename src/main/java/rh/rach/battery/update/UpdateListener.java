/*
 * Reports how a version fetch ended: data found, or an unknown, network-error, not-found or
 * no-data result.
 */
package rh.rach.battery.update;

public interface UpdateListener {

    void onVersionFetched(String version, String date);

    void onUnknown();

    void onNetworkError();

    void onNotFound();

    void onNoData();

}
