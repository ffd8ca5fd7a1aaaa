/*
 * FullMoreAppsActivity as Robolectric launches it from a game's Intent: the rows, the title
 * animation, the close button, the row icons and a row tap.
 */
package com.ixmelix.gengine.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelix.gengine.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.res.android.Registries;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric with native graphics, so the icon served in one test is decoded into a
 * real bitmap whose size can be checked, and the activity's decor view can be drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullMoreAppsActivityTest {
	/**
	 * Only the two HTTP tests set this; stopServer frees its port after each test, so the next
	 * test's click server can bind the same cpc_url address again.
	 */
	private HttpServer mServer;

	@After
	public void stopServer() {
		if (mServer != null) {
			// A zero delay stops the server at once, without waiting for open exchanges to finish.
			mServer.stop(0);
		}
	}

	@Test
	public void showsOneRowPerAppInOrderUnderLoopingTitle() {
		// Two empty icon URLs give two apps whose ids, names and descriptions launch derives from
		// the index, for example Name1 and About1 for index 1.
		Activity pActivity = launch(new String[] { "", "" });
		LinearLayout pRows = rows(pActivity);
		assertEquals(2, pRows.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals("Name" + i, text(pRows, i, 0));
			assertEquals("About" + i, text(pRows, i, 1));
		}
		// Idling the main looper runs work posted during setup before the title animation is
		// checked to be running.
		shadowOf(Looper.getMainLooper()).idle();
		AnimationDrawable pTitle = (AnimationDrawable) header(pActivity).getChildAt(0)
				.getBackground();
		assertEquals(2, pTitle.getNumberOfFrames());
		assertFalse(pTitle.isOneShot());
		assertTrue(pTitle.isRunning());
		// The 480-pixel tab is scaled to span the screen's width.
		assertEquals(pActivity.getResources().getDisplayMetrics().widthPixels,
				header(pActivity).getBackground().getIntrinsicWidth());
		// The probe that counts the frames leaves none of their assets open; a second launch is
		// looked at, as the collector, busy on the first, may close what it leaves.
		launch(new String[0]);
		// The registry is read by reflection to list the native assets still open; any entry under
		// img_ads/text would be a title frame left open.
		for (Object pAsset : ((Map<?, ?>) ReflectionHelpers.getField(
				Registries.NATIVE_ASSET_REGISTRY, "nativeObjToIdMap")).values()) {
			assertFalse(pAsset.toString(), pAsset.toString().contains("img_ads/text"));
		}
	}

	@Test
	public void noExtrasLeavesTheListEmpty() {
		// With no extras at all, the screen must still open, just with an empty column.
		Activity pActivity = Robolectric.buildActivity(FullMoreAppsActivity.class).setup().get();
		assertEquals(0, rows(pActivity).getChildCount());
	}

	@Test
	public void closeButtonFinishes() {
		Activity pActivity = launch(new String[] { "" });
		// Child 1 of the header is the close button, per the header helper.
		header(pActivity).getChildAt(1).performClick();
		assertTrue(pActivity.isFinishing());
	}

	@Test
	public void rowGetsItsIconAndARowWithoutOneKeepsAnEmptyCell() throws Exception {
		// The path is relative, so the test must run from the project root.
		byte[] pIcon = Files.readAllBytes(Paths.get("src/main/assets/img_ads/logo.png"));
		// Port 0 lets the system choose a free port, read back on the base URL line.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", pExchange -> {
			// Any other path gets a text body that decodes to no bitmap, so row 0's view is
			// expected to stay empty.
			byte[] pBody = pExchange.getRequestURI().getPath().equals("/icon.png") ? pIcon
					: "no image".getBytes();
			pExchange.sendResponseHeaders(200, pBody.length);
			pExchange.getResponseBody().write(pBody);
			pExchange.close();
		});
		mServer.start();
		String pBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
		// Icons load one after another, so the row without one is done when the other arrives.
		Activity pActivity = launch(new String[] { pBase + "/none", pBase + "/icon.png" });
		ImageView pIconView = icon(pActivity, 1);
		// Polls at most 100 times at 50 ms, about five seconds, idling the main looper each time
		// so a posted result reaches the view.
		for (int i = 0; i < 100 && pIconView.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Drawable pDrawable = pIconView.getDrawable();
		assertNotNull(pDrawable);
		assertEquals(63, pDrawable.getIntrinsicWidth());
		assertEquals(57, pDrawable.getIntrinsicHeight());
		assertNull(icon(pActivity, 0).getDrawable());
		assertFalse(pActivity.isFinishing());
	}

	@Test
	public void tapStoresFlagOpensLinkAndReportsClick() throws Exception {
		BlockingQueue<String> pClicks = startClickServer();
		Activity pActivity = launch(new String[] { "", "" });
		// Row 1 is tapped, not row 0, so the expected app1 link and id1 query show the tapped
		// row's own values are used.
		rows(pActivity).getChildAt(1).performClick();
		Intent pOpened = shadowOf(pActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pOpened.getAction());
		assertEquals(Uri.parse("market://details?id=app1"), pOpened.getData());
		assertTrue((pOpened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(pActivity.getSharedPreferences(pActivity.getPackageName(),
				Context.MODE_PRIVATE).getBoolean("CheckCHInfo", false));
		// The report comes from a background thread, so poll waits up to ten seconds; a timeout
		// gives null and fails the assertion.
		assertEquals("id=id1&type=online", pClicks.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void tapWithNoAppForTheLinkStillReportsClick() throws Exception {
		BlockingQueue<String> pClicks = startClickServer();
		// With this on, starting an activity that nothing resolves throws, as for a market link on
		// a device with no store.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity pActivity = launch(new String[] { "" });
		rows(pActivity).getChildAt(0).performClick();
		assertEquals("id=id0&type=online", pClicks.poll(10, TimeUnit.SECONDS));
		assertFalse(pActivity.isFinishing());
	}

	/** Listens at the cpc_url setting's address and queues each click's query. */
	private BlockingQueue<String> startClickServer() throws Exception {
		// The setting must name an explicit port: Uri.getPort gives -1 otherwise, which
		// InetSocketAddress rejects.
		Uri pUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cpc_url));
		BlockingQueue<String> pClicks = new LinkedBlockingQueue<>();
		mServer = HttpServer.create(new InetSocketAddress(pUrl.getHost(), pUrl.getPort()), 0);
		// Only requests under cpc_url's path are queued; the query alone is kept, for example
		// id=id1&type=online.
		mServer.createContext(pUrl.getPath(), pExchange -> {
			pClicks.add(pExchange.getRequestURI().getQuery());
			// A length of -1 sends the 200 status with no body.
			pExchange.sendResponseHeaders(200, -1);
			pExchange.close();
		});
		mServer.start();
		return pClicks;
	}

	/** Launches the screen with one app for each icon URL. */
	private static Activity launch(String[] pIconUrls) {
		int pCount = pIconUrls.length;
		String[] pIds = new String[pCount], pLinks = new String[pCount],
				pNames = new String[pCount], pAbouts = new String[pCount];
		for (int i = 0; i < pCount; i++) {
			pIds[i] = "id" + i;
			pLinks[i] = "market://details?id=app" + i;
			pNames[i] = "Name" + i;
			pAbouts[i] = "About" + i;
		}
		// All five extras are arrays of the same length, one entry per app.
		Intent pIntent = new Intent(RuntimeEnvironment.getApplication(),
				FullMoreAppsActivity.class).putExtra("id", pIds)
				.putExtra("icon_url", pIconUrls).putExtra("dest_url", pLinks)
				.putExtra("name", pNames).putExtra("description", pAbouts);
		return Robolectric.buildActivity(FullMoreAppsActivity.class, pIntent).setup().get();
	}

	/**
	 * The first child of the content frame is the inflated root layout.
	 */
	private static ViewGroup root(Activity pActivity) {
		return (ViewGroup) ((ViewGroup) pActivity.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/** The header's RelativeLayout: title, then close button. */
	private static ViewGroup header(Activity pActivity) {
		return (ViewGroup) ((ViewGroup) root(pActivity).getChildAt(0)).getChildAt(0);
	}

	/** The column inside the ScrollView that holds the rows; MoreAppsExample uses it too. */
	static LinearLayout rows(Activity pActivity) {
		// Root child 1 wraps the ScrollView, whose only child is the row column.
		ViewGroup pScrollView = (ViewGroup) ((ViewGroup) root(pActivity).getChildAt(1))
				.getChildAt(0);
		return (LinearLayout) pScrollView.getChildAt(0);
	}

	static ImageView icon(Activity pActivity, int pRow) {
		// Each row's child 0 is the icon cell, whose first child is the ImageView.
		return (ImageView) ((ViewGroup) ((ViewGroup) rows(pActivity).getChildAt(pRow))
				.getChildAt(0)).getChildAt(0);
	}

	/** Line pLine (0 name, 1 description) of row pRow. */
	static String text(LinearLayout pRows, int pRow, int pLine) {
		// Row child 1 is the right side; its child 0 holds the name line then the description
		// line.
		ViewGroup pRight = (ViewGroup) ((ViewGroup) pRows.getChildAt(pRow)).getChildAt(1);
		return ((TextView) ((ViewGroup) pRight.getChildAt(0)).getChildAt(pLine)).getText()
				.toString();
	}
}
