/*
 * Main screen that shows the saved WiFi schedule, starts and stops TimeService, and shows its
 * countdown. onCreate reads the schedule from the shared "MyPrefsFile" preferences and builds a
 * Strings for the chosen language. It then sets the button colours and labels from the static
 * TimeService.isTimeServiceRunning flag. The start/stop listener starts or stops the service
 * together with a background clock thread and an ongoing notification. The clock thread copies
 * TimeService.clockTimeSec every second and hands it to a Handler, which writes it into
 * clockStatus on the UI thread.
 */
package com.zenrilor.wifitimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MainActivity extends AppCompatActivity{

	/**
	 * Static, so it is shared by every instance; it holds whether a schedule was ever saved,
	 * loaded from the "isScheduleON" preference that TimeActivity sets to true on save.
	 */
	public static boolean isScheduleON = false;

	private Button wifiButton, startStopButton, onOffButton;
	private TextView textView2, textView5, textView3, textView13, clockStatus, statusTime;
	private Intent time_service;
	private Drawable buttonRed, buttonGreen;
	private AdView adView;
	private AdRequest adRequest;
	Strings strings;
	private String language;
	private Menu menu;

	public static final String PREFS_NAME = "MyPrefsFile";
	public SharedPreferences settings;
	public SharedPreferences.Editor editor;

	/**
	 * Saved schedule in hours and minutes: the EVERY pair is how long WiFi stays off between runs,
	 * the FOR pair how long it stays on; here they only feed the status text.
	 */
	private int EVERYhour, EVERYmin, FORhour, FORmin;

	private Thread ClockThreadMA;
	private Handler handler;
	/**
	 * Last countdown value in seconds, copied from TimeService.clockTimeSec by the clock thread
	 * and read by the handler.
	 */
	private long clockTimeSecMA;
	private Runnable clockThread;

	public NotificationManager nm;
	public Notification notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        //Wywołanie serwisu powiązanego z czasem (włączenie i wyłączenie WiFi).
        time_service = new Intent(MainActivity.this, TimeService.class);

        //Ads request start.
		adView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		onResume();

        //Przypisywanie stylów do przycisków.
        buttonRed = getResources().getDrawable(R.drawable.buttonred);
        buttonGreen = getResources().getDrawable(R.drawable.buttongreen);

        //Getting saved values from SharedPreferences.
        settings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = settings.edit();
        EVERYhour = settings.getInt("numberPicker1", 0);
        EVERYmin = settings.getInt("numberPicker2", 0);
        FORhour = settings.getInt("numberPicker3",0);
        FORmin = settings.getInt("numberPicker4", 0);
        isScheduleON = settings.getBoolean("isScheduleON", false);

	    //Getting currently used OS/Application language and assigning it as a default language in main application.
	    language = settings.getString("language", Locale.getDefault().getDisplayLanguage());

        //TextView przypisanie do zmiennych z XML.
        statusTime = (TextView)findViewById(R.id.textView4);
        clockStatus = (TextView)findViewById(R.id.textView6);
        wifiButton = (Button)findViewById(R.id.wifiButton);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView5 = (TextView)findViewById(R.id.textView5);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView13 = (TextView)findViewById(R.id.textView13);

        //Ustawianie tekstu dla pól w aplikacji.
	    //Wykorzystywanie klasy Strings.
	    strings = new Strings(language);

	    // Creating Notification.
	    createNotification();

	    wifiButton.setText(strings.getWifiButton());
	    textView2.setText(strings.getTextView2());
	    textView5.setText(strings.getTextView5());

        if(isScheduleON){
            textView3.setText(strings.getTextView3ScheduleON());
            // Example: EVERY 1h 30min and FOR 0h 5min give "Every: 1h 30min", a line break, then
            // "For: 0h 5min".
            statusTime.setText(strings.getTextView4Every() + " " + EVERYhour + "h " + EVERYmin + "min\n    " + strings.getTextView4For() + " " + FORhour +"h " + FORmin + "min");
        }else
            textView3.setText(strings.getTextView3ScheduleOFF());

        textView13.setText(strings.getTextView13());

        //Wywołanie Przycisków.
        startStopButton = (Button)findViewById(R.id.startStopButton);
        onOffButton = (Button)findViewById(R.id.onOffButton);

        // The schedule text is greyed out while no schedule is saved.
        if(!isScheduleON)
            statusTime.setEnabled(false);
        else
            statusTime.setEnabled(true);

        // Labels follow the service's static running flag, so reopening the screen while the
        // service runs shows "Stop Timer" and ON.
        if(!TimeService.isTimeServiceRunning){
            clockStatus.setText("00:00:00");
            startStopButton.setBackground(buttonGreen);
            startStopButton.setText("Start Timer");
            onOffButton.setBackground(buttonRed);
            onOffButton.setText("OFF");
        }else{
            startStopButton.setBackground(buttonRed);
            startStopButton.setText("Stop Timer");
            onOffButton.setBackground(buttonGreen);
            onOffButton.setText("ON");
        }

        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a saved schedule the timer cannot start, and the toast asks the user to
                // set it first.
                if(isScheduleON){
                    if(TimeService.isTimeServiceRunning) {
                        startStopButton.setBackground(buttonGreen);
                        startStopButton.setText("Start Timer");
                        clockStatus.setText("00:00:00");
                        onOffButton.setBackground(buttonRed);
                        onOffButton.setText("OFF");
                        // The service resets its own counter and flag in its onDestroy; the clock
                        // thread is interrupted so it stops overwriting clockStatus, which was
                        // just reset to 00:00:00.
                        stopService(time_service);
                        stopClockThread();
	                    stopNotification();
                        clockTimeSecMA = 0;
                    }else{
                        startStopButton.setBackground(buttonRed);
                        startStopButton.setText("Stop Timer");
                        onOffButton.setBackground(buttonGreen);
                        onOffButton.setText("ON");
                        // Starting pairs the service with a new clock thread and the ongoing
                        // notification.
                        startService(time_service);
                        startClockThread();
	                    startNotification();
                    }
                    editor.apply();
                }else{
                    //Notyfikacja, by najpierw ustawić Timer.
                    Toast.makeText(MainActivity.this, strings.getToastMainA(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Countdowntimer dla clockStatus TextView.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // The handler is created on the UI thread, so this runs there and may touch the
                // view; for example 3725 seconds gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60
                // = 5, shown as 01:02:05.
                clockStatus.setText(String.format("%02d:%02d:%02d", clockTimeSecMA / 3600, clockTimeSecMA % 3600 / 60, clockTimeSecMA % 60));
            }
        };
        // Polling loop run on ClockThreadMA: copy the service counter, ask the handler to redraw,
        // wait about a second, and repeat until interrupted.
        clockThread = new Runnable() {
            @Override
            public void run() {
                // Synchronized on the Runnable itself because wait needs that object's monitor; an
                // interrupt makes wait throw, which ends the endless loop.
                synchronized (this){
                    try{
                        for(;;){
                            clockTimeSecMA = TimeService.clockTimeSec;
                            handler.sendEmptyMessage(0);
                            wait(1000);
                        }
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }
        };
        // Resumes the on-screen countdown when the screen is created while the service is already
        // running.
        if(TimeService.isTimeServiceRunning)
            startClockThread();

    }

    /**
     * Each call makes a new thread from the same Runnable; stopClockThread interrupts only the
     * latest one stored in ClockThreadMA.
     */
    private void startClockThread(){
        ClockThreadMA = new Thread(clockThread);
        ClockThreadMA.start();
    }

    private void stopClockThread(){
        ClockThreadMA.interrupt();
    }

    /**
     * Opens TimeActivity, where the schedule is chosen and saved.
     */
    public void handleWifiButton(View v) {
        Intent time_screen = new Intent(this, TimeActivity.class);
        startActivity(time_screen);
    }

    @Override
    public void onBackPressed(){
        // Sends the user to the home screen instead of finishing this activity, so it stays in its
        // task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		super.onCreateOptionsMenu(menu);
		// Both ids must exist in menu_main, or findItem returns null and setting the title fails.
		MenuItem contactItem = menu.findItem(R.id.action_contact);
		MenuItem rateItem = menu.findItem(R.id.action_rate);

		//Setting options menu title according to the language in current use.
		//Function setTextFieldString is in use, that means two language versions.
		contactItem.setTitle(strings.getContact());
		rateItem.setTitle(strings.getRate());

		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean flag = true;
		// Info opens PopUpInfo and returns true; contact and rate run their action and then return
		// what the superclass reports, as does any other item.
		int id = item.getItemId();

		if (id == R.id.action_info) {
			Intent info_pop_up = new Intent(this, PopUpInfo.class);
			startActivity(info_pop_up);
		} else if(id == R.id.action_contact){
			sendEmail();
			flag = super.onOptionsItemSelected(item);
		} else if(id == R.id.action_rate){
			rateApp();
			flag = super.onOptionsItemSelected(item);
		}else{
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	//Method to send email (using System Apps to do that).
	private void sendEmail(){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:support@mail.example"));
		//Options title: Send email using... depending on installed email clients.
		//Pass the emailIntent to createChooser method.
		//If no email client installed, then show single toast notification.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WiFi Timer: Contact");
		try {
			// If no app can take the intent, the ActivityNotFoundException is turned into a toast.
			startActivity(Intent.createChooser(emailIntent, "Send email using..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MainActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	//Method to rate application (using System Apps to do that).
	private void rateApp(){
		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		// Opens the store page through the market scheme; if no app handles it, the exception
		// becomes a toast.
		rateIntent.setData(Uri.parse("market://details?id=com.example.wifitimer"));
		try {
			startActivity(rateIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MainActivity.this, "No app store installed.", Toast.LENGTH_SHORT).show();
		}
	}

	//Method to create notification.
	public void createNotification() {
		//This intent and pintent variables specify what view will be open
        //after clicking on notification.
		Intent intent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity; request code and flags are both 0.
		PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);

		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		// Ongoing, so the user cannot swipe it away; it stays until stopNotification cancels it.
		notification = new Notification.Builder(this)
				//setSmallIcon of status bar.
				.setSmallIcon(R.drawable.ic_stat_wifiiconnotif)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.wifiicon))
				//Description in notification part.
				.setContentTitle(strings.getNotificationTitle())
				//Description in notification part.
				.setContentText(strings.getNotificationText())
				.setContentIntent(pintent)
				.setOngoing(true)
				.build();

		//This part hides the right icon in notification.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Looks up the platform's "right_icon" view id by name; 0 means the lookup found
			// nothing, and the views are left as they are.
			final int smallIconViewId = this.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

			if (smallIconViewId != 0) {
				// Each built view of the notification may be null, so each one is checked before
				// the icon is hidden in it.
				if (notification.contentIntent != null && notification.contentView != null)
					notification.contentView.setViewVisibility(smallIconViewId, View.INVISIBLE);

				if (notification.headsUpContentView != null)
					notification.headsUpContentView.setViewVisibility(smallIconViewId, View.INVISIBLE);

				if (notification.bigContentView != null)
					notification.bigContentView.setViewVisibility(smallIconViewId, View.INVISIBLE);
			}
		}
	}

	public void startNotification() {
		// Fixed id 0, so posting again replaces the same notification instead of adding another.
		nm.notify(0, notification);
	}

	public void stopNotification() {
		// Removes every notification this app has posted, not only id 0.
		nm.cancelAll();
	}

	@Override
	public void onPause(){
		if(adView != null){
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume(){
		if(adView != null){
			// A fresh ad is requested each time the screen resumes, before the superclass call.
			adView.loadAd(adRequest);
		}
		super.onResume();
	}

	@Override
	public void onDestroy(){
		if(adView != null){
			adView.destroy();
		}
		// Ends this screen's clock thread, so a recreated screen leaves none running behind it.
		if(ClockThreadMA != null){
			stopClockThread();
		}
		super.onDestroy();
	}

}
