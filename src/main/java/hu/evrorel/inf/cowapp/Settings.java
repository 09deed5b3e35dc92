/*
 * Lets the user pick one file in a file picker dialog and loads its lines into the static earnums
 * list that MainActivity reads. The floating button opens MainActivity only when that list is
 * non-empty, so an empty or unreadable file keeps the user on this screen. prepareDialog fills
 * properties once, and each new dialog is built from them.
 */
package hu.evrorel.inf.cowapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Settings extends AppCompatActivity {

    /**
     * Static so MainActivity can read the loaded lines; empty in a new process, and replaced with an
     * empty list each time this activity is created.
     */
    public static ArrayList<String> earnums = new ArrayList<>();
    /**
     * Shows the picked path; also the anchor view for the read-error snackbar.
     */
    private TextView filename;

    private DialogProperties properties;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        properties = new DialogProperties();
        // Drops lines loaded earlier, so only a file picked in this instance counts.
        earnums = new ArrayList<>();

        // Must run before any click on pickafile, since the dialog is built from these properties.
        prepareDialog();

        filename = (TextView) findViewById(R.id.filename);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!earnums.isEmpty())
                {
                    Intent intent = new Intent(Settings.this, MainActivity.class);
                    startActivity(intent);
                }
                else{
                    Snackbar.make(view, "Kérem válasszon egy nem üres fájlt!", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }

            }
        });

        findViewById(R.id.pickafile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog on each click, all sharing the same properties.
                FilePickerDialog dialog = new FilePickerDialog(Settings.this,properties);
                dialog.setTitle("Válasszon fájlt");

                dialog.setDialogSelectionListener(new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        // Single selection mode, so only the first path is used.
                        filename.setText(files[0]);
                        // Cleared first so lines from a previous pick do not mix with this one.
                        earnums.clear();

                        File file = new File(files[0]);
                        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                            String line;

                            while ((line = br.readLine()) != null) {
                                // Each line, blank ones included, becomes one entry. On a read
                                // error none stay, so a part of the file is not taken for all of it.
                                earnums.add(line);
                            }
                        }
                        catch (IOException e) {
                            earnums.clear();
                            Snackbar.make(filename, "Fájl olvasási hiba történt!", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                            e.getMessage();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void prepareDialog() {
        // single selection, files only
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        // Root, error directory and starting point all use the library's default directory.
        properties.root = new File(DialogConfigs.DEFAULT_DIR);
        properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
        properties.offset = new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions = null;
    }
}
