/*
 * Reports a tap on a promoted app to the ad server: in the background it fetches the click
 * address (the cpc_url setting) with the app's id and the type as query parameters. The answer
 * is dropped, and a failure is only logged.
 */
package com.ixmelix.gengine.asy;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ixmelix.gengine.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressWarnings("deprecation")
public class CpcAds extends AsyncTask<Void, Void, Void> {
	private String mUrl;

	public CpcAds(Context pContext, String pId, String pType) {
		mUrl = Uri.parse(pContext.getString(R.string.cpc_url)).buildUpon()
				.appendQueryParameter("id", pId)
				.appendQueryParameter("type", pType).build().toString();
	}

	/** {@inheritDoc} */
	@Override
	protected Void doInBackground(Void... pParams) {
		try (InputStream pInputStream = new URL(mUrl).openStream()) {
			byte[] pBuffer = new byte[1024];
			while (pInputStream.read(pBuffer) != -1) {
			}
		} catch (IOException e) {
			Log.w("CpcAds", "Click not reported to " + mUrl, e);
		}
		return null;
	}
}
