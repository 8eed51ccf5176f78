/*
 * Runs TimeService in real time against Robolectric's WifiManager and checks its two-phase cycle
 * and how it shuts down. The service exposes isTimeServiceRunning and clockTimeSec as static
 * fields, which the tests read directly. Its worker thread sits in the private WiFiThread field,
 * which is replaced on each start command and must end when the service is destroyed. The first
 * test sleeps for over a minute.
 */
package com.zenrilor.wifitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

    /** Every 0h 2min, for 0h 1min: runs a little over the first (one-minute) phase in real time. */
    @Test
    public void switchesWifiOnForTheForTimeThenOffForTheEveryTime() throws Exception {
        // With every 0h 2min and for 0h 1min, WiFi stays on for a 60 s phase and then off for a
        // 120 s phase. clockTimeSec counts down the current phase.
        MainActivityTest.saveSchedule(RuntimeEnvironment.getApplication(), 0, 2, 0, 1);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // WiFi starts disabled, so the enabled state checked below can only come from the service.
        wifi.setWifiEnabled(false);
        ServiceController<TimeService> controller = Robolectric.buildService(TimeService.class).create();
        // As after the system restarted the sticky service: a null intent.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        assertTrue(TimeService.isTimeServiceRunning);
        Thread.sleep(1500);
        assertTrue(wifi.isWifiEnabled());
        // After 1.5 s of the 60 s phase, the countdown reads between 57 and 59.
        assertTrue(TimeService.clockTimeSec >= 57 && TimeService.clockTimeSec <= 59);

        Thread.sleep(61500);
        assertFalse(wifi.isWifiEnabled());
        // After 63 s in total, the service is about 3 s into the 120 s off phase, so the countdown
        // reads 117 to 119.
        assertTrue(TimeService.clockTimeSec >= 117 && TimeService.clockTimeSec <= 119);

        // The thread is read before destroy, while the service still holds it.
        Thread thread = wifiThread(controller);
        controller.destroy();
        thread.join(2000);
        assertFalse(thread.isAlive());
        // Destroy resets the shared statics, so the next run starts at zero with the flag off.
        assertEquals(0, TimeService.clockTimeSec);
        assertFalse(TimeService.isTimeServiceRunning);
    }

    @Test
    public void secondStartCommandEndsTheFirstWifiThread() throws Exception {
        MainActivityTest.saveSchedule(RuntimeEnvironment.getApplication(), 0, 2, 0, 1);
        ServiceController<TimeService> controller = Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
        Thread first = wifiThread(controller);
        // A second start command, with start id 2, must replace the first worker thread rather
        // than run beside it.
        controller.startCommand(0, 2);
        first.join(2000);
        assertFalse(first.isAlive());
        Thread second = wifiThread(controller);
        controller.destroy();
        second.join(2000);
        assertFalse(second.isAlive());
    }

    /**
     * Reflection on a private field: renaming WiFiThread breaks both tests.
     */
    private static Thread wifiThread(ServiceController<TimeService> controller) throws Exception {
        Field field = TimeService.class.getDeclaredField("WiFiThread");
        field.setAccessible(true);
        return (Thread) field.get(controller.get());
    }
}
