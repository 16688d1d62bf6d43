/*
 * Robolectric tests for MainActivity: each test builds the activity through one controller,
 * reaches its WebView through the bridge, and reads the last JavaScript the shadow WebView
 * evaluated. Insets are dispatched to the WebView, and the pushed script must carry them in dp,
 * with dot decimals, at the expected times.
 */
package com.zentenor.ufuq;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// In dp at xxhdpi, density 3.0.
	private static final String PUSH = ".*'--sat','32\\.0px'.*'--sab','16\\.0px'.*'--sal','33\\.3px'.*'--sar','0\\.0px'.*";

	private final WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
			.setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 96, 0, 48))
			.setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(100, 0, 0, 0)).build();
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	/**
	 * Registers an installed WebView package, versionName "120", before any test builds the
	 * activity.
	 */
	public MainActivityTest() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.android.webview";
		installed.versionName = "120";
		ShadowWebView.setCurrentWebViewPackage(installed);
	}

	private WebView webView() {
		return controller.get().getBridge().getWebView();
	}

	private String lastScript() {
		return shadowOf(webView()).getLastEvaluatedJavascript();
	}

	/**
	 * Evaluating "" clears the last script, so the check at delay - 1 fails on any early push, and
	 * the final millisecond must then bring the push.
	 */
	private void assertPushedAfter(long delay) {
		ShadowLooper.idleMainLooper();
		webView().evaluateJavascript("", null);
		ShadowLooper.idleMainLooper(delay - 1, MILLISECONDS);
		assertEquals("", lastScript());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertTrue(lastScript().matches(PUSH));
	}

	@Test
	public void startsTheBridgeAndLoadsTheApp() {
		controller.setup();
		assertEquals("https://localhost", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void pushesInsetsInDpWithADotAndLeavesThemUnconsumed() {
		// German formatting would print a comma, so this checks that the script keeps dots.
		Locale.setDefault(Locale.GERMANY);
		controller.setup();
		assertEquals(insets, ViewCompat.dispatchApplyWindowInsets(webView(), insets));
		assertTrue(lastScript().matches(PUSH));
	}

	@Test
	public void pushesTheLastValuesAgainAfterCreate() {
		controller.create().visible();
		ViewCompat.dispatchApplyWindowInsets(webView(), insets);
		// The clock advances by each delay in turn, so pushes are expected at 300, 1000, 2500 and
		// 5000 ms.
		for (long delay : new long[] {300, 700, 1500, 2500}) assertPushedAfter(delay);
	}

	@Test
	public void pushesAgainOnResume() {
		controller.setup();
		// Runs out the 5000 ms of re-pushes that follow create, so the push checked next can only
		// come from resume.
		ShadowLooper.idleMainLooper(5000, MILLISECONDS);
		ViewCompat.dispatchApplyWindowInsets(webView(), insets);
		controller.pause().resume();
		assertPushedAfter(300);
	}
}
