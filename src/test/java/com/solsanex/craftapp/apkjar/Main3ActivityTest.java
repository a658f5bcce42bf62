/*
 * Robolectric tests of the world install started from Main3Activity's fab button. Each test begins
 * with an empty games/com.mojang/minecraftWorlds folder in external storage. install() grants
 * storage write permission and expects Main4Activity to start after the click. The checks cover
 * the unpacked files, entries already present, a missing folder and a denied permission.
 */
package com.solsanex.craftapp.apkjar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File worlds;
    private File levelName;

    /** The game has created its worlds folder. */
    @Before
    public void createWorldsFolder() {
        worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
        levelName = new File(worlds, "CraftWorld/levelname.txt");
        // mkdirs returns false if the folder already exists, so each test must start without it.
        assertTrue(worlds.mkdirs());
    }

    @Test
    public void installUnpacksWorldThenDoneScreenShows() throws Exception {
        install();
        try (InputStream raw = app.getResources().openRawResource(R.raw.zipdata)) {
            // zipdata.zip must be a byte-for-byte copy of the raw resource.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(worlds, "zipdata.zip").toPath()));
        }
        // This is an exact match: the file holds Craft World with no trailing newline.
        assertEquals("Craft World", Files.readString(levelName.toPath()));

        Main4Activity done = Robolectric.setupActivity(Main4Activity.class);
        // Main4Activity's onCreate sets no text, so this string comes from its layout.
        assertEquals(app.getString(R.string.installed), ((TextView) done.findViewById(R.id.textApp)).getText().toString());
    }

    @Test
    public void installKeepsEntriesAlreadyThere() throws Exception {
        assertTrue(levelName.getParentFile().mkdirs());
        Files.writeString(levelName.toPath(), "My own world", StandardCharsets.UTF_8);
        install();
        // The install leaves an existing levelname.txt as it was instead of overwriting it.
        assertEquals("My own world", Files.readString(levelName.toPath()));
    }

    @Test
    public void installWithoutWorldsFolderLeavesLoadingScreen() {
        // delete returns true only if the empty folder was removed.
        assertTrue(worlds.delete());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main3Activity activity = Robolectric.setupActivity(Main3Activity.class);
        activity.findViewById(R.id.fab).performClick();
        // The loading screen is hidden and the title reset, yet no activity starts.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.StartScreen).getVisibility());
        assertEquals(app.getString(R.string.app_name), activity.getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionFinishes() {
        Main3Activity activity = Robolectric.setupActivity(Main3Activity.class);
        // Without the permission granted, setup asks for it with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered by calling the result callback directly.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    private void install() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityTest.assertNextAfterClick(Robolectric.setupActivity(Main3Activity.class), R.id.fab, Main4Activity.class);
    }
}
