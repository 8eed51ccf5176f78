package com.zenrilor.wifitimer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Opened by the Info item of MainActivity's menu: shows what the app does.
 */
public class PopUpInfo extends AppCompatActivity {

	public static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_up_info);

	    // Same key and default as the other screens, so all of them choose the same language.
	    SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    Strings strings = new Strings(settings.getString("language", Locale.getDefault().getDisplayLanguage()));

        TextView textView11 = (TextView)findViewById(R.id.textView11);
        textView11.setText(strings.getTextView11());
    }
}
