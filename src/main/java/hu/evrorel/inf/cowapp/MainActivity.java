/*
 * Lets the user build an ear number digit by digit and a condition score, then appends both as one
 * line to a text file. Digit buttons only add characters to the earnumber view. After every
 * change, RefreshEarnumbers enables just the digits that continue some line of the static
 * Settings.earnums list. The grade buttons, the half and full toggles and quality_delete set the
 * condition view, whose text is always a parseable number. Saving writes ear number, semicolon and
 * condition, and on success resets both views to their start state.
 */
package hu.evrorel.inf.cowapp;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Typed ear number; its length is the position RefreshEarnumbers checks in each loaded line.
     */
    private TextView earnumber;
    /**
     * Condition score held as text and parsed back by the half and full handlers, so it must stay
     * a number string.
     */
    private TextView condition_number;
    /**
     * Digit buttons indexed by the digit they enter, filled by createEarnumberArray.
     */
    private Button[] earnumber_buttons;


    /**
     * Wires every button; createEarnumberArray must run before the listener loop and the final
     * RefreshEarnumbers, which both index earnumber_buttons and would hit null slots otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        earnumber = (TextView) findViewById(R.id.earnumberText);
        earnumber.setText("");

        earnumber_buttons = new Button[10];
        createEarnumberArray();

        condition_number = (TextView) findViewById(R.id.condition_value);
        // Starts at 0.0 so the half button can parse and add to it before any grade is chosen,
        // giving 0.5.
        condition_number.setText("0.0");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filename = "filename.txt";
                // Fixed file in the external storage root, shared by every save.
                File file  = new File(Environment.getExternalStorageDirectory(), filename );

                // One record per line, e.g. ear number 1234 with condition 3.5 gives 1234;3.5
                // followed by a newline.
                String data = earnumber.getText() + ";" + condition_number.getText() + '\n';

                try {
                    // Append mode keeps earlier records; try-with-resources closes the stream even
                    // when write throws, and that IOException reaches the outer catch.
                    try (FileOutputStream fos = new FileOutputStream(file, true)) {
                        fos.write(data.getBytes());
                        fos.flush();
                    }
                } catch (FileNotFoundException ex) {
                    Snackbar.make(view, "Fájl létrehozási hiba történt! (Jog. hiba!)", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    ex.getMessage();
                    return;
                } catch (IOException e) {
                    Snackbar.make(view, "Fájlba írás sikertelen volt! (Jog. hiba!)", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    e.getMessage();
                    return;
                }
                Log.d("FILE", "Path: " + file.getAbsolutePath());

                // Reached only after a successful write: a caught error keeps the entry.
                earnumber.setText("");
                RefreshEarnumbers();
                qualityButtonDeleteValue();

                Snackbar.make(view, "Mentés megtörtént!", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        });

        // A classic for variable cannot be captured by the inner class, so each listener gets its
        // digit through CowOnClickListener's index field; the button in slot 7 appends 7.
        for (int i=0 ; i<10 ; i++)
        {
            earnumber_buttons[i].setOnClickListener(new CowOnClickListener(i) {
                @Override
                public void onClick(View v) {
                    AppendTheEarNumber("" + index);
                }
            });
        }

        findViewById(R.id.earnum_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                earnumber.setText("");
                RefreshEarnumbers();
            }
        });
        findViewById(R.id.earnum_del_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard for empty text, where subSequence(0, -1) would throw.
                if(earnumber.getText().length() != 0) {
                    earnumber.setText(earnumber.getText().subSequence(0, earnumber.getText().length()-1));
                }
                RefreshEarnumbers();
            }
        });
        // Grade buttons 1 to 5 each set a whole grade and lock all five until quality_delete or a
        // save re-enables them.
        findViewById(R.id.quality1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) findViewById(R.id.quality1);
                qualityButtonHandler(btn, "1.0");
            }
        });
        findViewById(R.id.quality2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) findViewById(R.id.quality2);
                qualityButtonHandler(btn, "2.0");
            }
        });
        findViewById(R.id.quality3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) findViewById(R.id.quality3);
                qualityButtonHandler(btn, "3.0");
            }
        });
        findViewById(R.id.quality4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) findViewById(R.id.quality4);
                qualityButtonHandler(btn, "4.0");
            }
        });
        findViewById(R.id.quality5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) findViewById(R.id.quality5);
                qualityButtonHandler(btn, "5.0");
                // A 5.0 grade gets no half step, so both toggles are locked too and 5.5 cannot be
                // reached.
                findViewById(R.id.quality_full).setEnabled(false);
                findViewById(R.id.quality_half).setEnabled(false);
            }
        });
        findViewById(R.id.quality_half).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Half and full toggle each other: half adds 0.5 and then disables itself until
                // full or delete re-enables it, e.g. 3.0 becomes 3.5.
                findViewById(R.id.quality_half).setEnabled(false);
                findViewById(R.id.quality_full).setEnabled(true);
                Double number = Double.parseDouble(condition_number.getText().toString()) + 0.5;
                condition_number.setText(String.valueOf(number));
            }
        });
        findViewById(R.id.quality_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.quality_full).setEnabled(false);
                findViewById(R.id.quality_half).setEnabled(true);
                // Floor drops the added half, e.g. 3.5 becomes 3.0; on a whole value it changes
                // nothing.
                Double number = Double.parseDouble(condition_number.getText().toString());
                number = Math.floor(number);
                condition_number.setText(String.valueOf(number));
            }
        });
        findViewById(R.id.quality_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityButtonDeleteValue();
            }
        });

        // Initial pass with an empty prefix, so only digits that start some loaded line are
        // enabled before typing.
        RefreshEarnumbers();

    }

    /**
     * Called by the digit listeners; appends the digit, then recomputes which digits may follow.
     */
    public void AppendTheEarNumber(String number) {
        earnumber.append(number);
        RefreshEarnumbers();
    }

    /**
     * Enables exactly the digits that appear right after the typed text in some loaded line and
     * disables all the others.
     */
    public void RefreshEarnumbers() {

        if(!Settings.earnums.isEmpty()) {
            boolean currentNums[] = new boolean[10];
            int position = earnumber.getText().length();
            int size = Settings.earnums.size();
            for (int i = 0; i < size; i++) {
                // A line no longer than the typed prefix (a blank one too) offers no next digit;
                // once the prefix is as long as every line, all digit buttons end up disabled.
                if (position < Settings.earnums.get(i).length()) {
                    String check = Settings.earnums.get(i).substring(0, position);
                    if (check.contains(earnumber.getText()) && Character.isDigit(Settings.earnums.get(i).charAt(position))) {
                        // Only a digit after the prefix enables a button; it indexes currentNums.
                        currentNums[Integer.parseInt(String.valueOf(Settings.earnums.get(i).charAt(position)))] = true;
                    }
                    Log.d("NUM", String.valueOf(Settings.earnums.get(i).charAt(position)));
                }
            }

            for (int i = 0; i < 10; i++) {
                if (currentNums[i]) {
                    earnumber_buttons[i].setEnabled(true);
                } else {
                    earnumber_buttons[i].setEnabled(false);
                }
            }
            Log.d("CONTENT", "0:" + currentNums[0] + " 1:" + currentNums[1] + " 2:" + currentNums[2] + " 3:" + currentNums[3] + " 4:" + currentNums[4] + " 5:" + currentNums[5] + " 6:" + currentNums[6] + " 7:" + currentNums[7] + " 8:" + currentNums[8] + " 9:" + currentNums[9]);
        }
        else{
            // With no lines loaded, the buttons keep their current enabled state and only a log
            // entry is written.
            Log.d("ERR", "A betöltött fájl üres!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Slot i holds the button for digit i, the mapping the listener loop and RefreshEarnumbers
     * rely on.
     */
    private void createEarnumberArray(){
        earnumber_buttons[0] = (Button) findViewById(R.id.earnum0);
        earnumber_buttons[1] = (Button) findViewById(R.id.earnum1);
        earnumber_buttons[2] = (Button) findViewById(R.id.earnum2);
        earnumber_buttons[3] = (Button) findViewById(R.id.earnum3);
        earnumber_buttons[4] = (Button) findViewById(R.id.earnum4);
        earnumber_buttons[5] = (Button) findViewById(R.id.earnum5);
        earnumber_buttons[6] = (Button) findViewById(R.id.earnum6);
        earnumber_buttons[7] = (Button) findViewById(R.id.earnum7);
        earnumber_buttons[8] = (Button) findViewById(R.id.earnum8);
        earnumber_buttons[9] = (Button) findViewById(R.id.earnum9);
    }

    /**
     * Locks all five grade buttons so one grade is picked per record, then shows the value; the
     * half and full toggles stay as they were.
     */
    private void qualityButtonHandler(Button activated, String value) {
        findViewById(R.id.quality1).setEnabled(false);
        findViewById(R.id.quality2).setEnabled(false);
        findViewById(R.id.quality3).setEnabled(false);
        findViewById(R.id.quality4).setEnabled(false);
        findViewById(R.id.quality5).setEnabled(false);

        condition_number.setText(value);
    }

    /**
     * Resets to the start state: every grade button and toggle enabled and condition 0.0. Called
     * by quality_delete and after a successful save.
     */
    private void qualityButtonDeleteValue() {

        findViewById(R.id.quality1).setEnabled(true);
        findViewById(R.id.quality2).setEnabled(true);
        findViewById(R.id.quality3).setEnabled(true);
        findViewById(R.id.quality4).setEnabled(true);
        findViewById(R.id.quality5).setEnabled(true);
        findViewById(R.id.quality_full).setEnabled(true);
        findViewById(R.id.quality_half).setEnabled(true);
        condition_number.setText("0.0");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
