/*
 * Tests MainActivity end to end under Robolectric. Each test seeds the schedule and language in
 * the app's shared preferences, taps buttons and menu items, and reads the results back from
 * Robolectric's shadows: started activities and services, toasts, and the notification.
 * Robolectric only records a started service and does not run it, so timer tests build TimeService
 * themselves from the recorded intent. The @After hook destroys that service so its threads stop
 * before the next test. The saveSchedule and text helpers are also used by the other test classes.
 */
package com.zenrilor.wifitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ServiceController<TimeService> service;

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Pickers 1 and 2 hold the "every" hours and minutes, and pickers 3 and 4 the "for" hours and
     * minutes. For example, (2, 15, 0, 30) displays "Every: 2h 15min / For: 0h 30min". commit
     * writes synchronously, so an activity created next already sees the values.
     */
    static void saveSchedule(Application app, int everyHour, int everyMin, int forHour, int forMin) {
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putInt("numberPicker1", everyHour)
                .putInt("numberPicker2", everyMin).putInt("numberPicker3", forHour).putInt("numberPicker4", forMin)
                .putBoolean("isScheduleON", true).commit();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the drawable resource the view's background was inflated from, so tests can compare
     * it with R.drawable.buttonred or buttongreen.
     */
    private static int background(MainActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps Start Timer and, as Android would, creates and starts the service that it asked for. */
    private void startTimer(MainActivity activity) {
        activity.findViewById(R.id.startStopButton).performClick();
        // The tap only records this intent; building the service from the same intent reproduces
        // what Android would start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
    }

    /**
     * Sleeping past one second lets a clock thread tick at least once. Idling the main looper then
     * runs the view updates that were posted to the main thread.
     */
    private static void waitForTick() throws InterruptedException {
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Menu menu(MainActivity activity) {
        // Runs pending main-thread work first so the toolbar's menu has been inflated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void launcherOpensMainScreenWithItsSchedule() {
        // Resolves the launcher entry from the manifest, confirming the app opens on MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = open();
        assertEquals("SET TIMER", text(activity, R.id.wifiButton));
        assertEquals("Current schedule:", text(activity, R.id.textView2));
        assertEquals("Nothing has been set yet", text(activity, R.id.textView3));
        assertEquals("WiFi Timer is ", text(activity, R.id.textView5));
        assertEquals("OFF", text(activity, R.id.onOffButton));
        assertEquals("Start Timer", text(activity, R.id.startStopButton));
        assertEquals("WiFi switches in:", text(activity, R.id.textView13));
        assertEquals("00:00:00", text(activity, R.id.textView6));
        // With no schedule saved, the schedule text view is disabled.
        assertFalse(activity.findViewById(R.id.textView4).isEnabled());

        // The first screen read the preferences when it was created, so a new screen is opened to
        // pick up the saved schedule.
        saveSchedule(app, 2, 15, 0, 30);
        activity = open();
        assertEquals("WiFi turns on periodically:", text(activity, R.id.textView3));
        assertEquals("Every: 2h 15min\n    For: 0h 30min", text(activity, R.id.textView4));
        assertTrue(activity.findViewById(R.id.textView4).isEnabled());
    }

    @Test
    public void polishLanguageSettingReachesScreensMenuToastAndNotification() {
        // The stored "language" value overrides the device locale for every screen, including both
        // pop-ups built below.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("language", "polski").commit();
        MainActivity activity = open();
        assertEquals("USTAW TIMER", text(activity, R.id.wifiButton));
        assertEquals("Nic nie ustawiono", text(activity, R.id.textView3));
        assertEquals("Kontakt", menu(activity).findItem(R.id.action_contact).getTitle().toString());
        assertEquals("Oceń", menu(activity).findItem(R.id.action_rate).getTitle().toString());
        // The notification already exists once the screen is set up, before any timer has been
        // started.
        assertEquals("Usługa WiFi Timer jest włączona", activity.notification.extras.getString(Notification.EXTRA_TITLE));
        // No schedule is saved, so this tap only shows the Polish "set timer first" toast.
        activity.findViewById(R.id.startStopButton).performClick();
        assertEquals("Ustaw Timer!", ShadowToast.getTextOfLatestToast());

        TimeActivity schedule = Robolectric.buildActivity(TimeActivity.class).setup().get();
        assertEquals("ZAPISZ", text(schedule, R.id.saveButton));
        assertEquals("Włącz WiFi cyklicznie co:", text(schedule, R.id.textView1));
        PopUp popUp = Robolectric.buildActivity(PopUp.class).setup().get();
        assertEquals("Obydwa czasy muszą być różne od 0", text(popUp, R.id.popUpTextView));
        PopUpInfo info = Robolectric.buildActivity(PopUpInfo.class).setup().get();
        assertTrue(text(info, R.id.textView11).startsWith("Po wyłączeniu aplikacji"));
    }

    @Test
    @Config(qualifiers = "pl-rPL")
    public void polishPhoneWithoutLanguageSettingShowsPolish() {
        assertEquals("USTAW TIMER", text(open(), R.id.wifiButton));
    }

    @Test
    public void startTimerRunsServiceCountdownAndNotification() throws Exception {
        // Every 0h 2min, for 1h 3min. The countdown starts in the 3780 s "for" phase, so about 1.5
        // s later it reads 01:02:58 or 01:02:59, or 01:03:00 if no tick has landed yet. The regex
        // accepts all three.
        saveSchedule(app, 0, 2, 1, 3);
        MainActivity activity = open();
        startTimer(activity);
        assertEquals("Stop Timer", text(activity, R.id.startStopButton));
        assertEquals(R.drawable.buttonred, background(activity, R.id.startStopButton));
        assertEquals("ON", text(activity, R.id.onOffButton));
        assertEquals(R.drawable.buttongreen, background(activity, R.id.onOffButton));
        waitForTick();
        // The text is passed as the assert message so a failure shows the clock value that was
        // actually read.
        assertTrue(text(activity, R.id.textView6), text(activity, R.id.textView6).matches("01:0[23]:[0-5]\\d"));

        Notification notification = shadowOf(nm).getNotification(0);
        // The notification must be ongoing, so the user cannot swipe it away while the timer runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("WiFi Timer service is running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap here to change options", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_wifiiconnotif, notification.getSmallIcon().getResId());
        assertTrue(notification.getLargeIcon() != null);
        // The content intent must reopen MainActivity when the notification is tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping Stop asks the service to stop so the test leaves no timer running.
        activity.findViewById(R.id.startStopButton).performClick();
    }

    @Test
    public void startTimerWithoutScheduleOnlyToasts() {
        MainActivity activity = open();
        activity.findViewById(R.id.startStopButton).performClick();
        assertEquals("Set Timer first!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Start Timer", text(activity, R.id.startStopButton));
    }

    @Test
    public void stopTimerStopsServiceAndResetsScreen() throws Exception {
        saveSchedule(app, 0, 2, 1, 3);
        MainActivity activity = open();
        startTimer(activity);
        waitForTick();
        activity.findViewById(R.id.startStopButton).performClick();
        // stopService is only recorded, so the test destroys the service itself. It then sets the
        // field to null so the @After hook does not destroy it a second time.
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        // This tick lets the screen's clock see that the service has gone and reset the views.
        waitForTick();
        assertEquals("00:00:00", text(activity, R.id.textView6));
        assertEquals("Start Timer", text(activity, R.id.startStopButton));
        assertEquals(R.drawable.buttongreen, background(activity, R.id.startStopButton));
        assertEquals("OFF", text(activity, R.id.onOffButton));
        assertEquals(R.drawable.buttonred, background(activity, R.id.onOffButton));
        // Stopping the timer also clears the notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void mainScreenReopenedWhileTimerRunsKeepsCounting() throws Exception {
        saveSchedule(app, 0, 2, 1, 3);
        // Starts the service directly, without a tap, so the screen must detect at creation that a
        // timer is already running.
        service = Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Stop Timer", text(controller.get(), R.id.startStopButton));
        assertEquals("ON", text(controller.get(), R.id.onOffButton));
        // Reads a private field by reflection, so renaming that field breaks this test.
        Field field = MainActivity.class.getDeclaredField("ClockThreadMA");
        field.setAccessible(true);
        Thread clock = (Thread) field.get(controller.get());
        // Rotating recreates the screen: the old screen's clock thread ends, the new one counts.
        controller.recreate();
        // Waits up to 2 s; the next assert fails if the old screen's thread is still running.
        clock.join(2000);
        assertFalse(clock.isAlive());
        waitForTick();
        assertTrue(text(controller.get(), R.id.textView6).matches("01:0[23]:[0-5]\\d"));
        // Stops the timer so no service keeps running after the test.
        controller.get().findViewById(R.id.startStopButton).performClick();
    }

    @Test
    public void menuInfoOpensPopUpInfo() {
        MainActivity activity = open();
        Menu menu = menu(activity);
        assertEquals("Info", menu.findItem(R.id.action_info).getTitle().toString());
        assertEquals("Contact", menu.findItem(R.id.action_contact).getTitle().toString());
        assertEquals("Rate App", menu.findItem(R.id.action_rate).getTitle().toString());
        // Triggers the item as a tap on the menu would.
        menu.performIdentifierAction(R.id.action_info, 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        // PopUpInfo is built with the intent the menu recorded, so the test sees the screen the
        // user would get.
        PopUpInfo popUpInfo = Robolectric.buildActivity(PopUpInfo.class, info).setup().get();
        assertTrue(text(popUpInfo, R.id.textView11).startsWith("Swiping out the app"));
    }

    @Test
    public void menuContactOffersEmailOrToastsWithoutClient() {
        MainActivity activity = open();
        menu(activity).performIdentifierAction(R.id.action_contact, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@mail.example", email.getDataString());
        assertEquals("WiFi Timer: Contact", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Makes startActivity throw ActivityNotFoundException when nothing resolves the intent, so
        // the second tap takes the no-email-client branch.
        shadowOf(app).checkActivities(true);
        menu(activity).performIdentifierAction(R.id.action_contact, 0);
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRateOpensMarketOrToastsWithoutStore() {
        MainActivity activity = open();
        menu(activity).performIdentifierAction(R.id.action_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.example.wifitimer", rate.getDataString());

        // As above, the intent now finds no activity, so the tap takes the no-store branch.
        shadowOf(app).checkActivities(true);
        menu(activity).performIdentifierAction(R.id.action_rate, 0);
        assertEquals("No app store installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesHomeWithoutFinishing() {
        MainActivity activity = open();
        // Back starts the home screen in a new task instead of finishing, so the activity stays
        // alive.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(activity.isFinishing());
    }
}
