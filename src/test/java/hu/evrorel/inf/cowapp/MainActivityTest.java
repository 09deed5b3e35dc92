/*
 * Robolectric tests of MainActivity's ear-number keypad, condition-score buttons, save action and
 * toolbar. Each test starts from the real flow: launch Settings, pick a file of ear numbers, go
 * on. The useful loaded lines are 123, 145 and 267, and the keypad expectations all follow one
 * rule the tests check: a digit is enabled only when appending it to the typed text gives a prefix
 * of a loaded number.
 */
package hu.evrorel.inf.cowapp;

import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Indexed by digit, so DIGITS[d] is the button for d; enabledDigits depends on this order.
     */
    private static final int[] DIGITS = {R.id.earnum0, R.id.earnum1, R.id.earnum2, R.id.earnum3,
            R.id.earnum4, R.id.earnum5, R.id.earnum6, R.id.earnum7, R.id.earnum8, R.id.earnum9};
    private static final int[] SCORES = {R.id.quality1, R.id.quality2, R.id.quality3, R.id.quality4,
            R.id.quality5};

    private File picked;
    private MainActivity main;

    @Before
    public void openWithLinesLoaded() throws Exception {
        Settings settings = CowAppFlow.launch();
        // A blank line, a line shorter than the first and a non-digit must not upset the keypad.
        picked = CowAppFlow.pick(settings, "cowapp-test-earnums.txt", "123", "145", "267", "", "1", "1x5");
        main = CowAppFlow.goOn(settings);
    }

    @After
    public void deletePickedFile() {
        // Removes this test's file so it does not stay in the picker's directory for later tests;
        // a failed delete is ignored.
        picked.delete();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String enabledDigits() {
        StringBuilder enabled = new StringBuilder();
        for (int digit = 0; digit < 10; digit++) {
            if (main.findViewById(DIGITS[digit]).isEnabled()) {
                enabled.append(digit);
            }
        }
        return enabled.toString();
    }

    private void assertEnabled(boolean enabled, int... ids) {
        for (int id : ids) {
            // The resource entry name is the assertion message, so a failure names the button that
            // had the wrong state.
            assertEquals(main.getResources().getResourceEntryName(id), enabled, main.findViewById(id).isEnabled());
        }
    }

    @Test
    public void keypadEnablesOnlyDigitsThatLeadToALoadedNumber() {
        // With nothing typed, the first digits of 123, 145 and 267 are 1, 1 and 2; duplicates
        // collapse and the blank line adds nothing, giving "12".
        assertEquals("12", enabledDigits());
        tap(R.id.earnum1);
        assertEquals("1", text(R.id.earnumberText));
        assertEquals("24", enabledDigits());
        tap(R.id.earnum2);
        tap(R.id.earnum3);
        assertEquals("123", text(R.id.earnumberText));
        // Once 123 is typed, no loaded number extends it, so every digit is disabled.
        assertEquals("", enabledDigits());
    }

    @Test
    public void deleteLastAndDeleteRefreshTheKeypad() {
        tap(R.id.earnum1);
        tap(R.id.earnum4);
        // Removing the 4 returns the text to 1, and the keypad is recomputed to "24" rather than
        // left as it was after 14.
        tap(R.id.earnum_del_last);
        assertEquals("1", text(R.id.earnumberText));
        assertEquals("24", enabledDigits());
        tap(R.id.earnum_delete);
        assertEquals("", text(R.id.earnumberText));
        assertEquals("12", enabledDigits());
        // Deleting the last digit of empty text leaves it empty.
        tap(R.id.earnum_del_last);
        assertEquals("", text(R.id.earnumberText));
    }

    @Test
    public void conditionScoreLocksAddsHalfAndResets() {
        // Picking a score shows it with one decimal and disables all five score buttons; half adds
        // 0.5, and full takes it back off.
        tap(R.id.quality3);
        assertEquals("3.0", text(R.id.condition_value));
        assertEnabled(false, SCORES);
        tap(R.id.quality_half);
        assertEquals("3.5", text(R.id.condition_value));
        assertEnabled(false, R.id.quality_half);
        assertEnabled(true, R.id.quality_full);
        tap(R.id.quality_full);
        assertEquals("3.0", text(R.id.condition_value));
        assertEnabled(true, R.id.quality_half);
        assertEnabled(false, R.id.quality_full);

        tap(R.id.quality_delete);
        assertEquals("0.0", text(R.id.condition_value));
        assertEnabled(true, SCORES);
        assertEnabled(true, R.id.quality_half, R.id.quality_full);

        // After 5, unlike after 3, half and full both stay disabled.
        tap(R.id.quality5);
        assertEquals("5.0", text(R.id.condition_value));
        assertEnabled(false, SCORES);
        assertEnabled(false, R.id.quality_half, R.id.quality_full);
    }

    @Test
    public void saveAppendsARecordAndResetsTheEntry() throws Exception {
        File records = new File(Environment.getExternalStorageDirectory(), "filename.txt");
        // Deleted first, so the file holds only the records this test appends.
        records.delete();
        tap(R.id.earnum1);
        tap(R.id.earnum2);
        tap(R.id.earnum3);
        tap(R.id.quality3);
        tap(R.id.quality_half);
        tap(R.id.fab);
        assertEquals("", text(R.id.earnumberText));
        assertEquals("12", enabledDigits());
        assertEquals("0.0", text(R.id.condition_value));
        assertEnabled(true, SCORES);
        assertEquals("Mentés megtörtént!", CowAppFlow.snackbar(main));

        tap(R.id.earnum1);
        tap(R.id.earnum4);
        tap(R.id.earnum5);
        tap(R.id.quality2);
        tap(R.id.fab);
        // One record per save: the ear number, a semicolon, the score with one decimal and a
        // newline. The second save appends rather than overwrites.
        assertEquals("123;3.5\n145;2.0\n",
                new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedSaveShowsTheErrorAndKeepsTheEntry() {
        File records = new File(Environment.getExternalStorageDirectory(), "filename.txt");
        records.delete();
        // A directory at the record path makes the save fail; if mkdirs fails, the test setup
        // itself is wrong.
        assertTrue(records.mkdirs());
        tap(R.id.earnum1);
        tap(R.id.quality4);
        tap(R.id.fab);
        assertEquals("Fájl létrehozási hiba történt! (Jog. hiba!)", CowAppFlow.snackbar(main));
        // After a failed save, the typed number and score are kept instead of being reset as they
        // are after a success.
        assertEquals("1", text(R.id.earnumberText));
        assertEquals("4.0", text(R.id.condition_value));
        // Removes the empty directory so later tests can create the record file.
        records.delete();
    }

    @Test
    public void toolbarIsTheActionBarCarryingTheMenu() {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
        // The action bar's themed context matches the toolbar's context, which indicates the
        // toolbar is installed as the support action bar.
        assertSame(main.getSupportActionBar().getThemedContext(), toolbar.getContext());
        // The menu is shown only when onCreateOptionsMenu returns true.
        assertTrue(main.onCreateOptionsMenu(toolbar.getMenu()));
    }
}
