/*
 * Shows the home layout and starts IconPredefinedActivity on any click; the two static fields are
 * shared state that lives outside any one instance of this screen.
 */
package com.garreza.icon.shortcutapp.ActivityFolder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garreza.icon.shortcutapp.R;

/**
 * Home screen, opened by the splash. Its button opens IconPredefinedActivity. It also holds the
 * rate dialog's counters: IconPredefinedActivity counts requested shortcuts in counter and shows
 * the dialog once counter reaches countTop.
 */
public class HomeScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the value survives this activity being finished and recreated and is lost only
     * with the process; the tests put both fields back to 0 and 3 after each run.
     */
    public static int counter = 0;
    public static int countTop = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The activity itself is the listener, so onClick never checks which view was tapped; any
        // other view given this listener would also open the shortcut screen.
        findViewById(R.id.predefined_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(HomeScreenActivity.this, IconPredefinedActivity.class));
    }
}
