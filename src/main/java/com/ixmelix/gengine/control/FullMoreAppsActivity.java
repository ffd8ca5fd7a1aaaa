/*
 * Builds, entirely in code, a full-screen list of promoted apps from string arrays passed in the
 * launching Intent's extras. The screen has a header bar with a looping title animation and a
 * close button, above a scrolling column with one row per app. onCreate assembles the fixed views
 * first, then reads the arrays "id", "icon_url", "dest_url", "name" and "description" and calls
 * makeItemList once per index. Tapping a row opens its destination link through launchMarket and
 * starts a CpcAds task with that row's id, while the gradient helpers supply the page and row
 * backgrounds.
 */
package com.ixmelix.gengine.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmelix.gengine.Ulti.LoadImageMoreApp;
import com.ixmelix.gengine.Ulti.Utility;
import com.ixmelix.gengine.asy.CpcAds;

import java.io.IOException;

public class FullMoreAppsActivity extends Activity {
	/**
	 * Root vertical layout given to setContentView; it holds the header row above the scroll area
	 * and carries the page gradient.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Column inside the ScrollView that receives one row per promoted app; it is created in
	 * onCreate before any rows are added to it.
	 */
	private LinearLayout mScrollLinearLayout;

	/** {@inheritDoc} */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLinearLayout = new LinearLayout(getApplicationContext());
		LayoutParams pLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setBackgroundDrawable(backgroundAds());
		RelativeLayout pRelativeLayout = new RelativeLayout(
				getApplicationContext());
		RelativeLayout.LayoutParams pReLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		final ImageView pTitleImageView = new ImageView(getApplicationContext());
		AnimationDrawable pAnimationDrawable = new AnimationDrawable();
		// Count the title animation frames present in the assets (at most 10)
		int pIndex = 0;
		// The probe stops at the first missing file because the catch sets i to 10, so frames must
		// be numbered text0, text1 and so on without gaps; for example, if text0 to text3 exist
		// but text4 does not, pIndex ends at 4.
		for (int i = 0; i < 10; i++) {
			try {
				getAssets().open("img_ads/text" + pIndex + ".png").close();
				pIndex++;
			} catch (IOException e) {
				i = 10;
				e.printStackTrace();
			}
		}
		for (int i = 0; i < pIndex; i++) {
			// Each frame is scaled using that asset's own width and height and shown for 500 ms;
			// if no text0 asset exists the animation has no frames.
			pAnimationDrawable
					.addFrame(
							new BitmapDrawable(
									getResources(),
									Utility.scaleBitmapAllDevice(
											this,
											"img_ads/text" + i + ".png",
											Utility.getWidthBitmap(
													this,
													"img_ads/text" + i
															+ ".png"),
											Utility.getHeightBitmap(this,
													"img_ads/text" + i + ".png"))),
							500);
		}
		pAnimationDrawable.setOneShot(false);
		pTitleImageView.setBackgroundDrawable(pAnimationDrawable);
		// Starting is posted to the view's queue so it runs after onCreate has finished building
		// the hierarchy; the drawable is read back from the view's background rather than captured
		// from the local variable.
		pTitleImageView.post(new Runnable() {

			/** {@inheritDoc} */
			public void run() {
				AnimationDrawable pAnimationDrawable = (AnimationDrawable) pTitleImageView
						.getBackground();
				pAnimationDrawable.start();
			}
		});
		RelativeLayout.LayoutParams pTitleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		pRelativeLayout.addView(pTitleImageView, pTitleLayoutParams);
		// The close button shows lose2 when pressed or focused and lose1 otherwise; a
		// StateListDrawable uses the first entry that matches, and the not-pressed entry also
		// matches a focused button, so it must stay after the focused entry.
		StateListDrawable pStateListDrawable = new StateListDrawable();
		pStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), Utility
						.scaleBitmapAllDevice(this, "img_ads/lose2.png",
								Utility.getWidthBitmap(this, "img_ads/lose2.png"),
								Utility.getHeightBitmap(this, "img_ads/lose2.png"))));

		pStateListDrawable.addState(new int[] { android.R.attr.state_focused },
				new BitmapDrawable(getResources(), Utility
						.scaleBitmapAllDevice(this, "img_ads/lose2.png",
								Utility.getWidthBitmap(this, "img_ads/lose2.png"),
								Utility.getHeightBitmap(this, "img_ads/lose2.png"))));

		pStateListDrawable.addState(new int[] { -android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), Utility
						.scaleBitmapAllDevice(this, "img_ads/lose1.png",
								Utility.getWidthBitmap(this, "img_ads/lose1.png"),
								Utility.getHeightBitmap(this, "img_ads/lose1.png"))));

		ImageButton pExitImageView = new ImageButton(this);
		pExitImageView.setBackgroundDrawable(pStateListDrawable);
		pExitImageView.setOnClickListener(new OnClickListener() {

			/** {@inheritDoc} */
			public void onClick(View v) {
				// Closing only finishes this activity; no result is set for the caller.
				finish();
			}
		});
		RelativeLayout.LayoutParams pExitLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pExitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pExitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		pRelativeLayout.addView(pExitImageView, pExitLayoutParams);
		LinearLayout pLinearLayout1 = new LinearLayout(getApplicationContext());
		pLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		// The header background is scaled from the tab asset to a fixed 480 by 46 size rather than
		// to the asset's measured size.
		pRelativeLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), Utility
				.scaleBitmapAllDevice(this, "img_ads/tab.png", 480, 46)));
		pLinearLayout1.addView(pRelativeLayout, pReLayoutParams);
		final LinearLayout pLinearLayout2 = new LinearLayout(
				getApplicationContext());
		pLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		// Header and list split the height by weight: 2 to 15 normally, or 1 to 15 when the screen
		// is taller than wide, so in portrait the header gets 1/16 of the height.
		LinearLayout.LayoutParams pLinear1LayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 2);
		if (getScreenHeight() > getScreenWidth()) {
			pLinear1LayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);
		}
		LinearLayout.LayoutParams pLinear2LayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 15);
		ScrollView pScrollView = new ScrollView(getApplicationContext());
		mScrollLinearLayout = new LinearLayout(getApplicationContext());
		mScrollLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pScrollLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pScrollView.addView(mScrollLinearLayout, pScrollLayoutParams);

		pLinearLayout2.addView(pScrollView, pScrollLayoutParams);
		mLinearLayout.addView(pLinearLayout1, pLinear1LayoutParams);
		mLinearLayout.addView(pLinearLayout2, pLinear2LayoutParams);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(mLinearLayout, pLayoutParams);
		// Without extras the list stays empty; with extras, the length of "id" sets the row count,
		// so the other four arrays need at least that many entries.
		Bundle pBundle = getIntent().getExtras();
		if (pBundle != null) {
			String[] pIds;
			pIds = pBundle.getStringArray("id");
			String[] pImageUrls;
			pImageUrls = pBundle.getStringArray("icon_url");
			String[] pDest_urls;
			pDest_urls = pBundle.getStringArray("dest_url");
			String[] pApp_names;
			pApp_names = pBundle.getStringArray("name");
			String[] pDescriptions;
			pDescriptions = pBundle.getStringArray("description");
			// Index i of every array describes the same app, and rows appear in array order.
			for (int i = 0; i < pIds.length; i++) {
				mScrollLinearLayout.addView(makeItemList(pApp_names[i],
						pDescriptions[i], pImageUrls[i], pDest_urls[i],
						pIds[i]));
			}
		}
	}

	/**
	 * Width in pixels from the current display metrics, so its value swaps with height when the
	 * orientation changes.
	 */
	private int getScreenWidth() {
		return this.getResources().getDisplayMetrics().widthPixels;
	}

	private int getScreenHeight() {
		return this.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Builds one tappable row: a framed icon cell on the left, then a right part that puts a
	 * weight-9 text column (name over description) beside a logo column. Sizes come from the
	 * longer screen side, so the icon and row height are the same in both orientations.
	 */
	private LinearLayout makeItemList(String pNameGame, String pDescription,
			String pUrlImage, final String pLink, final String pId) {
		LinearLayout pLinearLayout = new LinearLayout(getApplicationContext());
		pLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView pImageView = new ImageView(getApplicationContext());
		LinearLayout pLinearLayout20 = new LinearLayout(getApplicationContext());
		pLinearLayout20.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout pLinearLayout21 = new LinearLayout(getApplicationContext());
		pLinearLayout21.setOrientation(LinearLayout.HORIZONTAL);
		// On a 1080 by 1920 screen pLongerSide is 1920, giving an icon cell 192 wide and 174 high,
		// and a right part also 174 high.
		int pLongerSide = getScreenWidth();
		if (getScreenWidth() < getScreenHeight()) {
			pLongerSide = getScreenHeight();
		}
		LinearLayout.LayoutParams pLayoutParams2 = new LinearLayout.LayoutParams(
				pLongerSide / 10, pLongerSide / 11);
		LinearLayout.LayoutParams pLayoutParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, pLongerSide / 11);
		pLinearLayout20.setGravity(Gravity.CENTER);
		pLinearLayout20.setBackgroundDrawable(stroke());
		pLinearLayout20.addView(pImageView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LoadImageMoreApp pLoadImageMoreApp = new LoadImageMoreApp(this);
		// A new LoadImageMoreApp is created for each row and asked to show the icon URL in the
		// row's image view.
		pLoadImageMoreApp.DisplayImageUrl(pImageView, pUrlImage);
		LinearLayout pLinearLayout211 = new LinearLayout(getApplicationContext());
		pLinearLayout211.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pLayoutParams4 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 9);
		LinearLayout pLinearLayout212 = new LinearLayout(getApplicationContext());
		pLinearLayout212.setOrientation(LinearLayout.VERTICAL);
		pLinearLayout212.setGravity(Gravity.CENTER);
		// The logo column is given a fixed height of 100 pixels, not one scaled to the screen, and
		// the logo asset is scaled to 63 by 57.
		LinearLayout.LayoutParams pLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 100);
		ImageView pImageView2 = new ImageView(getApplicationContext());
		pImageView2.setBackgroundDrawable(new BitmapDrawable(getResources(), Utility
				.scaleBitmapAllDevice(this, "img_ads/logo.png", 63, 57)));
		pLinearLayout212.addView(pImageView2, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TextView pHeaderTextView = new TextView(getApplicationContext());
		pHeaderTextView.setText(pNameGame);
		pHeaderTextView.setTextSize(15f);
		pHeaderTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Both text lines are single-line, truncated with an ellipsis at the end, and indented 7
		// pixels on the left.
		pHeaderTextView.setPadding(7, 0, 0, 0);
		pHeaderTextView.setSingleLine(true);
		pHeaderTextView.setEllipsize(TruncateAt.END);
		pHeaderTextView.setTextColor(Color.parseColor("#008080"));
		pLinearLayout211.addView(pHeaderTextView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView pText1TextView = new TextView(getApplicationContext());
		pText1TextView.setPadding(7, 0, 0, 0);
		pText1TextView.setText(pDescription);
		pText1TextView.setTextColor(Color.GRAY);
		pText1TextView.setTextSize(12f);
		pText1TextView.setSingleLine(true);
		pText1TextView.setEllipsize(TruncateAt.END);
		pLinearLayout211.addView(pText1TextView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pLinearLayout21.addView(pLinearLayout211, pLayoutParams4);
		pLinearLayout21.addView(pLinearLayout212, pLayoutParams3);
		pLinearLayout.addView(pLinearLayout20, pLayoutParams2);
		pLinearLayout.addView(pLinearLayout21, pLayoutParams1);
		// The row uses the darker touch gradient when pressed or focused and the normal gradient
		// otherwise, with the same first-match ordering as the close button.
		StateListDrawable pStateListDrawable = new StateListDrawable();
		pStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				backgroundAdsTouch());
		pStateListDrawable.addState(new int[] { android.R.attr.state_focused },
				backgroundAdsTouch());
		pStateListDrawable.addState(new int[] { -android.R.attr.state_pressed },
				backgroundAds());
		pLinearLayout.setBackgroundDrawable(pStateListDrawable);

		// The tap first sets a flag through Utility.setCheckCHInfo, then opens the link, then
		// starts CpcAds with this row's id and "online"; launchMarket swallows a missing handler,
		// so the task still starts when no app can open the link.
		pLinearLayout.setOnClickListener(new OnClickListener() {

			/** {@inheritDoc} */
			@SuppressLint("NewApi")
			public void onClick(View v) {
				Utility.setCheckCHInfo(FullMoreAppsActivity.this, true);
				launchMarket(pLink);
				CpcAds pCpcAds = new CpcAds(FullMoreAppsActivity.this, pId, "online");
				pCpcAds.execute();

			}
		});
		pLinearLayout.setLayoutParams(pLayoutParams);
		// Padding scales with the current screen: on 1080 by 1920 it is 30 left, 17 top, 36 right
		// and 17 bottom, using integer division.
		pLinearLayout.setPadding(this.getResources().getDisplayMetrics().widthPixels
				/ 35, this.getResources().getDisplayMetrics().heightPixels
				/ 110, this.getResources().getDisplayMetrics().widthPixels / 30,
				this.getResources().getDisplayMetrics().heightPixels / 110);
		return pLinearLayout;
	}

	/**
	 * Rounded box with a 2-pixel dark border and a 15-pixel corner radius; a new drawable is
	 * returned on each call, so every icon cell has its own instance.
	 */
	private GradientDrawable stroke() {
		int strokeWidth = 2;
		int roundRadius = 15;

		int strokeColor = Color.parseColor("#2E3135");
		int fillColor = Color.parseColor("#DFDFE0");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		return gd;
	}

	/**
	 * Vertical gradient from light to slightly darker grey with a 1-pixel border; it serves as the
	 * page background and as a row's idle state, and each call returns a new instance.
	 */
	private GradientDrawable backgroundAds() {
		int startColor = Color.parseColor("#e4e4e4");
		int centerColor = Color.parseColor("#d5d5d5");
		int endColor = Color.parseColor("#c3c3c3");
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { startColor, centerColor, endColor });
		gd.setStroke(1, Color.parseColor("#cfcfcf"));
		return gd;

	}

	/**
	 * Pressed-state variant whose gradient runs the other way, from darker at the top to lighter
	 * at the bottom, with the same border as backgroundAds.
	 */
	private GradientDrawable backgroundAdsTouch() {
		int startColor = Color.parseColor("#a9a9a9");
		int centerColor = Color.parseColor("#bebebe");
		int endColor = Color.parseColor("#dadada");
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { startColor, centerColor, endColor });
		gd.setStroke(1, Color.parseColor("#cfcfcf"));
		return gd;
	}

	/**
	 * Opens the link with ACTION_VIEW in a new task, so any app that handles that URI can answer;
	 * if no activity can handle it, the ActivityNotFoundException is caught and nothing else
	 * happens.
	 */
	private void launchMarket(String pLink) {
		Uri uri = Uri.parse(pLink);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}
}
