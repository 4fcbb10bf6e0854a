package rh.rach.battery.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import rh.rach.battery.receiver.ScreenStateReceiver;

/**
 * Screen on and off broadcasts reach only receivers registered in code, so this service keeps
 * ScreenStateReceiver registered for them while it runs.
 */
public class LockScreenService extends Service {
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        super.onDestroy();
    }
}
