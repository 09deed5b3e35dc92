/*
 * Test helper that drives the app through its real screens under Robolectric, in the order a user
 * would. launch resolves the launcher intent and builds Settings. pick writes a file under /mnt
 * and selects it through the file-picker dialog. goOn presses fab and builds the MainActivity that
 * Settings started from the captured intent, so it must run after the clicks that lead to that
 * start. idle drains the main looper so that dialogs, pick results and Snackbars posted to it
 * become visible; pick and snackbar already call it themselves.
 */
package hu.evrorel.inf.cowapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.filepicker.model.FileListItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: the launcher starts Settings, a file is picked, fab goes on. */
final class CowAppFlow {

    static Settings launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted on the application shadow before Settings is built, so
        // any permission check made during setup or by the picker sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        // Pins the launcher entry to Settings, so a manifest change that makes another activity
        // the launcher fails here and not in a later step.
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its layout is inflated
        // before tests look up views.
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /** Writes the lines to a file in /mnt, the picker's root, and picks it in the picker. */
    static File pick(Settings settings, String name, String... lines) throws IOException {
        File file = new File("/mnt", name);
        // try-with-resources closes the writer, so the content is on disk before the picker lists
        // it; every line, the last included, ends with a newline.
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        }
        settings.findViewById(R.id.pickafile).performClick();
        // Lets the click's work run, so the picker dialog exists when getLatestDialog is read.
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(com.github.angads25.filepicker.R.id.fileList);
        ListAdapter adapter = list.getAdapter();
        // Clicks every row whose file name matches. A name that is not listed is skipped without
        // error, so a later assertion fails instead.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileListItem) adapter.getItem(i)).getFilename().equals(name)) {
                // The adapter builds a fresh row view for the click; position and id are both i.
                list.performItemClick(adapter.getView(i, null, list), i, i);
            }
        }
        dialog.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // The select button confirms the choice; idling lets any result posted to the main looper
        // reach Settings before the caller asserts.
        idle();
        return file;
    }

    static MainActivity goOn(Settings settings) {
        settings.findViewById(R.id.fab).performClick();
        // Returns null when fab started nothing, which the assertion below turns into a failure.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("MainActivity was not started", next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the Snackbar shown in the activity, or null when none shows. */
    static String snackbar(Activity activity) {
        idle();
        // Searches the whole decor view by the support design library's Snackbar text id and
        // returns the first match.
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
