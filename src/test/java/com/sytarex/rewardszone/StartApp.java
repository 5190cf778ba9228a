/*
 * Runs the whole app once on the host. The backend is started and the same last-known location is
 * set for two providers. SplashActivity is then built and printed, and the activity it starts is
 * built from that very intent and printed in turn. The server is stopped in the finally block, so
 * port 8080 is released even when no screen starts or a build throws.
 */
package com.sytarex.rewardszone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * The start, not a test: runs the backend replacement on 127.0.0.1:8080 and SplashActivity in
 * Robolectric (the host), which supplies the device's location and geocoder address, then prints
 * the screen the app lands on and its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(8080);
		try {
			Context app = RuntimeEnvironment.getApplication();
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			// Both the GPS and network providers get the coordinates, so whichever provider the
			// app asks for has a last-known location.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location fix = new Location(provider);
				fix.setLatitude(25.2048);
				fix.setLongitude(55.2708);
				fix.setTime(System.currentTimeMillis());
				shadowOf(lm).setLastKnownLocation(provider, fix);
			}
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			print(splash);
			Intent next = null;
			// Polls up to 100 times at 50 ms each, about five seconds in all. Each pass idles the
			// main looper so that work posted from background threads runs, then checks whether an
			// activity was started.
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next == null)
				throw new IllegalStateException("SplashActivity started no screen");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The screen is built from the started intent itself, so the extras SplashActivity put
			// on it reach the new activity.
			Activity landed = Robolectric.buildActivity(screen, next).setup().get();
			// A fixed two seconds (20 × 100 ms) of idling lets replies arrive and reach the views
			// before printing. Nothing checks that they did arrive.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			print(landed);
		} finally {
			server.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), "  ");
	}

	private static void texts(View view, String indent) {
		// A view that is not visible ends the walk there, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint, so empty input fields print their hint. A view
			// with neither text nor hint prints nothing.
			CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (shown != null && shown.length() > 0)
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed with the parent's indent, so the output is a flat list, not a
			// tree.
			for (int i = 0; i < group.getChildCount(); i++)
				texts(group.getChildAt(i), indent);
		}
	}
}
