/*
 * Runs a store version check and turns its outcome into an UpdateCallback result. checkVersion
 * starts a VersionCheckTask whose results come back through the UpdateListener methods. A fetched
 * version is compared with the installed one by VersionComparer. The UI hooks, all empty here, are
 * called through uiListener, which is this object.
 */
package rh.rach.battery.update;

import android.app.Activity;

public class UpdateChecker implements UpdateListener, UpdateUiListener {

    /**
     * Static, so the task reports to the checker constructed most recently and to the callback
     * given in the latest checkVersion call.
     */
    private static UpdateListener sListener;
    private static UpdateCallback sResultCallback;
    private Activity activity;
    private UpdateUiListener uiListener;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
        sListener = this;
        uiListener = this;
    }

    public void checkVersion(String appId, UpdateCallback resultCallback) {
        sResultCallback = resultCallback;
        new VersionCheckTask(sListener, appId).execute();
    }

    @Override
    public void onUpdateAvailable(String version) {

    }

    @Override
    public void onUpToDate(String version) {

    }

    @Override
    public void onVersionFetched(String version, String date) {
        boolean isNewer = VersionComparer.isUpdateAvailable(activity, version, date);
        if (isNewer) {
            uiListener.onUpdateAvailable(version);
            sResultCallback.onCheckComplete(version, date, true);
        } else {
            uiListener.onUpToDate(version);
            sResultCallback.onCheckComplete(version, date, false);
        }

    }

    @Override
    public void onShowUnknown() {

    }

    @Override
    public void onUnknown() {
        uiListener.onShowUnknown();
    }

    @Override
    public void onShowNetworkError() {

    }

    @Override
    public void onNetworkError() {
        uiListener.onShowNetworkError();
        sResultCallback.onCheckComplete("", "", false);
    }

    @Override
    public void onShowNotFound() {

    }

    /**
     * Like onUnknown and onNoData, this reaches only an empty UI hook, so the result callback
     * hears nothing for these outcomes.
     */
    @Override
    public void onNotFound() {
        uiListener.onShowNotFound();
    }

    @Override
    public void onShowNoData() {

    }

    @Override
    public void onNoData() {
        uiListener.onShowNoData();
    }
}
