/*
 * Robolectric tests of Settings, the launcher screen. At launch the static earnums list is empty
 * and the file name field is blank. Picking a file shows its path and replaces the list with the
 * file's lines. fab opens MainActivity only once lines are loaded.
 */
package hu.evrorel.inf.cowapp;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private File first;
    private File second;

    @After
    public void deletePickedFiles() {
        for (File file : new File[] {first, second}) {
            if (file != null) {
                file.delete();
            }
        }
    }

    @Test
    public void launcherStartsSettingsWithAnEmptyList() {
        Settings settings = CowAppFlow.launch();
        // earnums is a static field on Settings, read here without going through the activity
        // instance.
        assertTrue(Settings.earnums.isEmpty());
        assertEquals("", ((TextView) settings.findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void pickingAFileLoadsItsLinesAndASecondPickReplacesThem() throws Exception {
        Settings settings = CowAppFlow.launch();
        first = CowAppFlow.pick(settings, "cowapp-test-first.txt", "123", "145");
        assertEquals(first.getPath(), ((TextView) settings.findViewById(R.id.filename)).getText().toString());
        // The lines are kept in file order, with no empty entry after the final newline.
        assertEquals(Arrays.asList("123", "145"), Settings.earnums);

        second = CowAppFlow.pick(settings, "cowapp-test-second.txt", "267");
        assertEquals(second.getPath(), ((TextView) settings.findViewById(R.id.filename)).getText().toString());
        // The second pick replaces the list instead of appending to it, leaving only 267.
        assertEquals(Arrays.asList("267"), Settings.earnums);
    }

    @Test
    public void goOnOpensMainActivityOnlyWithLinesLoaded() throws Exception {
        Settings settings = CowAppFlow.launch();
        // With no lines loaded, fab shows the prompt Snackbar instead of moving on.
        settings.findViewById(R.id.fab).performClick();
        assertEquals("Kérem válasszon egy nem üres fájlt!", CowAppFlow.snackbar(settings));
        // Null means fab started no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());

        first = CowAppFlow.pick(settings, "cowapp-test-first.txt", "123");
        MainActivity main = CowAppFlow.goOn(settings);
        // The fresh MainActivity starts with a condition score of 0.0.
        assertEquals("0.0", ((TextView) main.findViewById(R.id.condition_value)).getText().toString());
    }
}
