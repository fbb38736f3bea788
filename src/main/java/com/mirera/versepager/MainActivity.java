/*
 * Builds one screen that shows a day's verse over a background image, with a banner below and a
 * menu overlay for listing verses, reminders, sharing, email and the store page. Verses come from
 * a string array and are keyed by dates in 2012, so every year reuses the same text for each month
 * and day. tempDate is the date on screen: swipes change it, the verse, date label, image and
 * verseToShare follow it, and share() reads verseToShare. Reminder state lives in shared
 * preferences, and callService uses it to start or stop PrevailingService and its watchdog alarms.
 * Exit goes through a confirmation and an optional interstitial, and onResume rebuilds the
 * activity once the calendar day has changed.
 */
package com.mirera.versepager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements OnClickListener, AdListener {

	/**
	 * Vertical root: the image frame takes 90% of the height and the banner takes 10%. takeScreen
	 * detaches the banner and adds it back.
	 */
	private LinearLayout rootLayout;

	private TextView textView;
	private TextView dateTextView;
	private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	/**
	 * Index into the background image list. It starts at day-of-month mod 6 and moves by one per
	 * swipe, kept within 0..5.
	 */
	private int imageArrayIndex;
	private Bitmap currentBitmap = null;
	private String todayVerse = null;
	/**
	 * Plain-text form of the verse on screen. Every date change resets it, and share() reads it.
	 */
	private String verseToShare = null;
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	/**
	 * Date whose verse is shown. It starts at today or at a stored date, then moves one day per
	 * swipe.
	 */
	private Date tempDate;
	/**
	 * Moment of creation, including time of day. onResume compares its year, month and day with
	 * the clock, and the left-swipe limit compares against it to the millisecond.
	 */
	private Date todayDate;
	private AdView adView1;

	private static final String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String MY_AD_UNIT_ID1 = "YOUR_BANNER_AD_UNIT_ID";

	private InterstitialAd interstitial;
	private int verseTextSize;
	private ScaleGestureDetector mScaleDetector;

	@Override
	public void onStart() {
		super.onStart();
		// Opens the analytics session that onStop closes, so each visible span gets one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Marks the intent so the first onResume after this creation does not restart the
		// activity.
		getIntent().setAction("Already created");
		// Must run before setContentView, which comes near the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create the adView1
		adView1 = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID1);

		// Setup preferences
		preferences = getSharedPreferences("myPreferences", Context.MODE_PRIVATE);

		// One editor is shared by the whole activity, and its changes persist only at each
		// commit().
		this.editor = preferences.edit();
		Calendar cal = Calendar.getInstance();
		// Captured once. If the activity outlives midnight, onResume notices and rebuilds it.
		todayDate = cal.getTime();

		// Create interstitial ad
		interstitial = new InterstitialAd(this, MY_INTERSTITIAL_UNIT_ID);

		// Start interstitial ad loading
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
		
		//Setup mScaleDector object for pinch zoom
		mScaleDetector = new ScaleGestureDetector(this,new MyScaleGestureListener()); 

		//Starting PrevailingService
		if (!PrevailingService.prevailingServiceUp)
			callService();

		// Setup of the root layout
		rootLayout = new LinearLayout(MainActivity.this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// Sub-layout #1: image with text
		FrameLayout imageFrame = new FrameLayout(MainActivity.this);

		//Initial setting AdView's weight
		rootLayout.setWeightSum(1);
		// Height 0 with weight 0.9 of a sum of 1: on a 1000px tall area, the frame gets 900px and
		// the banner 100px.
		LinearLayout.LayoutParams childParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.9f);
		imageFrame.setLayoutParams(childParam1);

		// Setup adView1
		// Set AdView's weight
		LinearLayout.LayoutParams childParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
		adView1.setLayoutParams(childParam2);
		adView1.setBackgroundColor(Color.LTGRAY);

		final int[] imageIDs = { R.drawable.beach, R.drawable.icy, R.drawable.leaf,
				R.drawable.sky, R.drawable.snow, R.drawable.spring };

		// Background image, picked by day of month
		final ImageView imageView = new ImageView(MainActivity.this);
		imageView.setScaleType(ScaleType.FIT_XY);
		// Sample size 2 halves each decoded dimension, so the bitmap holds a quarter of the
		// pixels.
		bitmapOptions.inSampleSize = 2;
		bitmapOptions.inDither=false;
		bitmapOptions.inPurgeable=true;

		// Picks the image by day of month: the 15th gives 15 % 6 = 3 (sky), and the 30th gives 0
		// (beach).
		imageArrayIndex = cal.get(Calendar.DAY_OF_MONTH);
		imageArrayIndex %= imageIDs.length;
		if (imageArrayIndex < 0) {
			imageArrayIndex  = (imageArrayIndex + imageIDs.length) % imageIDs.length;
		}
		currentBitmap = BitmapFactory.decodeResource(getResources(),
				imageIDs[imageArrayIndex], bitmapOptions);
		imageView.setImageBitmap(currentBitmap);
		imageView.setScaleType(ScaleType.FIT_XY);

		// Text overlay over the image above
		imageFrame.addView(imageView);

		// VERSE OF THE DAY
		RelativeLayout verseLayout = new RelativeLayout(MainActivity.this);
		// One verse per day, in order from January 1.
		final String[] verseStringList = getResources().getStringArray(R.array.verseStringArray);
		textView = new TextView(MainActivity.this);
		verseLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTypeface(Typeface.SERIF);
		textView.setTextColor(Color.BLACK);
		// Size in pixels, shared with the date label. Pinch zoom later changes only the verse
		// text.
		verseTextSize = getResources().getDimensionPixelSize(R.dimen.text_size);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,verseTextSize);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Side margins of a sixth of the screen width: at 720px wide that is 120px each side,
		// leaving 480px for text, 60px below the top.
		params.setMargins(width / 6, 60, width / 6, 0);

		// Create a HashMap of verse strings with dates
		final HashMap<Date, String> verseMap = new HashMap<Date, String>();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		try
		{
			// A single-digit "1-1-2012" still parses under MM-dd-yyyy. Each entry is one day after
			// the previous, so index 59 is Feb 29, which exists because 2012 is a leap year.
			Date date1 = sdf.parse("1-1-2012");
			for(int i = 0; i < verseStringList.length; i++)
			{
				verseMap.put(date1, verseStringList[i]);
				date1 = addDays(date1, 1);
			}
		}
		catch (Exception e)
		{
			// If parsing fails, the map stays empty and later lookups return null.
			Log.e("ERROR! - parsing dates", e.toString());
		}
		

		// Default "" never equals "Yes", so without the flag the screen opens on today.
		if(((preferences.getString("userClickedVerse", "")).equalsIgnoreCase("Yes")))
		{
			// Stored epoch milliseconds. If the key is absent, the default of 0 is used.
			tempDate = new Date(preferences.getLong("displayDateLong", 0));
		}

		else
		{
			tempDate = todayDate;
		}

		// Both keys are cleared right after reading, so a stored date affects only this one
		// creation.
		editor.remove("userClickedVerse");
		editor.remove("displayDateLong");
		editor.commit();
		
		Date date = null;
		try
		{
			// getMonth() is zero-based. The +1 is added as a number before string concatenation
			// because evaluation goes left to right: March 5 gives 2+1=3 and "3-5-2012", which
			// matches the map key for that day in any year.
			date = sdf.parse(tempDate.getMonth() + 1 + "-" + tempDate.getDate() + "-" + "2012");
		}

		catch (Exception e)
		{
			Log.e("ERROR! - parsing dates", e.toString());
		}
	
		todayVerse = verseMap.get(date);
		//Striping HTML tag from the string for sharing
		verseToShare = stripHtml(todayVerse);
		textView.setText(Html.fromHtml(todayVerse));
		verseLayout.addView(textView, params);
		imageFrame.addView(verseLayout);

		dateTextView = new TextView(MainActivity.this);
		dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,verseTextSize);
		dateTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		dateTextView.setTypeface(Typeface.SERIF );
		dateTextView.setTextColor(Color.BLACK);
		// Month index and day build the label, for example month 2 and day 5 give "March 5" in an
		// English locale.
		dateTextView.setText(getMonthName(tempDate.getMonth())+ " " + tempDate.getDate());
		imageFrame.addView(dateTextView);

		// Inflated without a parent and added last, so the menu draws above the image and the
		// verse.
		View customMenu = getLayoutInflater().inflate(R.layout.custommenu, null);
		imageFrame.addView(customMenu);

		OnClickListener handler = new OnClickListener()
		{
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.menu1:
					Intent i = new Intent(MainActivity.this, AllVerses.class);
					// HashMap and Date are both Serializable, so the whole map travels as an
					// extra.
					i.putExtra("map", verseMap);
					MainActivity.this.startActivity(i);
					break;

				case R.id.menu2:
					Intent reminderIntent = new Intent(MainActivity.this, Reminder.class);
					// Request code 0 is the one onActivityResult checks.
					startActivityForResult(reminderIntent, 0);
					break;

				case R.id.menu3:
					share();
					break;

				case R.id.menu4:
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {getResources().getString(R.string.emailAddress) });
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.emailSubject));
					// Offers any app that can send plain text, pre-filled with the address and
					// subject from resources and no body.
					startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.emailChoice)));
					break;

				case R.id.menu5:
                    final String appPackageName = MainActivity.this.getPackageName(); // getPackageName() from Context or Activity object

                    try {
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
                        		Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        // Same store page over http, tried only when no app handles the https
                        // link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    
                    break;

				default:
					break;
				}
			}
		};

		// All five menu items share one handler that switches on the view id.
		customMenu.findViewById(R.id.menu1).setOnClickListener(handler);
		customMenu.findViewById(R.id.menu2).setOnClickListener(handler);
		customMenu.findViewById(R.id.menu3).setOnClickListener(handler);
		customMenu.findViewById(R.id.menu4).setOnClickListener(handler);
		customMenu.findViewById(R.id.menu5).setOnClickListener(handler);

		// Added before the banner, so the banner sits below the image.
		rootLayout.addView(imageFrame);
		// Start loading the ad in the background.
		adView1.loadAd(new AdRequest());

		rootLayout.addView(adView1);
		setContentView(rootLayout);
		
		imageView.setOnTouchListener(new OnSwipeTouchListener() {

			public void onSwipeTop() {
			}

			public void onSwipeRight() {
				
				// Java's % keeps the sign, so index 0 gives -1 % 6 = -1, and the next line wraps
				// it to (-1+6) % 6 = 5.
				imageArrayIndex = (imageArrayIndex - 1) % imageIDs.length;
				if (imageArrayIndex < 0) {
					imageArrayIndex = (imageArrayIndex + imageIDs.length)
							% imageIDs.length;
				}
				currentBitmap = BitmapFactory.decodeResource(getResources(),
						imageIDs[imageArrayIndex], bitmapOptions);
				imageView.setImageBitmap(currentBitmap);
				
				// Going back has no lower limit. Because the key uses only month and day, crossing
				// into an earlier year still finds a verse.
				tempDate = addDays(tempDate,-1);
				Date date = null;
				try
				{
					date = sdf.parse(tempDate.getMonth() + 1 + "-" + tempDate.getDate() + "-" + "2012");

				}

				catch (Exception e)
				{
					Log.e("ERROR! - parsing dates in onSwipeRight", e.toString());
				}
				String verseString = verseMap.get(date);
				//Striping HTML tag from the string for sharing
				verseToShare = stripHtml(verseString);
				textView.setText(Html.fromHtml(verseString));
				Calendar cal = Calendar.getInstance();
				cal.setTime(tempDate);
				dateTextView.setText(getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH));
			}

			public void onSwipeLeft() {
				
				// Moves forward only while the shown date is strictly earlier than the creation
				// moment.
				if (tempDate.before(todayDate)) {
					imageArrayIndex = (imageArrayIndex + 1) % imageIDs.length;
					if (imageArrayIndex < 0) {
						imageArrayIndex = (imageArrayIndex + imageIDs.length)
								% imageIDs.length;
					}
					currentBitmap = BitmapFactory.decodeResource(getResources(),
							imageIDs[imageArrayIndex], bitmapOptions);
					imageView.setImageBitmap(currentBitmap);
					
					tempDate =  addDays(tempDate,1);
					Date date = null;
					try
					{
						date = sdf.parse(tempDate.getMonth() + 1 + "-" + tempDate.getDate() + "-" + "2012");

					}

					catch (Exception e)
					{
						Log.e("ERROR! - parsing dates in onSwipeLeft", e.toString());
					}
					String verseString = verseMap.get(date);
					//Striping HTML tag from the string for sharing
					verseToShare = stripHtml(verseString);
					textView.setText(Html.fromHtml(verseString));
					Calendar cal = Calendar.getInstance();
					cal.setTime(tempDate);
					dateTextView.setText(getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH));
			
				} else {
					// Reached when tempDate is not before todayDate. If they are equal, as on a
					// normal start, the label moves to tomorrow and placeholder text replaces the
					// map verse; the image does not change.
					Date tomorrowDate = addDays(todayDate, 1);
					Date lastDate = addDays(tempDate, 1);
					if (tomorrowDate.equals(lastDate)) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(tomorrowDate);
						dateTextView.setText(getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.DAY_OF_MONTH));

						verseToShare = getResources().getString(R.string.tomorrowVerse);
						textView.setText(getResources().getString(R.string.tomorrowVerse));
						// Advancing here means a further left swipe compares today+2 with today+1
						// and does nothing, while a right swipe returns to today.
						tempDate = addDays(tempDate, 1);

					}
				}
			}

			public void onSwipeBottom() {

			}

		});
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view handles reach the scale detector, and the event is always
		// reported as consumed.
		mScaleDetector.onTouchEvent(event);
    			return true;
		 }
	
	/**
	 * Required by the interface. The menu items use the handler built in onCreate.
	 */
	@Override
	public void onClick(View v)
	{}

	@Override
	protected void onResume() 
	{
		if (!PrevailingService.prevailingServiceUp)
		{
			Log.e("onResume", "calling Service");
			callService();
		}

		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();
		// Compares year, month and day only, ignoring time.
		if ((todayDate.getMonth() == currentDate.getMonth()) && (todayDate.getDate() == currentDate.getDate()) && (todayDate.getYear() == currentDate.getYear()))			
		{
			getIntent().setAction(null);

		}
		else
		{
			String action = getIntent().getAction();
			// The marker is present only on the first resume after onCreate, when the content is
			// already fresh, so no restart is needed.
			if (action != null && action.equals("Already created"))
			{
				getIntent().setAction(null);
			} 
			else
			{
				// Starts a fresh instance whose onCreate reads the new date. super.finish() skips
				// the exit confirmation of the overridden finish().
				Log.e("onResume", "Force restart to call onCreate");
				Intent intent = new Intent(MainActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				super.finish();
			}
		}
		// Still reached on the restart path, so the lifecycle call is always made.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView1 != null) {
			adView1.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Expects a zero-based month, as from Date.getMonth() or Calendar.MONTH. Names come from the
	 * default locale, so 0 gives "January" in English.
	 */
	public String getMonthName(int month) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		return months[month];
	}

	/**
	 * Calendar.add carries into month and year: Mar 1 2012 with -1 gives Feb 29 2012, and the time
	 * of day is kept.
	 */
	public static Date addDays(Date date, int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days); //minus number would decrement the days
		return cal.getTime();
	}

	public String stripHtml(String html)
	{
		// Parses tags and entities and keeps only the text: "<b>Love</b> &amp; peace" gives "Love
		// & peace".
		return Html.fromHtml(html).toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 0)
		{
			// Default " " never equals "Yes", so a missing key restarts nothing.
			if((preferences.getString("ReminderChanged", " ")).equalsIgnoreCase("Yes"))
			{
				Log.e("MainActivity", "ReminderChanged");
				callService();
			}
			// Reset after every return from the reminder screen, so only a fresh "Yes" triggers
			// the next restart.
			editor.putString("ReminderChanged", "No");
			editor.commit();
		}
	}

	/**
	 * Back-press and any other finish() go through this confirmation. The activity really closes
	 * in quit(), or in onDismissScreen after a loaded interstitial is dismissed.
	 */
	@Override
	public void finish()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you really want to exit? ");
		// Not cancelable, so back cannot dismiss it and one of the two buttons must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				MainActivity.this.quit();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void quit()
	{
		// A loaded interstitial closes the activity in onDismissScreen; without one it closes here.
		if (interstitial.isReady()) 
		{
			interstitial.show();
		}
		else
		{
			super.finish();
		}
	}

	public void callService()
	{
		Intent pIntent = new Intent(this, PrevailingService.class);

		// Default " " matches neither branch, so nothing happens until ReminderOn is set.
		if((preferences.getString("ReminderOn", " ")).equalsIgnoreCase("Yes"))
		{		
			// Stop the service before starting it again
			stopService(pIntent);
			// Stopping first means any running instance is stopped before a new start is issued
			// each time.
			startService(pIntent);
			
			// Schedule the watchdog alarms
			WakefulIntentService.scheduleAlarms(new WatchdogListener(), this, false); 
		}

		//Reminder turned off while prevailingService is still up
		else if((preferences.getString("ReminderOn", " ")).equalsIgnoreCase("No") && PrevailingService.prevailingServiceUp)	
		{
			// Stop the watchdog
			Intent intent = new Intent(this, WatchdogService.class);
			stopService(intent);
			WakefulIntentService.cancelAlarms(this);
			
			/*Stopping previous alarm, if any, associated with the PrevailingService*/
			if(PrevailingService.pi != null && PrevailingService.am != null)
			{
				PrevailingService.am.cancel(PrevailingService.pi);					
			}
			stopService(pIntent);

			// Cleared here because onCreate and onResume decide on callService from this flag.
			PrevailingService.prevailingServiceUp = false;

			editor.remove("ReminderOn");
			// After commit the net result is ReminderOn set to "No" and the stored hour and minute
			// removed.
			editor.putString("ReminderOn", "No");				
			editor.remove("selectedHour");
			editor.remove("selectedMinute");
			editor.commit();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	// Google interstitial ad handlers
	
	@Override
	public void onReceiveAd(Ad ad) {
	    Log.d("OK","Received ad");
	  }
	 
	  @Override
	  public void onDismissScreen(Ad ad) {
	    // Only the interstitial gets this activity as its listener, so dismissing it ends the
	    // activity without another prompt.
	    super.finish();
	  }

	/**
	 * If loading fails, the interstitial is not ready, and quit() finishes directly.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}
	
	private void share()
	{
		//Extra string for gmail
		String urlLink = "For more verses, please click <a href='https://play.google.com/store/apps/details?id=com.mirera.versepager'> here </a> to download 'Inspiring Bible Verses Daily' by Sample Studio";
		//Extra string for twitter, email and messaging
		String urlToShare = "https://play.google.com/store/apps/details?id=com.mirera.versepager";
		// The screenshot folder on external storage is created when missing. If that fails, no
		// image is attached.
		String dir = Environment.getExternalStorageDirectory() + "/verses";
		boolean writeToSDCard = ensureSDCardAccess(dir);
		Uri screenshotUri = null;
		
		if(writeToSDCard)
		{
			// takeScreen returns null when writing failed, and then no screenshot is attached.
			String screenshot = takeScreen(rootLayout, dir);
			writeToSDCard = screenshot != null;
			String path = "file://" + screenshot;
			screenshotUri = Uri.parse(path);
		}
              
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("*/*");
		
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent,0);
		Set<String> packageNameSet = new HashSet<String>();

		for(ResolveInfo resolveInfo : resInfo)
		{
			String packageName = resolveInfo.activityInfo.packageName;
			// Set.add returns false for a repeat, so each package gets one intent even when it has
			// several send activities.
			if (packageNameSet.add(packageName) == true)
			{
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("text/plain");
				targetedShareIntent.setPackage(packageName);

				Log.e("packageName ", packageName.toString());

				// Packages are matched by substring of the lowercased name, and the first matching
				// branch wins. Packages matching no branch are left out of the chooser.
				if (packageName.toLowerCase().contains("com.google.android.gm"))
				{
					targetedShareIntent.setType("text/html");	
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));   	 
					// The HTML body keeps the store link clickable. verseToShare is already plain,
					// so only the appended link carries markup.
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(verseToShare+"<br><br>"+urlLink)); 
					targetedShareIntents.add(targetedShareIntent);
				}

				else if (packageName.toLowerCase().contains("com.android.email") || packageName.toLowerCase().contains("com.google.android.apps.plus") || packageName.toLowerCase().contains("com.android.mms"))
				{
					targetedShareIntent.setType("text/plain");
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, stripHtml(verseToShare)+"\n For more, please download \n"+urlToShare);
					targetedShareIntents.add(targetedShareIntent);
				}

				else if (packageName.toLowerCase().contains("com.facebook.katana"))
				{
					// This image-only target is added only when a screenshot exists. Otherwise a
					// toast explains why, and the target is left out.
					if(writeToSDCard)
					{
						targetedShareIntent.setType("image/*");
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM,screenshotUri);
						targetedShareIntents.add(targetedShareIntent);
					}
					else
					{
						Toast.makeText(this, "Can't create the screenshot image because the access to your SD card is disabled."+"Please change the setting and try again. Facebook allows to share only images.(no text)",Toast.LENGTH_LONG).show();
					}
				}

				else if (packageName.toLowerCase().contains("twitter"))
				{
					targetedShareIntent.setType("*/*");
					if(writeToSDCard)
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM,screenshotUri);
					else
					{
						Toast.makeText(this, "Can't create the screenshot image because the access to your SD card is disabled."+"If you want to share the screenshot image, please change the setting and try again.",Toast.LENGTH_LONG).show();
					}
					String twitString;
					// A 120-character verse is cut to its first 80 characters before the link. At
					// 80 or fewer, the whole verse is kept.
					if(stripHtml(verseToShare).length()>=80)
						twitString =  stripHtml(verseToShare).substring(0, 80)+"..\n"+urlToShare;
					else
						twitString =  stripHtml(verseToShare)+"..\n"+urlToShare;
					
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, twitString);
					targetedShareIntents.add(targetedShareIntent);
				}

			}
		}
	
			if (targetedShareIntents.size() > 0)
			{
				//The last intent becomes the chooser's main target, the rest are initial intents
	      		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() -1), getResources().getString(R.string.shareTitle));
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] { }));
	            startActivity(chooserIntent);
			}
			else
			{
				Toast.makeText(this, "You don't have any app installed to share." +
						"Please install any of email, gmail, facebook or twitter app and try again.", Toast.LENGTH_LONG).show();
			}

	}
	
    public Bitmap screenShot(View view)
    {
    	// ARGB_8888 uses 4 bytes per pixel, so a 720x1280 view needs about 3.7 MB.
    	Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	view.draw(canvas);
    	// Overlay image drawn where the banner ad was
    	Bitmap adBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.my_ad);
    	Rect adSource = new Rect();
    	adSource.set(0,0,adBitmap.getWidth(), adBitmap.getHeight());
    	Rect adDestination = new Rect();
    	// Coordinates are relative to the root, matching the canvas. The banner is detached while
    	// this runs, and its last laid-out bounds give where it sat.
    	adView1.getHitRect(adDestination);
    	if(adDestination.width()>adBitmap.getWidth())
    	{
    		// Centers the image: a 720x100 rect at top 1100 with a 320x50 image gives x=200 and
    		// y=1125.
    		int xPos = adDestination.left + (adDestination.width() - adBitmap.getWidth()) /2;
        	int yPos = adDestination.top + (adDestination.height() - adBitmap.getHeight()) /2;
        	adDestination.set(xPos, yPos,xPos + adBitmap.getWidth(),yPos + adBitmap.getHeight());
    	}
    	// When the rect is not wider than the image, the image is scaled to fill the whole rect.
    	canvas.drawBitmap(adBitmap,adSource, adDestination,null);//Draw bitmap with specified dimension
    	return bitmap;
    }

	
	public String takeScreen(View c_view, String dir) 
    {
		
		// Detached so the live banner is not drawn, and screenShot paints its overlay in that
		// area.
		rootLayout.removeView(adView1); //Hide the admob advertisement
		
		Bitmap bitmap = screenShot(rootLayout);
        
        // The millisecond timestamp keeps each screenshot name distinct.
        File imageFile = new File(dir, "screen_" + System.currentTimeMillis() +".jpg");
        try 
        {
            OutputStream fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            
            ContentResolver cr = getContentResolver();
            // Also adds a copy of the bitmap to the media store, apart from the file written
            // above.
            MediaStore.Images.Media.insertImage(cr, bitmap, "Screen", "screen");

        }
        catch (FileNotFoundException e) 
        {
                e.printStackTrace();
                // A null file tells the caller that no screenshot is available.
                imageFile = null;
        }
        catch (IOException e) 
        {
                e.printStackTrace();
                imageFile = null;
        }
        
        // addView reuses the banner's existing layout params, so its 0.1 weight and bottom
        // position return.
        rootLayout.addView(adView1); //Show the admob advertisement again
        
        return imageFile == null ? null : imageFile.getPath();
    }
    
    private boolean ensureSDCardAccess(String dir)
 	{
 		// Returns true when the directory already exists or mkdirs creates it.
 		File sdcard = new File(dir);
 		if(sdcard.exists())
 			return true;
 		else 
 		{
 			if (sdcard.mkdirs()) 
 				return true;
 			else 
 				return false;
 		}
 	}
    
    public class MyScaleGestureListener extends
    ScaleGestureDetector.SimpleOnScaleGestureListener { 
        @Override 
        public boolean onScale(ScaleGestureDetector detector) {
        	// Each scale event multiplies the current pixel size, so changes compound: 30px with
        	// factor 1.1 becomes 33px.
        	float textSize = textView.getTextSize();
        	Log.d("TextSizeStart", String.valueOf(textSize));
			float factor = detector.getScaleFactor();
			Log.d("Factor", String.valueOf(factor));
			textSize = textSize * factor;
			Log.d("TextSize", String.valueOf(textSize));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        	Log.d("TextSizeEnd",String.valueOf(textView.getTextSize()));
            return true; 
        } 
   
        @Override 
        public boolean onScaleBegin(ScaleGestureDetector detector) { 
        	// Keeps the verse visible throughout the gesture. onScaleEnd does the same.
        	textView.setVisibility(View.VISIBLE);
            return true; 
        } 
   
        @Override 
        public void onScaleEnd(ScaleGestureDetector detector) { 
        	textView.setVisibility(View.VISIBLE);
        } 
    } 

}
