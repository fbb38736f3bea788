/*
 * Shows a list of dated entries passed in by the caller, sorted by date, and returns to
 * MainActivity with the chosen date. The Date-to-String map in the intent extra "map" is copied
 * into a TreeMap and handed to MyAdapter. A tap stores "userClickedVerse" and "displayDateLong" in
 * the shared preferences file, which is the only channel back to MainActivity, then brings that
 * activity to the top and closes this one.
 */
package com.mirera.versepager;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AllVerses extends ListActivity 
{
	MyAdapter adapter;
	
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
 
    	// Remove the application title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(R.layout.allverses);
   	
        Button backBtn = (Button)findViewById(R.id.backBtn2);
        
    	backBtn.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			finish();
    		}
    		
    	});
    	
    	ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        preferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
    	editor = preferences.edit();
        
        Intent i = getIntent();
        // The extras bundle must exist and "map" must be a HashMap keyed by Date; a missing bundle
        // or another map type throws here.
        Map<java.util.Date, String> oldMap = (HashMap<java.util.Date, String>)i.getExtras().get("map");

        // The TreeMap orders entries by ascending Date, so list position 0 is the earliest date.
        Map<java.util.Date, String> map = new TreeMap<java.util.Date, String>(oldMap);
        
        adapter = new MyAdapter(map);
    	 
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) 
            {
                editor.putString("userClickedVerse", "Yes");
                
            	// The item at position i is taken from the adapter rather than from the map, so
            	// its key is the date on that row.
            	Date displayDate = (Date) adapter.getItem(i).getKey();
            	    		
            	editor.putLong("displayDateLong", displayDate.getTime() );
            	// Both keys go out in one commit, so MainActivity sees the flag and the date
            	// together.
            	editor.commit();
            	
            	Intent mainActivity = new Intent(AllVerses.this, MainActivity.class);
            	
				// CLEAR_TOP reuses a MainActivity already in the task and drops any activities
				// above it.
				startActivity(mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				
				finish();
            }
        });        
    }
   
}
