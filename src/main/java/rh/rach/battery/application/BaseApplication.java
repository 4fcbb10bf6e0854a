/*
 * Records the application instance in a static field, installs MultiDex and caches the screen size
 * at start; isAppInBackground starts true until BaseActivity's background check clears it.
 */
package rh.rach.battery.application;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import rh.rach.battery.utils.AppUtils;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication instance;
    public static boolean isAppInBackground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        AppUtils.cacheScreenSize(this);
    }


}
