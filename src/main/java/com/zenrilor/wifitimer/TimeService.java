/*
 * Background service that switches WiFi in an endless cycle: on for the FOR time, then off for the
 * EVERY time. onCreate reads both times from the shared preferences once. onStartCommand starts a
 * worker thread that stores the seconds left in the current phase in the static clockTimeSec each
 * second. MainActivity reads that counter and the static running flag; onDestroy zeroes both and
 * interrupts the worker.
 */
package com.zenrilor.wifitimer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;

public class TimeService extends Service {
    private long everyTime, howLongTime, getFutureTimeWifi;
    private int EVERYhour, EVERYmin, FORhour, FORmin;
    private Thread WiFiThread;

    public static long clockTimeSec = 0;
    public static boolean isTimeServiceRunning;

    //WifiManager.
    private WifiManager wifi;

    public static final String PREFS_NAME = "MyPrefsFile";

    @Override
    public void onCreate(){
        isTimeServiceRunning = true;

        //Czasy EVERY i FOR zapisane w SharedPreferences (MyPrefsFile) przez TimeActivity.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        EVERYhour = settings.getInt("numberPicker1", 0);
        EVERYmin = settings.getInt("numberPicker2",0);

        FORhour = settings.getInt("numberPicker3",0);
        FORmin = settings.getInt("numberPicker4", 0);

        // Minutes times 60000 gives milliseconds; for example, 1h 30min is 90 * 60000 = 5,400,000.
        // The product is computed as an int before widening, and the largest case, 24h 59min, is
        // 89,940,000, which fits in an int.
        everyTime = (EVERYhour*60 + EVERYmin) * 60000;
        howLongTime =(FORhour*60 + FORmin) * 60000;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isTimeServiceRunning = true;
        wifi = (WifiManager) getSystemService(WIFI_SERVICE);

            Runnable WiFiRun = new Runnable() {
                @Override
                public void run() {
                    // Synchronized on the Runnable because wait needs its monitor; wait(1000)
                    // serves as a one-second pause, and an interrupt makes it throw, which leaves
                    // both loops.
                    synchronized (this){
                        try {
                            while(true) {
                                getFutureTimeWifi = System.currentTimeMillis() + howLongTime;
                                wifi.setWifiEnabled(true);
                                while (System.currentTimeMillis() <= getFutureTimeWifi) {
                                    // Seconds left, rounded down: 90,500 ms left gives 90.
                                    clockTimeSec = (getFutureTimeWifi - System.currentTimeMillis()) / 1000;
                                    wait(1000);
                                }

                                getFutureTimeWifi = System.currentTimeMillis() + everyTime;
                                wifi.setWifiEnabled(false);
                                while (System.currentTimeMillis() <= getFutureTimeWifi) {
                                    clockTimeSec = (getFutureTimeWifi - System.currentTimeMillis()) / 1000;
                                    wait(1000);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

        // A repeated start command restarts the cycle; the previous thread is ended first.
        if(WiFiThread != null)
            WiFiThread.interrupt();
        WiFiThread = new Thread(WiFiRun);
        WiFiThread.start();

        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // reads the saved times again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        everyTime = 0;
        howLongTime = 0;
        getFutureTimeWifi = 0;
        clockTimeSec = 0;
        // Clearing the static counter and flag makes a newly created MainActivity show 00:00:00
        // and the Start state.
        isTimeServiceRunning = false;
        WiFiThread.interrupt();
        super.onDestroy();
    }

}
