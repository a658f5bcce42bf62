/*
 * Robolectric tests of the intro MainActivity and the info Main2Activity. They check that the
 * intro text loads into textApp, that it falls back to English for a language without its own
 * asset, and that each Next button opens the following screen. assertNextAfterClick is shared with
 * Main3ActivityTest.
 */
package com.solsanex.craftapp.apkjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String INTRO = "A small island world with a village, a forest and a cave to explore.";

    @Test
    public void introLoadsThenNextOpensInfoAndRestartReopens() {
        // PolicyUser is static, so it is set here rather than left over from whichever
        // GDPRActivityTest ran before.
        GDPRActivity.PolicyUser = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // Right after create the title is still the loading text; it changes only after the looper
        // runs.
        assertEquals("LOADING...", activity.getTitle().toString());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.StartScreen).getVisibility());
        String text = ((TextView) activity.findViewById(R.id.textApp)).getText().toString();
        // The text is passed as the message so that a failure shows what was loaded.
        assertTrue(text, text.startsWith("Craft World") && text.contains(INTRO) && !text.contains("How to install"));

        assertNextAfterClick(activity, R.id.btnNext, Main2Activity.class);

        // Restarting the stopped activity makes it finish and launch MainActivity again.
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageWithoutAssetFallsBackToEnglish() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.textApp)).getText().toString().contains(INTRO));
    }

    @Test
    public void infoShowsItsTextsAndNextOpensInstall() {
        Main2Activity activity = Robolectric.setupActivity(Main2Activity.class);
        String text = ((TextView) activity.findViewById(R.id.textApp)).getText().toString();
        for (int id : new int[] {R.string.Lsatiom_information_1, R.string.Lsatiom_information_2, R.string.Lsatiom_information_3}) {
            assertTrue(text.contains(activity.getString(id)));
        }
        assertNextAfterClick(activity, R.id.btnNext, Main3Activity.class);
    }

    static void assertNextAfterClick(Activity activity, int button, Class<?> next) {
        activity.findViewById(button).performClick();
        // Idling runs the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // This throws NullPointerException instead of failing cleanly if nothing was started.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
