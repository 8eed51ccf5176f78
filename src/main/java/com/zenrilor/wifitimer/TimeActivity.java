/*
 * Screen for choosing the schedule: how often WiFi turns on (EVERY) and how long it stays on
 * (FOR), each in hours and minutes. onCreate labels the views from Strings and limits the four
 * pickers to 0–24 hours and 0–59 minutes. Saving rejects a zero time by opening PopUp. Otherwise
 * it writes the four values and the schedule flag to the shared preferences, stops TimeService,
 * clears notifications and opens MainActivity. Stopping the service matters because TimeService
 * reads the times only in its onCreate.
 */
package com.zenrilor.wifitimer;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class TimeActivity extends AppCompatActivity {

    private Button backButton, saveButton;
    private NumberPicker numberPicker1, numberPicker2, numberPicker3, numberPicker4;
    private TextView textView1, textView7, textView8, textView9;
    private NotificationManager nm;
	private AdView adView2;
	private AdRequest adRequest2;
	private String language;

	//SharePreferences to save those values between sessions.
	public static final String PREFS_NAME = "MyPrefsFile";
	public SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_screen);

	    //Start AdMob advertising.
	    adView2 = (AdView) findViewById(R.id.adView2);
	    adRequest2 = new AdRequest.Builder().build();
	    adView2.loadAd(adRequest2);

	    //Getting currently used language.
	    settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    // Same language rule as MainActivity: a saved value first, otherwise the default locale's
	    // display name.
	    language = settings.getString("language", Locale.getDefault().getDisplayLanguage());
	    //Using class Strings to get String (prompt) for user depending on currently used language.
	    Strings strings = new Strings(language);

        textView1 = (TextView)findViewById(R.id.textView1);
        textView7 = (TextView)findViewById(R.id.textView7);
        textView8 = (TextView)findViewById(R.id.textView8);
        textView9 = (TextView)findViewById(R.id.textView9);

        saveButton = (Button)findViewById(R.id.saveButton);
        backButton = (Button)findViewById(R.id.backButton);

        textView1.setText(strings.getTextView1());
        textView7.setText(strings.getTextView7());
        textView8.setText(strings.getTextView8());
        textView9.setText(strings.getTextView9());

        saveButton.setText(strings.getSaveButton());
        backButton.setText(strings.getBackButton());

        numberPicker1 = (NumberPicker)findViewById(R.id.numberPicker1);
        //EVERY xx hours.
        numberPicker1.setMinValue(0);
        // Hours run from 0 to 24 without wrap-around, so scrolling stops at the ends; blocking
        // descendant focus keeps the inner text field from opening a keyboard, so values change
        // only by scrolling.
        numberPicker1.setMaxValue(24);
        numberPicker1.setWrapSelectorWheel(false);
        //disable KeyBoard.
        numberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numberPicker2 = (NumberPicker)findViewById(R.id.numberPicker2);
        //EVERY xx minutes.
        numberPicker2.setMinValue(0);
        // Minutes run from 0 to 59; the FOR pickers below repeat the same setup.
        numberPicker2.setMaxValue(59);
        numberPicker2.setWrapSelectorWheel(false);
        //disable KeyBoard.
        numberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numberPicker3 = (NumberPicker)findViewById(R.id.numberPicker3);
        //FOR xx hours.
        numberPicker3.setMinValue(0);
        numberPicker3.setMaxValue(24);
        numberPicker3.setWrapSelectorWheel(false);
        //disable KeyBoard.
        numberPicker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        numberPicker4 = (NumberPicker)findViewById(R.id.numberPicker4);
        //FOR xx minutes.
        numberPicker4.setMinValue(0);
        numberPicker4.setMaxValue(59);
        numberPicker4.setWrapSelectorWheel(false);
        //disable KeyBoard.
        numberPicker4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

}

    public void handleBackButton(View v){
        // Returns to the previous screen without saving anything.
        finish();
    }


    //When the saveButton is clicked, the app checks if the Picker settings are sensible or not.
    //If they aren't, PopUp window pops up.
    //If they are, the app saves it.
    public void handleSaveButton(View v) {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // && binds tighter than ||, so the save is rejected when the EVERY pair is 0h 0min or the
        // FOR pair is 0h 0min; for example, every 0h 0min for 1h is rejected, and every 0h 1min
        // for 0h 1min is accepted.
        if (numberPicker1.getValue() == 0 && numberPicker2.getValue() == 0 || numberPicker3.getValue() == 0 && numberPicker4.getValue() == 0) {
            Intent time_pop_up = new Intent(this, PopUp.class);
            startActivity(time_pop_up);
        }
        else {
            SharedPreferences.Editor editor = settings.edit();
            Intent time_service = new Intent(TimeActivity.this, TimeService.class);

            //Creating intent to go back to MainActivity.
            Intent main_screen = new Intent(this, MainActivity.class);

            // The keys numberPicker1 to numberPicker4 and isScheduleON are the ones MainActivity
            // and TimeService read back.
            editor.putInt("numberPicker1", numberPicker1.getValue());
            editor.putInt("numberPicker2", numberPicker2.getValue());
            editor.putInt("numberPicker3", numberPicker3.getValue());
            editor.putInt("numberPicker4", numberPicker4.getValue());
            editor.putBoolean("isScheduleON", true);

            if (time_service != null) {
                // Stops the service so it does not keep running with the old times, and removes
                // its notification; the user has to press Start again.
                stopService(time_service);
                nm.cancelAll();
            }

            // apply writes to disk in the background but updates the in-memory values at once, so
            // MainActivity reading the same preferences right after sees them.
            editor.apply();
            // Goes to MainActivity, whose onCreate is where the saved schedule is read into the
            // screen.
            startActivity(main_screen);
        }
    }

	@Override
	public void onPause(){
		if(adView2 != null){
			adView2.pause();
		}
		super.onPause();
	}

	//Reload the ad on resume.
	@Override
	public void onResume(){
		// Unlike MainActivity, the superclass call runs first and the ad is reloaded after it.
		super.onResume();
		if(adView2 != null){
			adView2.loadAd(adRequest2);
		}
	}

	@Override
	public void onDestroy(){
		if(adView2 != null)
			adView2.destroy();
		super.onDestroy();
	}
}
