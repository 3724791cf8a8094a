/*
 * Loads the programs and events list in an AsyncTask, then builds one page per ProgramBean into a
 * ViewFlipper. Image entries show a picture from the upload base URL, and other entries embed a
 * video. Pages are added in array order, so the flipper's displayed child index is also the index
 * into AppStorage.mPrograms, and clk, showVideo and share all rely on that. Horizontal flings or
 * prev/nxt flip between pages. A tap on a page's WebView or its button calls clk, which stores the
 * index in AppStorage and opens ProgramDetails or a video viewer. A result of 5 from
 * ProgramDetails closes this screen too.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlatec.android.al.beans.ProgramBean;
import com.ixnetra.android.upymca.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ProgramsEvents extends Activity {
	/**
	 * The first detector is built with forWebView true, so it also turns single taps into clk. The
	 * second only handles flings and serves touches that reach the activity itself.
	 */
	GestureDetector myFlingDetector,myFlingDetector2;
	ViewFlipper vf;
	int SDK_INT = android.os.Build.VERSION.SDK_INT;
	ProgressDialog pDialog;
	/**
	 * Request code for ProgramDetails, checked again in onActivityResult.
	 */
	final int REQ_PRG_DET=1;

	/**
	 * Base prefix for image entries; the page URL is this plus ProgramBean.item.
	 */
	String wsString = "http://www.fitnessapps.example/branch/uploads/programs_events/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prgrams_new);

		
		myFlingDetector = new GestureDetector(new MyFlingListener(true));
		myFlingDetector2= new GestureDetector(new MyFlingListener(false));
		touchListener=new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("PrgEve", "captured touch eve");
				return myFlingDetector.onTouchEvent(event);
			}
		};
		
		touchListener2=new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return myFlingDetector2.onTouchEvent(event);
			}
		};


		vf = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		vf.setFocusable(false);
		setTitle(AppStorage.getCurrentBranchName());

		alignTitleCenter();

		// Shown before the task starts; onPostExecute dismisses it on both the data and the
		// no-data path.
		pDialog=ProgressDialog.show(this, null, "Loading...");
		new UITask().execute("");


	}

	
	/**
	 * Characters other than these three are copied unchanged. For example, "a#b%c'd" becomes
	 * "a%23b%25c%27d". The extra 100 in the capacity is room for the growth each replacement adds.
	 */
	public String fixHTMLEncoding(String html) {
        // Percent-encode the characters that WebView.loadData would otherwise misread
        final int HTML_LEN = html.length();
        StringBuilder buf = new StringBuilder(HTML_LEN + 100);

        for (int i = 0; i < HTML_LEN; i++) {
                char chr = html.charAt(i);
                switch (chr)
                {
                        case '#':
                                buf.append("%23");
                                break;
                        case '%':
                                buf.append("%25");
                                break;
                        case '\'':
                                buf.append("%27");
                                break;
                        default:
                                buf.append(chr);
                                break;

                }
        }
		return buf.toString();
}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	// Touches outside the WebViews reach the flip-only detector, so swipes there flip pages but
	// taps do nothing.
	return myFlingDetector2.onTouchEvent(event);
	}
	private void alignTitleCenter() {
		if (SDK_INT <= 10) {

			ViewGroup vg = (ViewGroup) getWindow().getDecorView();
			LinearLayout vg1 = (LinearLayout) vg.getChildAt(0);
			FrameLayout vg2 = (FrameLayout) vg1.getChildAt(0);
			TextView tv = (TextView) vg2.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}

	}

	class MyFlingListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Distances are in pixels and the velocity is in pixels per second, as GestureDetector
		 * reports them.
		 */
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_MAX_OFF_PATH = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;
		private boolean forWebView = false;

		public MyFlingListener(boolean b) {
			this.forWebView = b;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				Log.d("PrgEve", "captured fling");
				
				// Vertical drift over 100 px rejects the gesture. For example, a fling from
				// (200,300) to (120,330) drifts 30 in y and travels 80 leftward, which is over 50,
				// so it flips forward if |velocityX| exceeds 100.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// These bounds checks stop the flipper from wrapping past the last page or
					// before the first.
					if (vf.getDisplayedChild() != vf.getChildCount() - 1)
						nxt(new View(ProgramsEvents.this));

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (vf.getDisplayedChild() != 0)
						prev(new View(ProgramsEvents.this));
					// left to right swipe
				}
			} catch (Exception e) {
			}

			// Any exception in the flip is swallowed, and false is returned either way.
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			super.onSingleTapConfirmed(e);
			// Only the detector attached to the WebViews opens the current item on a tap.
			if (this.forWebView) {

				clk(new View(ProgramsEvents.this));

				return false;
			}
			return false;
		}

	}

	class UITask extends AsyncTask<Object, Object, Object> {
		
		ArrayList<View> views = new ArrayList<View>();

		public UITask() {
			 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The loaded list is read from AppStorage.mPrograms in onPostExecute; the return value
			// is not used.
			AppStorage.getProgramsAndEvents();

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// A null array shows the "No Data Found" dialog, and its OK button closes this screen.
			if (AppStorage.mPrograms != null) {
				for (int i = 0; i < AppStorage.mPrograms.length; i++) {
					ProgramBean pBean = AppStorage.mPrograms[i];
					// Both branches inflate prg_ww and add exactly one page per bean, which keeps
					// page indices aligned with array indices.
					if (pBean.isImage.equals("1")) {

						Log.d("ProgEvents 38", pBean.title);

						LayoutInflater linf = getLayoutInflater();
						LinearLayout layout = (LinearLayout) linf.inflate(
								R.layout.prg_ww, null);
						
						Button button=(Button)layout.findViewById(R.id.Button01);
						button.setBackgroundResource(R.drawable.read);
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								clk(v);
								
							}
						});

						WebView vv = (WebView) layout
								.findViewById(R.id.WebView01);

						// The image area's height is 3/5 of the screen width; a 480 px wide screen
						// gives 288 px.
						int h = getWindowManager().getDefaultDisplay()
								.getWidth() * 3 / 5;

						vv.setLayoutParams(new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, h));

						String data = wsString + pBean.item;

						vv.getSettings().setJavaScriptEnabled(true);
						// The URL is HTML-escaped for the src attribute, then fixHTMLEncoding
						// escapes #, % and ' for loadData.
						data = "<body style=\"text-align:center;\"><img src=\""
								+ TextUtils.htmlEncode(data)
								+ "\" height=94% float=\"center\" /></body>";

						vv.loadData(fixHTMLEncoding(data), "text/html",
								"UTF-8");

						TextView tv1 = (TextView) layout
								.findViewById(R.id.TextView03);
						TextView tv2 = (TextView) layout
								.findViewById(R.id.TextView04);
						tv1.setText(pBean.title);
						tv2.setText(pBean.subTitle);
						// The first page hides Button03 and the last page hides Button04. With a
						// single item, both are hidden on the same page.
						if(i==0){
							Button bt=(Button)layout.findViewById(R.id.Button03);
							bt.setVisibility(View.INVISIBLE);
						}
						if(i==AppStorage.mPrograms.length-1){
							Button bt=(Button)layout.findViewById(R.id.Button04);
							bt.setVisibility(View.INVISIBLE);
						}

						vv.setOnTouchListener(touchListener);
						views.add(layout);

					}
				else{
					Log.d("ProgEvents 38", pBean.title);

					LayoutInflater linf = getLayoutInflater();

					LinearLayout layout = (LinearLayout) linf.inflate(
							R.layout.prg_ww, null);

					WebView vv = (WebView) layout
							.findViewById(R.id.WebView01);

					Display d1 = getWindowManager().getDefaultDisplay();
					int w = d1.getWidth();
					int h = w * 3 / 5;

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// The width is converted to density-independent units for the embed size. For
					// example, 480 px at density 1.5 gives w1 320 and h1 192, so the embed is 183
					// tall and 315 wide.
					int w1 = (int) (metrics.widthPixels / metrics.density);
					int h1 = w1 * 3 / 5;

					String item = "http://www.youtube.com/embed/";

					String ss = pBean.item;

					// Keeps everything after the first "v=", so "watch?v=abc123" gives "abc123".
					// Later query parameters stay attached, and without any "v=" the index is -1 +
					// 2, which drops only the first character.
					ss = ss.substring(ss.indexOf("v=") + 2);

					item += ss;

					vv.setLayoutParams(new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, h));
					 String data = "<embed src=\"" + item +
					               "\" height=\"" + (h1-9) +
					               "\" width=\"" + (w1 - 5) + "\" ></embed>";
					vv.loadData(fixHTMLEncoding(data),
							"text/html", "UTF-8");
					vv.getSettings().setJavaScriptEnabled(true);
					
					TextView tv1_2 = (TextView) layout
							.findViewById(R.id.TextView03);
					TextView tv2_2 = (TextView) layout
							.findViewById(R.id.TextView04);
					tv1_2.setText(pBean.title);
					tv2_2.setText(pBean.subTitle);
					
					if(i==0){
						Button bt=(Button)layout.findViewById(R.id.Button03);
						bt.setVisibility(View.INVISIBLE);
					}
					if(i==AppStorage.mPrograms.length-1){
						Button bt=(Button)layout.findViewById(R.id.Button04);
						bt.setVisibility(View.INVISIBLE);
					}
					

					vv.setOnTouchListener(touchListener);
					views.add(layout);

				}
			}
				// Pages are attached only after all beans are built, in list order.
				for(View v: views){
					vf.addView(v);
				}

				vf.refreshDrawableState();
				pDialog.dismiss();
			}

			else {

				pDialog.dismiss();
				AlertDialog.Builder builder=new AlertDialog.Builder(ProgramsEvents.this);
				builder.setMessage("No Data Found");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						
					}
				});
				builder.create().show();
			}

		}

	}
