/*
 * Launches the main screen once under Robolectric's native graphics mode, so drawing the window's
 * decor view paints real pixels into a bitmap. It then writes the picture as a PNG under target.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.View;

import calllog.CallLogProvider;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;
import com.avocarrot.sdk.nativeassets.model.Rating;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in this host (not part of the plain test run): `mvn -q test -Dtest=StartApp`
 * launches the main screen with the call-log stand-in registered and one ad served to each banner,
 * then saves a screenshot of its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		// Each banner takes its first ad while the screen is created, so one served ad apiece puts
		// content in both.
		AppnextAPI.served.add(new AppnextAd(null, "Appnext ad served by the stand-in", "4.5", "Get"));
		NativeAssetsAdPool.served.add(new NativeAssetsAd(new NativeAssets("Avocarrot ad served by the stand-in", "Open", new Rating(4), null)));

		View root = Robolectric.buildActivity(MyCallsTiming.class).setup().get().getWindow().getDecorView();
		// setup has already laid the window out, so the decor view has its real size here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the main screen: " + file.getAbsolutePath());
	}
}
