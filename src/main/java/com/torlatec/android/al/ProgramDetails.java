/*
 * Shows the program that AppStorage currently points at (mPrograms at mCurrentProgramIndex): title
 * and subtitle in text views, and the HTML description in a WebView. Tapping the third text view
 * runs sendMail, which builds an ACTION_SEND intent whose body is either the description HTML,
 * with its images fetched by MyImageGetter, or a single link to the item URL. The options menu
 * opens other screens. Home finishes with result 5, which ProgramsEvents.onActivityResult treats
 * as a signal to close as well.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlatec.android.al.beans.ProgramBean;
import com.ixnetra.android.upymca.R;

import java.io.InputStream;
import java.net.URL;

public class ProgramDetails extends Activity {
	
	/**
	 * Read once per instance; alignTitleCenter touches the title view only when this is 10 or
	 * lower.
	 */
	int SDK_INT=android.os.Build.VERSION.SDK_INT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prg_details);
		
		TextView tv1=(TextView)findViewById(R.id.TextView01);
		TextView tv2=(TextView)findViewById(R.id.TextView02);
		TextView tv3=(TextView)findViewById(R.id.TextView03);
		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				sendMail(v);
			}
		});
		setTitle(AppStorage.getCurrentBranchName());
		
		alignTitleCenter();
		
		// The list screen sets mCurrentProgramIndex before starting this activity, so the bean
		// read here is the page the user was on.
		ProgramBean bean=AppStorage.mPrograms[AppStorage.mCurrentProgramIndex];
		
		tv1.setText(bean.title);
		tv2.setText(bean.subTitle);
		
		Log.d("PrgDetails", bean.desc);
		WebView ww = (WebView) findViewById(R.id.WebView01);
		// The description goes to loadData unchanged; it does not pass through
		// ProgramsEvents.fixHTMLEncoding the way the list pages do.
		ww.loadData(bean.desc, "text/html", "utf-8");
	}

	/**
	 * Walks the decor view: its child 0 is cast to a LinearLayout, that view's child 0 to a
	 * FrameLayout, and that view's child 0 to the title TextView. Any other window layout would
	 * fail these casts.
	 */
	private void alignTitleCenter() {
		if (SDK_INT <= 10) {

			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			LinearLayout vg1 = (LinearLayout) vg.getChildAt(0);
			FrameLayout vg2 = (FrameLayout) vg1.getChildAt(0);
			TextView tv = (TextView) vg2.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}

	}


	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Home").setIcon(R.drawable.home_icon_03);
		menu.add("Website").setIcon(R.drawable.website_icon_03);
		menu.add("Hours").setIcon(R.drawable.hours_icon_06);
		menu.add("Settings").setIcon(R.drawable.settings_icon_05);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Items are matched by their title text, so these strings must stay identical to the ones
		// added in onCreateOptionsMenu.
		String t = (String) item.getTitle();
		if (t.equals("Website")) {
			Intent i = new Intent(ProgramDetails.this, Website.class);
			startActivity(i);
		} else if (t.equals("Hours")) {
			startActivity(new Intent(ProgramDetails.this, Hours.class));
		} else if (t.equals("Settings")) {
			startActivity(new Intent(ProgramDetails.this, AppSettings.class));
		} else if (t.equals("Home")) {
			// Result 5 makes ProgramsEvents finish too, so Home goes back two screens.
			setResult(5);
			finish();
		}
		return true;
	}

	public void sendMail(View v){
		Log.d("PD", "in send mail");
		
		ProgramBean bean=AppStorage.mPrograms[AppStorage.mCurrentProgramIndex];
		
		String txt=bean.desc;
    	
    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

   	    emailIntent.setType("text/html");

   	    
   	    Log.d("mail text", "" + Html.fromHtml(txt));
   	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
   	    
   	// An isImage value of "1" marks an image entry, whose body is the description with each img
   	// source loaded over the network. Any other value sends only an anchor whose text and href are
   	// both the item URL.
   	if(bean.isImage.equals("1")){
   	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(txt, new MyImageGetter(), null));
   	 }
   	else{
   		String videoUrl=bean.item;
   		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<a href=\""+videoUrl+"\">"+videoUrl+"</a>"));
   	}

   	    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

    }
	
	/**
	 * Opens each img source URL and decodes it into a bitmap. If the URL or the decode fails, bmp
	 * stays null and is still wrapped in a BitmapDrawable and returned.
	 */
	class MyImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Bitmap bmp = null;
			try {
				URL url = new URL(source);
				Log.d("PRG IMAGE GETTER ", source);

				InputStream in = url.openStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			BitmapDrawable bmpd = new BitmapDrawable(bmp);

			return bmpd;
		}
	}
}
