/*
 * Helpers that FullMoreAppsActivity calls: the size of an asset image, the asset scaled from a
 * 480-pixel-wide reference screen to the device's width, and the CH-info flag that a row tap
 * stores for the rest of the engine.
 */
package com.ixmelix.gengine.Ulti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Utility {
	/** Width of the reference screen that the sizes given to scaleBitmapAllDevice are for. */
	private static final float REFERENCE_WIDTH = 480f;

	/** Asset's width in pixels. */
	public static int getWidthBitmap(Context pContext, String pAsset) {
		return getBitmap(pContext, pAsset).getWidth();
	}

	/** Asset's height in pixels. */
	public static int getHeightBitmap(Context pContext, String pAsset) {
		return getBitmap(pContext, pAsset).getHeight();
	}

	/**
	 * Asset scaled to pWidth by pHeight reference pixels, each multiplied by the display's
	 * widthPixels / 480.
	 */
	public static Bitmap scaleBitmapAllDevice(Context pContext, String pAsset,
			int pWidth, int pHeight) {
		float pScale = pContext.getResources().getDisplayMetrics().widthPixels
				/ REFERENCE_WIDTH;
		return Bitmap.createScaledBitmap(getBitmap(pContext, pAsset),
				Math.round(pWidth * pScale), Math.round(pHeight * pScale), true);
	}

	/** Stores the CH-info flag in the app's SharedPreferences. */
	public static void setCheckCHInfo(Context pContext, boolean pCheck) {
		pContext.getSharedPreferences(pContext.getPackageName(), Context.MODE_PRIVATE)
				.edit().putBoolean("CheckCHInfo", pCheck).commit();
	}

	/** Decodes an asset image; null, with the error printed, when it can't be read. */
	private static Bitmap getBitmap(Context pContext, String pAsset) {
		try (InputStream pInputStream = pContext.getAssets().open(pAsset)) {
			return BitmapFactory.decodeStream(pInputStream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
