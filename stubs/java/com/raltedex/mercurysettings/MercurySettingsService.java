package com.raltedex.mercurysettings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.reader.AppLauncher;
import app.reader.AppSettings;
import app.reader.DisplaySettings;

/**
 * Stand-in for the service of the separate Mercury Settings app: it takes the DisplaySettings
 * extra that AppLauncher.saveDisplaySettings sends and stores the value under its key number in
 * the preferences file that AppSettings reads.
 */
public class MercurySettingsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DisplaySettings settings = (DisplaySettings) intent.getSerializableExtra(AppLauncher.SAVE_SETTINGS_ACTION);
        getSharedPreferences(AppSettings.SETTINGS_PACKAGE, Context.MODE_PRIVATE).edit()
                .putInt(String.valueOf(settings.value1), settings.value2).commit();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
