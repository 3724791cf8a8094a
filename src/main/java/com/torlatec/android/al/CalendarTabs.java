/*
 * Hosts the calendar screens as three tabs (time, class and month), each backed by its own
 * activity started through an Intent. It stores itself in the static
 * AppStorage.mCalendarTabsReference slot shared with the rest of the app. onCreate must add all
 * three tabs before restyling tab widget children 0 to 2, because those children exist only after
 * addTab. The options menu either opens Website, Hours or AppSettings, closes the screen for Home,
 * or resets CalendarChart.curDate to now and redisplays the first tab for Today.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

import java.util.Date;

public class CalendarTabs extends TabActivity{
	/**
	 * Platform API level, read once per instance; alignTitleCenter compares it against 10 to
	 * decide whether to touch the title view.
	 */
	int SDK_INT= Build.VERSION.SDK_INT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calendar_tabs);
		// Set before the tabs are added below; adding the first tab starts its activity, which can
		// then already find this host in AppStorage.
		AppStorage.mCalendarTabsReference=this;
		this.setTitle(AppStorage.getCurrentBranchName());
		
		 TabHost tabHost = getTabHost();
		     
		    // Tab for the day (time) view
		    TabSpec timeSpec = tabHost.newTabSpec("Day");
		    // setting Title and Icon for the Tab
		    timeSpec.setIndicator("Time", getResources().getDrawable(R.drawable.time));
		    // Each tab's content is a whole activity, which TabHost starts the first time that tab
		    // is shown.
		    Intent timeIntent = new Intent().setClass(this, CalendarDay.class);
		    timeSpec.setContent(timeIntent);
		     
		    // Tab for the class view
		    TabSpec classSpec = tabHost.newTabSpec("class");        
		    classSpec.setIndicator("Class", getResources().getDrawable(R.drawable.clas));
		    Intent classIntent = new Intent().setClass(this, CalendarClass.class);
		    classSpec.setContent(classIntent);
		     
		    // Tab for the month view
		    TabSpec monthSpec = tabHost.newTabSpec("month");
		    monthSpec.setIndicator("Month", getResources().getDrawable(R.drawable.month));
		    Intent monthIntent = new Intent().setClass(this, CalendarGrid.class);
		    monthSpec.setContent(monthIntent);
		    
		 // Adding all TabSpec to TabHost
		    tabHost.addTab(timeSpec); // Adding time tab
		    tabHost.addTab(classSpec); // Adding class tab
		    tabHost.addTab(monthSpec); // Adding month tab
		    
		    // Runs after setContentView, because it walks the window's decor view, which then
		    // holds the content.
		    alignTitleCenter();
		    // Indexes 0, 1 and 2 follow the order of the addTab calls above, so adding, removing
		    // or reordering a tab means changing these lines too.
		    getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabs);
		    getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tabs);
		    getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tabs);
		
		    // Assumes each default tab indicator is a RelativeLayout whose second child is the
		    // label TextView; any other indicator layout would make these casts throw
		    // ClassCastException.
		    RelativeLayout rl=(RelativeLayout)getTabWidget().getChildAt(0);
		    TextView tv=(TextView)rl.getChildAt(1);
		    tv.setTextColor(Color.WHITE);
		    
		    RelativeLayout rl2=(RelativeLayout)getTabWidget().getChildAt(1);
		    TextView tv2=(TextView)rl2.getChildAt(1);
		    tv2.setTextColor(Color.WHITE);
		    
		    RelativeLayout rl3=(RelativeLayout)getTabWidget().getChildAt(2);
		    TextView tv3=(TextView)rl3.getChildAt(1);
		    tv3.setTextColor(Color.WHITE);
		    
	}
	
	/**
	 * Centres the window title, but only on API level 10 and below, by assuming the decor view's
	 * child 0 is a LinearLayout whose first child is a FrameLayout holding the title TextView.
	 */
	private void alignTitleCenter()
    {
        if(SDK_INT<=10)
        {
	        ViewGroup vg=(ViewGroup)getWindow().getDecorView();
	        LinearLayout bodyl=(LinearLayout)vg.getChildAt(0);
	        FrameLayout ll=(FrameLayout)bodyl.getChildAt(0);
	        TextView tv=(TextView)ll.getChildAt(0);
	        tv.setGravity(Gravity.CENTER);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		// Menu titles double as command keys: onOptionsItemSelected matches these exact strings,
		// so a title renamed here must be renamed there as well.
		m.add("Today").setIcon(R.drawable.today_bw);
		m.add("Home").setIcon(R.drawable.home_icon_03);
		m.add("Website").setIcon(R.drawable.website_icon_03);
		m.add("Hours").setIcon(R.drawable.hours_icon_06);
		m.add("Settings").setIcon(R.drawable.settings_icon_05);
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		super.onOptionsItemSelected(mi);
		// The cast holds because every title above was added as a String literal.
		String t=(String) mi.getTitle();
		if (t.equals("Website"))
		{
			Intent i=new Intent(this, Website.class);
			startActivity(i);
		}
		else if (t.equals("Hours"))
		{
			startActivity(new Intent(this,Hours.class));
		}
		else if (t.equals("Settings"))
		{
			startActivity(new Intent(this,AppSettings.class));
		}
		else if (t.equals("Home"))
		{
			// Home only closes the tab screen, which returns to whatever activity started it.
			finish();
		}
		else if (t.equals("Today"))
		{
			// Reset the shared static date to the current moment before the tab switch below.
			CalendarChart.curDate=new Date();
			// switch away and back so the first tab reloads with today's date
			if(getTabHost().getCurrentTab()!=0){
				getTabHost().setCurrentTab(0);
			}else{
				getTabHost().setCurrentTab(1);
				getTabHost().setCurrentTab(0);
			}
		}
		return true;	
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	
	}

	/**
	 * Called when one of the tab activities calls finish(); the base implementation then finishes
	 * this host as well.
	 */
	@Override
	public void finishFromChild(Activity child)
	{
	
		super.finishFromChild(child);
	}
}
