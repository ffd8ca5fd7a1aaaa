/*
 * The start: does the part of the game that opens the more-apps screen, with three sample apps
 * whose icons the stand-in ad server (java stubs/AdServer.java) serves. It prints each row and
 * writes the screen to target/more-apps.png. Run: mvn -q test -Dtest=MoreAppsExample
 */
package com.ixmelix.gengine.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ixmelix.gengine.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The 1080 by 1920 screen that the activity's comments work through.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MoreAppsExample {
	@Test
	public void openMoreApps() throws Exception {
		// The icons come from the stand-in ad server, at the cpc_url setting's host and port.
		Uri pServer = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cpc_url));
		String[] pIcons = new String[3];
		for (int i = 0; i < 3; i++) {
			pIcons[i] = pServer.buildUpon().path("app" + (i + 1) + ".png").build().toString();
		}
		Intent pIntent = new Intent(RuntimeEnvironment.getApplication(), FullMoreAppsActivity.class)
				.putExtra("id", new String[] { "101", "102", "103" })
				.putExtra("icon_url", pIcons)
				.putExtra("dest_url", new String[] { "market://details?id=com.example.puzzle",
						"market://details?id=com.example.racer",
						"market://details?id=com.example.farm" })
				.putExtra("name", new String[] { "Block Puzzle", "Street Racer", "Happy Farm" })
				.putExtra("description", new String[] { "Fit the blocks, clear the lines",
						"Race through the city at night", "Grow crops and raise animals" });
		Activity pActivity = Robolectric.buildActivity(FullMoreAppsActivity.class, pIntent)
				.setup().get();
		LinearLayout pRows = FullMoreAppsActivityTest.rows(pActivity);
		// Let the icons arrive, for ten seconds at most.
		for (int pWait = 0; pWait < 100 && !iconsShown(pActivity); pWait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < pRows.getChildCount(); i++) {
			System.out.println(FullMoreAppsActivityTest.text(pRows, i, 0) + " - "
					+ FullMoreAppsActivityTest.text(pRows, i, 1));
		}
		View pDecorView = pActivity.getWindow().getDecorView();
		Bitmap pBitmap = Bitmap.createBitmap(pDecorView.getWidth(), pDecorView.getHeight(),
				Bitmap.Config.ARGB_8888);
		pDecorView.draw(new Canvas(pBitmap));
		try (FileOutputStream pOut = new FileOutputStream("target/more-apps.png")) {
			pBitmap.compress(Bitmap.CompressFormat.PNG, 100, pOut);
		}
		System.out.println(iconsShown(pActivity) ? "Wrote target/more-apps.png"
				: "Wrote target/more-apps.png without icons: is java stubs/AdServer.java running?");
	}

	private static boolean iconsShown(Activity pActivity) {
		for (int i = 0; i < FullMoreAppsActivityTest.rows(pActivity).getChildCount(); i++) {
			if (FullMoreAppsActivityTest.icon(pActivity, i).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}
}
