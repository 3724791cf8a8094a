/*
 * Downloads one image off the UI thread and shows it in the given ImageView. doInBackground opens
 * only the first URL, decodes it into the image field, and returns "ok" or, on IOException,
 * "failed". Back on the UI thread, onPostExecute sets the bitmap only when the result is "ok", so
 * the view keeps its old content after a failure.
 */
package com.torlatec.android.al.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader extends AsyncTask<URL, Object, Object> {
Context ctx ;
ImageView imageView ; 
	public ImageDownloader( Context ctx,  ImageView  imageView) {

		super();
		this.ctx = ctx ;
		this.imageView = imageView ;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(URL... params) {
		String s ;
		try {
			InputStream in = params[0].openStream();
			image = BitmapFactory.decodeStream(in);
			in.close();
			s = "ok" ;
		} catch (IOException e) {
			
			e.printStackTrace();
			s = "failed" ;
		}
		return s;
	}
    private Bitmap image ;
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if ( result.toString().equals("ok")){
			imageView.setImageBitmap(image);
			
		}
	}

}
