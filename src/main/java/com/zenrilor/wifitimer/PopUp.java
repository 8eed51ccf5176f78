package com.zenrilor.wifitimer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Opened by TimeActivity when SAVE is refused: tells the user that both times must be different
 * from 0.
 */
public class PopUp extends AppCompatActivity {

	public static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up);

	    // Same key and default as the other screens, so all of them choose the same language.
	    SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    Strings strings = new Strings(settings.getString("language", Locale.getDefault().getDisplayLanguage()));

        TextView popUpTextView = (TextView)findViewById(R.id.popUpTextView);
        popUpTextView.setText(strings.getPopUpTextView());
    }
}
