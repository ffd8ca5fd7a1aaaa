/*
 * Shows a more-apps row's icon: the image at a URL is fetched and decoded off the main thread and
 * set on the row's image view on the main thread. An icon that can't be had leaves the view as it
 * was.
 */
package com.ixmelix.gengine.Ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImageMoreApp {
	/** The context is not needed to load an icon. */
	public LoadImageMoreApp(Context pContext) {
	}

	/** Loads the image at pUrl into pImageView. */
	@SuppressWarnings("deprecation")
	public void DisplayImageUrl(final ImageView pImageView, final String pUrl) {
		new AsyncTask<Void, Void, Bitmap>() {

			/** {@inheritDoc} */
			@Override
			protected Bitmap doInBackground(Void... pParams) {
				try (InputStream pInputStream = new URL(pUrl).openStream()) {
					return BitmapFactory.decodeStream(pInputStream);
				} catch (IOException e) {
					Log.w("LoadImageMoreApp", "No icon at " + pUrl, e);
					return null;
				}
			}

			/** {@inheritDoc} */
			@Override
			protected void onPostExecute(Bitmap pBitmap) {
				if (pBitmap != null) {
					pImageView.setImageBitmap(pBitmap);
				}
			}
		}.execute();
	}
}
