/*
 * Click listener that stores a digit index; its own onClick does nothing, so callers subclass it
 * and read index.
 */
package hu.evrorel.inf.cowapp;

import android.view.View;

public class CowOnClickListener implements View.OnClickListener {

    int index;

    public CowOnClickListener(int index) { this.index = index; }

    @Override
    public void onClick(View v) {

    }
}
