/*
 * These are Robolectric tests of the Appnext and Avocarrot banners, both inside the main screen
 * and on bare inflated layouts. The static `served` lists of AppnextAPI and NativeAssetsAdPool
 * decide which ads a banner gets and in what order. Appnext clicks, privacy clicks and impressions
 * are recorded in the other static lists of AppnextAPI. A banner on the main screen moves on only
 * through onRestart, which the helper restart reaches, while a banner on a layout moves on through
 * showAd2. Every test expects the ads to wrap round to the first one after the last.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.model.Image;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;
import com.avocarrot.sdk.nativeassets.model.Rating;

import java.util.Arrays;
import java.util.function.IntFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The three ads differ in title, rating and button text, so each assertAppnext call identifies
	 * exactly one ad in the rotation.
	 */
	private final AppnextAd[] appnextAds = {
			new AppnextAd(null, "First app", "4.5", "Get 1"),
			new AppnextAd(null, "Second app", "3.5", "Get 2"),
			new AppnextAd(null, "Third app", "2.5", "Get 3")};
	/**
	 * This ad has both a rating and an icon. The banner shows new Rating(4) as "4.0", while
	 * `plain` has neither field and so has both views hidden.
	 */
	private final NativeAssetsAd withIcon = new NativeAssetsAd(
			new NativeAssets("Title 1", "Open 1", new Rating(4), new Image(new ColorDrawable(Color.RED), 40, 30)));
	private final NativeAssetsAd plain = new NativeAssetsAd(new NativeAssets("Title 2", "Open 2", null, null));

	/**
	 * The lists are static, so they would otherwise carry served ads and counts over from one test
	 * to the next.
	 */
	@Before
	public void clearTheStandIns() {
		AppnextAPI.served.clear();
		AppnextAPI.clicked.clear();
		AppnextAPI.privacyClicked.clear();
		AppnextAPI.impressions.clear();
		NativeAssetsAdPool.served.clear();
	}

	private static String text(IntFunction<View> views, int id) {
		return ((TextView) views.apply(id)).getText().toString();
	}

	/**
	 * Each of the ad's three texts must appear in its own view of the Appnext banner layout.
	 */
	private static void assertAppnext(IntFunction<View> views, AppnextAd ad) {
		assertEquals(ad.getAdDescription(), text(views, R.id.banner_title));
		assertEquals(ad.getStoreRating(), text(views, R.id.banner_rating));
		assertEquals(ad.getButtonText(), text(views, R.id.banner_install));
	}

	/** Returns to the main screen, whose onRestart moves both banners on. */
	private static void restart(ActivityController<MyCallsTiming> controller) {
		// onRestart only follows onStop, so the activity must be paused and stopped before
		// restart. It is then resumed to finish the cycle.
		controller.pause().stop().restart().start().resume();
	}

	private RelativeLayout inflate(int layout) {
		// No parent is given, so the layout stands alone and is not attached to any window.
		return (RelativeLayout) LayoutInflater.from(context).inflate(layout, null);
	}

	@Test
	public void appnextBannerOnTheMainScreenRotatesAndReportsTheAdOnScreen() {
		// These must be served before setup, because the banner takes its first ad while the
		// activity is being created.
		AppnextAPI.served.addAll(Arrays.asList(appnextAds));
		ActivityController<MyCallsTiming> controller = Robolectric.buildActivity(MyCallsTiming.class).setup();
		IntFunction<View> views = controller.get()::findViewById;

		// The first ad is on screen right after setup. Each restart then moves one step on: 0, 1,
		// 2, then back to 0.
		assertAppnext(views, appnextAds[0]);
		views.apply(R.id.banner_install).performClick();
		restart(controller);
		assertAppnext(views, appnextAds[1]);
		views.apply(R.id.banner_click).performClick();
		restart(controller);
		assertAppnext(views, appnextAds[2]);
		views.apply(R.id.banner_privacy).performClick();
		restart(controller);
		assertAppnext(views, appnextAds[0]);

		// Both the install button and the whole-banner area record a click for the ad shown at
		// that moment. The privacy button is recorded separately.
		assertEquals(Arrays.asList(appnextAds[0], appnextAds[1]), AppnextAPI.clicked);
		assertEquals(Arrays.asList(appnextAds[2]), AppnextAPI.privacyClicked);
		// Four impressions: one at creation and one for each of the three restarts, the last
		// wrapping round to ad 0.
		assertEquals(Arrays.asList(appnextAds[0], appnextAds[1], appnextAds[2], appnextAds[0]), AppnextAPI.impressions);
	}

	@Test
	public void appnextBannerOnALayoutShowsNothingWithoutAdsAndRotatesWithThem() {
		RelativeLayout empty = inflate(R.layout.appnext_banner);
		// With nothing served, showAd2 leaves the title empty and records no impression.
		new AppnextBanner("YOUR_APPNEXT_PLACEMENT_ID", empty, 3, context).showAd2();
		assertEquals("", text(empty::findViewById, R.id.banner_title));
		assertTrue(AppnextAPI.impressions.isEmpty());

		AppnextAPI.served.addAll(Arrays.asList(appnextAds));
		RelativeLayout layout = inflate(R.layout.appnext_banner);
		AppnextBanner banner = new AppnextBanner("YOUR_APPNEXT_PLACEMENT_ID", layout, 3, context);
		// The constructor already shows ad 0. The three showAd2 calls then show ads 1, 2 and 0, so
		// the click lands on ad 1 and there are 4 impressions in total.
		assertAppnext(layout::findViewById, appnextAds[0]);
		banner.showAd2();
		layout.findViewById(R.id.banner_install).performClick();
		banner.showAd2();
		banner.showAd2();
		assertAppnext(layout::findViewById, appnextAds[0]);
		assertEquals(Arrays.asList(appnextAds[1]), AppnextAPI.clicked);
		assertEquals(4, AppnextAPI.impressions.size());
	}

	/**
	 * The install text is derived from the title, so "Title 1" expects "Open 1". A missing rating
	 * or icon must hide that view, the privacy view is always hidden, and the click area must be
	 * the view registered for impressions.
	 */
	private static void assertAvocarrot(IntFunction<View> views, NativeAssetsAd ad, String title, String rating, boolean icon) {
		assertEquals(title, text(views, R.id.avocarrot_banner_title));
		assertEquals(title.replace("Title", "Open"), text(views, R.id.avocarrot_banner_install));
		TextView ratingView = (TextView) views.apply(R.id.avocarrot_banner_rating);
		assertEquals(rating == null ? View.GONE : View.VISIBLE, ratingView.getVisibility());
		if (rating != null) {
			assertEquals(rating, ratingView.getText().toString());
		}
		ImageView iconView = (ImageView) views.apply(R.id.avocarrot_banner_icon);
		assertEquals(icon ? View.VISIBLE : View.GONE, iconView.getVisibility());
		assertEquals(icon, iconView.getDrawable() != null);
		assertEquals(View.GONE, views.apply(R.id.avocarrot_banner_privacy).getVisibility());
		assertSame(views.apply(R.id.avocarrot_banner_click), ad.impressionView);
	}

	@Test
	public void avocarrotBannerOnTheMainScreenRotatesTheLoadedAds() {
		NativeAssetsAdPool.served.addAll(Arrays.asList(withIcon, plain));
		ActivityController<MyCallsTiming> controller = Robolectric.buildActivity(MyCallsTiming.class).setup();
		IntFunction<View> views = controller.get()::findViewById;

		assertAvocarrot(views, withIcon, "Title 1", "4.0", true);
		views.apply(R.id.avocarrot_banner_install).performClick();
		// `opened` counts the times the banner opened that ad, so one install click gives 1.
		assertEquals(1, withIcon.opened);

		restart(controller);
		assertAvocarrot(views, plain, "Title 2", null, false);
		// Both the click area and the title open the ad on screen, which gives plain 2 opens.
		// withIcon's count stays at 1.
		views.apply(R.id.avocarrot_banner_click).performClick();
		views.apply(R.id.avocarrot_banner_title).performClick();
		assertEquals(2, plain.opened);
		assertEquals(1, withIcon.opened);
		restart(controller);
		assertEquals("Title 1", text(views, R.id.avocarrot_banner_title));
	}

	@Test
	public void avocarrotBannerOnALayoutRotatesTheLoadedAds() {
		// The order is reversed here, to show that the first ad displayed follows the pool's order
		// and not the ad's content.
		NativeAssetsAdPool.served.addAll(Arrays.asList(plain, withIcon));
		RelativeLayout layout = inflate(R.layout.avocarrot_banner);
		AvocarrotBanner banner = new AvocarrotBanner("YOUR_AVOCARROT_PUBLISHER_KEY", layout, 2, context);
		assertAvocarrot(layout::findViewById, plain, "Title 2", null, false);
		banner.showAd2();
		assertAvocarrot(layout::findViewById, withIcon, "Title 1", "4.0", true);
		layout.findViewById(R.id.avocarrot_banner_install).performClick();
		assertEquals(1, withIcon.opened);
		// With two ads, the second showAd2 wraps round to the first ad ("Title 2") again.
		banner.showAd2();
		assertEquals("Title 2", text(layout::findViewById, R.id.avocarrot_banner_title));
	}
}
