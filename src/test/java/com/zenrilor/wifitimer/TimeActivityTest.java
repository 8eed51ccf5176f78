/*
 * Tests TimeActivity, reached as a user reaches it: through the SET TIMER button on a real
 * MainActivity. Each test sets the four number pickers, taps SAVE or BACK, and reads back the
 * shared preferences, the next started activity (MainActivity on success, PopUp on refusal), the
 * stopped service and the notification count. The order of PICKERS matches the values passed to
 * save: every hours, every minutes, for hours, for minutes.
 */
package com.zenrilor.wifitimer;

import static com.zenrilor.wifitimer.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeActivityTest {

    private static final int[] PICKERS = {R.id.numberPicker1, R.id.numberPicker2, R.id.numberPicker3, R.id.numberPicker4};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same preferences file and keys as the app uses, so stored values can be checked directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

    /** Opens the schedule screen the way a user does: SET TIMER on the main screen. */
    private TimeActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifiButton).performClick();
        // The test builds TimeActivity from the intent the tap recorded, not from a fresh one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TimeActivity.class, intent).setup().get();
    }

    /** Sets the four pickers, taps SAVE and returns the screen that SAVE started. */
    private Intent save(TimeActivity activity, int... values) {
        // values must hold at least four entries; fewer throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < PICKERS.length; i++)
            ((NumberPicker) activity.findViewById(PICKERS[i])).setValue(values[i]);
        activity.findViewById(R.id.saveButton).performClick();
        // Returns null if SAVE started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void setTimerOpensScheduleScreen() {
        TimeActivity activity = open();
        assertEquals("Turn WiFi on periodically every:", text(activity, R.id.textView1));
        assertEquals("   hours        minutes", text(activity, R.id.textView7));
        assertEquals("Keep WiFi enabled for:", text(activity, R.id.textView8));
        assertEquals("   hours        minutes", text(activity, R.id.textView9));
        assertEquals("SAVE", text(activity, R.id.saveButton));
        assertEquals("BACK", text(activity, R.id.backButton));
        // Hours range from 0 to 24 and minutes from 0 to 59. Wrapping is off, so scrolling stops
        // at each end of the range.
        int[] max = {24, 59, 24, 59};
        for (int i = 0; i < PICKERS.length; i++) {
            NumberPicker picker = activity.findViewById(PICKERS[i]);
            assertEquals(0, picker.getMinValue());
            assertEquals(max[i], picker.getMaxValue());
            assertFalse(picker.getWrapSelectorWheel());
        }
    }

    @Test
    public void saveStoresScheduleStopsTimerAndShowsIt() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so the test can show that SAVE clears it.
        nm.notify(0, new Notification());
        TimeActivity activity = open();
        // Every 1h 0min, for 0h 5min; the main screen later displays this as "Every: 1h 0min /
        // For: 0h 5min".
        Intent next = save(activity, 1, 0, 0, 5);
        assertEquals(1, prefs.getInt("numberPicker1", -1));
        assertEquals(0, prefs.getInt("numberPicker2", -1));
        assertEquals(0, prefs.getInt("numberPicker3", -1));
        assertEquals(5, prefs.getInt("numberPicker4", -1));
        assertTrue(prefs.getBoolean("isScheduleON", false));
        // Saving a new schedule stops any running timer service.
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(nm).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Every: 1h 0min\n    For: 0h 5min", text(main, R.id.textView4));
    }

    @Test
    public void saveWithZeroTimeOpensPopUpAndStoresNothing() {
        // The "every" time is 0h 0min, so SAVE is refused even though the "for" time is 1h.
        Intent next = save(open(), 0, 0, 1, 0);
        PopUp popUp = Robolectric.buildActivity(PopUp.class, next).setup().get();
        assertEquals("Both times must be different from 0", text(popUp, R.id.popUpTextView));
        // A refused SAVE writes no keys at all.
        assertFalse(prefs.contains("numberPicker1"));
        assertFalse(prefs.contains("isScheduleON"));
    }

    @Test
    public void saveRefusesEitherZeroTimeAndAcceptsMinutesOrHoursAlone() {
        // Every 2h, for 0h 0min: the zero "for" time makes SAVE open PopUp.
        assertEquals(PopUp.class.getName(), save(open(), 2, 0, 0, 0).getComponent().getClassName());
        // Every 0h 30min, for 2h 0min is accepted: a time counts as nonzero when either its hours
        // or its minutes are nonzero.
        assertEquals(MainActivity.class.getName(), save(open(), 0, 30, 2, 0).getComponent().getClassName());
        assertEquals(30, prefs.getInt("numberPicker2", -1));
        assertEquals(2, prefs.getInt("numberPicker3", -1));
    }

    @Test
    public void backClosesScheduleScreen() {
        TimeActivity activity = open();
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