View.OnTouchListener touchListener,touchListener2;

	public void clk(View v) {
		// The displayed child index doubles as the array index, per the page order built in
		// onPostExecute.
		int index = vf.getDisplayedChild();
		
		AppStorage.mCurrentProgramIndex = index;
		
		ProgramBean pbean=AppStorage.mPrograms[index];
		
		// Image entries open ProgramDetails for a result; other entries hand the raw item URL to
		// showVideo.
		if(pbean.isImage.equals("1")){
		
		Intent i=new Intent(ProgramsEvents.this,ProgramDetails.class);
		startActivityForResult(i,REQ_PRG_DET);
		
		}
		
		else{
			showVideo(v);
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
		String t = (String) item.getTitle();
		if (t.equals("Website")) {
			Intent i = new Intent(ProgramsEvents.this, Website.class);
			startActivity(i);
		} else if (t.equals("Hours")) {
			startActivity(new Intent(ProgramsEvents.this, Hours.class));
		} else if (t.equals("Settings")) {
			startActivity(new Intent(ProgramsEvents.this, AppSettings.class));
		} else if (t.equals("Home")) {
			// Unlike ProgramDetails, Home here just finishes and sets no result code.
			finish();
		}
		return true;
	}

	public void prev(View v){
		
		// The animations are set before every flip so the slide direction matches the swipe
		// direction.
		vf.setInAnimation(AnimationHelper.inFromLeftAnimation());
		vf.setOutAnimation(AnimationHelper.outToRightAnimation());
		vf.showPrevious();
		
	}
	
	public void nxt(View v){
		
		vf.setInAnimation(AnimationHelper.inFromRightAnimation());
		vf.setOutAnimation(AnimationHelper.outToLeftAnimation());
		vf.showNext();
		
	}

	
	public void showVideo(View v){
		Log.d("ProgsEvts","video play");
		
		int index=vf.getDisplayedChild();
		
		ProgramBean asBean = AppStorage.mPrograms[index];
		String st = asBean.item;
		
		System.out.println(st);

		// Lets the system pick an app for the item URL; if no app can handle it, startActivity
		// throws ActivityNotFoundException.
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(st));
		startActivity(in);
	}
	
	public void share(View v){
		
		int index=vf.getDisplayedChild();
		
		
    	// The same body rules as ProgramDetails.sendMail apply, but the bean is taken from the
    	// currently displayed page.
    	String txt=AppStorage.mPrograms[index].desc;
       	
       	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

   	    emailIntent.setType("text/html");

   	    
   	    Log.d("mail text", "" + Html.fromHtml(txt));
   	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
   	    
   	if(AppStorage.mPrograms[index].isImage.equals("1")){
   	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(txt, new MyImageGetter(), null));
   	 }
   	else{
   		String videoUrl=AppStorage.mPrograms[index].item;
   		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<a href=\""+videoUrl+"\">"+videoUrl+"</a>"));
   	}

   	    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
	

	
	/**
	 * Fetches and decodes each image the same way as ProgramDetails.MyImageGetter, returning a
	 * drawable around a null bitmap on failure.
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
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 5 means the details screen asked to go back home
        if(requestCode==REQ_PRG_DET && resultCode==5 ){	
        	finish();
        }
    }
	
}
