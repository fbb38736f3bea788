package com.mirera.versepager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Screen for turning the daily reminder on or off and picking its time. Settings go to
 * "myPreferences", where PrevailingService reads them.
 */
public class Reminder extends Activity
{
	 
	private TimePicker timePicker;
	
	private TextView alarmTime;
	
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	
	private CheckBox chkReminder;
	
	private LinearLayout ll;
	
	 
	private int mHour;
	private int mMin;
	
	Intent returnIntent;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
    	
    	// Remove the application title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        setContentView(R.layout.reminder);

        Button backBtn = (Button)findViewById(R.id.backBtn);
        TextView reminderTitleBar = (TextView)findViewById(R.id.reminderTitleBar);

    	backBtn.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			finish();
    		}
    		
    	});
    	
    	returnIntent = new Intent();
    	
        alarmTime = (TextView)findViewById(R.id.alarmTime);
 
        ll = (LinearLayout) findViewById(R.id.ll);
 
        // The picker is created in code and added to the layout only while the reminder is on. The
        // checkbox adds and removes it.
        timePicker = new TimePicker(Reminder.this);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timePicker.setLayoutParams(params);
		
        // Blocking descendant focus keeps the picker's text fields from taking focus and raising
        // the soft keyboard.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        
        chkReminder = (CheckBox)findViewById(R.id.chkReminder);
 
        preferences = getSharedPreferences("myPreferences", Activity.MODE_PRIVATE);
    	editor = preferences.edit();          

        Calendar cal = Calendar.getInstance();

    	// Load the saved hour and minute, defaulting to 0:00.
    	cal.set( Calendar.HOUR_OF_DAY, preferences.getInt("selectedHour", 0) );
    	cal.set( Calendar.MINUTE, preferences.getInt("selectedMinute", 0) );
    	    	  
    	    // "ReminderOn" is only ever written as "Yes" or "No". A missing key reads as "" and
    	    // leaves the reminder unchecked with the picker hidden.
    	    if (preferences.getString("ReminderOn", "").equalsIgnoreCase("Yes") )
    		{
    	    	// RE-ATTACH the time picker and make the changes to the alarm based on the saved date and time.
    	    	chkReminder.setChecked(true);

				timePicker.setCurrentHour( cal.get(Calendar.HOUR_OF_DAY) );
				timePicker.setCurrentMinute( cal.get(Calendar.MINUTE) );
				
				// Attach the time-picker to the time-picker layout.
				
				ll.addView(timePicker);
				
				 // The minute is not zero-padded, so 9:05 displays as "9:5". The picker listener
				 // formats times the same way.
				 alarmTime.setText( cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) );
    			
    		}
    	  
    	  // Add a listener to the time-change event handler of the TimePicker object.
	        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
	        {
	      	  
	      	  @Override
	      	  public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	      	  {
	      		 Log.e("Reminder", "onTimeChanged" );
	      		 
	      		 // "ReminderChanged" is committed together with the new time below.
	      		 editor.putString("ReminderChanged", "Yes");
	      		 
						mHour = hourOfDay;
						mMin = minute;
						
						alarmTime.setText(mHour + ":" + mMin );
						
						// Add the alarm hour and minute to the "Preferences" XML file, so these values can 
		        		// accessed by other methods.
		        		editor.remove("selectedHour");
		        		editor.remove("selectedMinute");
			
		        		editor.putInt("selectedHour", mHour);
		        		editor.putInt("selectedMinute", mMin);
		        		
		        		editor.remove("ReminderOn");
		        		editor.putString("ReminderOn", "Yes");
		        		
		        		editor.commit();

				}
	      	  
	        });
    	  
      chkReminder.setOnClickListener(new View.OnClickListener() 
      {
    	  	@Override
          	public void onClick(View v) 
    	  	{
    	  		 Log.e("Reminder", "ReminderChanged");
    	  		 editor.putString("ReminderChanged", "Yes");    
    	      	 editor.commit();
    	      	 
            	 // Perform action on clicks, depending on whether it's now checked
		            if ( ((CheckBox) v).isChecked() ) 
		            {
		            	// If the box is checked while the picker is already attached, adding it
		            	// again throws, because a view can have only one parent.
		            	ll.addView(timePicker);
		            	
		            	// Add the alarm hour and minute to the "Preferences" XML file, so these values can 
		        		// accessed by other methods.
		            		mHour = timePicker.getCurrentHour();
							mMin = timePicker.getCurrentMinute();
				
							editor.putInt("selectedHour", mHour);
							editor.putInt("selectedMinute", mMin );
		        		
		            		editor.remove("ReminderOn");
		            		editor.putString("ReminderOn", "Yes");
		        		
			        		editor.commit();

			        	// RESULT_OK is set, but the screen stays open so the user can adjust the
			        	// time.
			        	setResult(Activity.RESULT_OK, returnIntent); 	
	            
		            } 
		            
		            else 
		            {
		            	// In the event there is a timer-picker view, remove the timer-picker from the layout. 
		   				if( timePicker != null) 
		   				{
		   					ll.removeView(timePicker);
		   				}
		   				
		            		editor.remove("ReminderOn");	
		            		editor.putString("ReminderOn", "No");
		            		
		            		
		            		// The time keys are removed when the reminder is turned off, so
		            		// re-enabling it later falls back to 0:00.
		            		editor.remove("selectedHour");
		            		editor.remove("selectedMinute");
		            		
							editor.commit(); 
		            		
			        	setResult(Activity.RESULT_CANCELED, returnIntent);
			            finish();
	            }
		}
      	});
    }
}
