/*
 * Checks under Robolectric that MainActivity and TimeActivity drive their banner AdView through
 * the activity lifecycle. A shadow turns loadAd, pause and destroy into recorders that append a
 * label to one shared static list. The test then steps each screen's ActivityController through
 * create, resume, pause, stop, restart and destroy, and compares the latest label after each step.
 */
package com.zenrilor.wifitimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The ads package is listed as instrumented so Robolectric rewrites AdView and the shadow's
 * methods replace its bodies; shadows only take effect on instrumented classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsTest.RecordingAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdsTest {

    /** Records what the screens ask of their ad view. */
    @Implements(AdView.class)
    public static class RecordingAdView extends ShadowView {
        /**
         * Static, so every AdView instance writes to this one list and it persists across screens;
         * that is why the loop clears it.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void loadAd(AdRequest request) {
            // A null request is recorded under a different label, so each "load" assert also
            // proves that a real AdRequest was passed.
            calls.add(request != null ? "load" : "load without request");
        }

        @Implementation
        protected void pause() {
            calls.add("pause");
        }

        @Implementation
        protected void destroy() {
            calls.add("destroy");
        }
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was recorded, for example if create loaded no
     * ad.
     */
    private static String last() {
        return RecordingAdView.calls.get(RecordingAdView.calls.size() - 1);
    }

    @Test
    public void adViewsLoadOnCreateAndResumePauseAndAreDestroyedOnDestroy() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, TimeActivity.class)) {
            RecordingAdView.calls.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).create();
            assertEquals("load", last());
            // For example, if create recorded 1 call, resume must bring the count to exactly 2, a
            // single new load.
            int created = RecordingAdView.calls.size();
            controller.start().resume();
            assertEquals(created + 1, RecordingAdView.calls.size());
            assertEquals("load", last());
            controller.pause();
            assertEquals("pause", last());
            // Stop adds nothing, so the last entry is still the "pause" from onPause.
            controller.stop();
            assertEquals("pause", last());
            controller.restart().start().resume().visible();
            assertEquals("load", last());
            assertTrue(controller.get().getWindow().getDecorView().isShown());
            // Destroy must be the final call the ad view receives.
            controller.pause().stop().destroy();
            assertEquals("destroy", last());
        }
    }
}
