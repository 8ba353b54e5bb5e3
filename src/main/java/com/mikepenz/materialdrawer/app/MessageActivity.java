package com.mikepenz.materialdrawer.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shown for a school that has no data in the app yet: its name, handed as "text", and a notice.
 * Back returns to the school list.
 */
public class MessageActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(getIntent().getStringExtra("text"));
    }
}
