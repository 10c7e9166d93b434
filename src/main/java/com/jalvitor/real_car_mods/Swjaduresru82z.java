/*
 * Builds the mod screen's title from a resource label followed by the G12o6vyjt string extra that
 * the starting main-screen button put on the intent.
 */
package com.jalvitor.real_car_mods;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The mod screen. It shows which mod was picked, worded as the main screen's buttons are.
 */
public class Swjaduresru82z extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod);
        TextView modTitle = findViewById(R.id.mod_title);
        // An extra of "3" gives "Mod 3", as MainActivityTest checks; a missing extra is null and
        // prints as "null".
        modTitle.setText(getString(R.string.cuqeyb22y) + " " + getIntent().getStringExtra("G12o6vyjt"));
    }
}
