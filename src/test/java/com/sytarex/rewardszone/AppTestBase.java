/*
 * Sets up every app test: a backend on a free port with the app's static base URLs redirected to
 * it, a device location fix, and a package signature. Shared helpers then start screens, drain the
 * main looper, poll for asynchronous results and read which screen was started next. Because the
 * URLs and the seeded login are stored in statics and the session, set-up must run before any
 * screen is built.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sytarex.rewardszone.DAO.UserDAO;
import com.sytarex.rewardszone.DTO.UserDTO;
import com.sytarex.rewardszone.Utils.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Shared set-up of the app's tests: the backend replacement on a free port with the app's base
 * URLs pointed at it, and the host's part (a location fix and a geocoder address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTestBase {

	/** The seeded user of stubs/backend/data.json. */
	static final String EMAIL = "sam@example.com", PASSWORD = "secret1";

	/**
	 * Started fresh before each test and stopped after it, so every test begins from the seeded
	 * data.
	 */
	protected BackendServer server;
	protected Application app;

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort();
		// These are static fields, so every screen and DAO built afterwards calls the local
		// server.
		BaseActivity.Base_Url = base + "/api/";
		BaseActivity.Base_Url_v1 = base + "/api/v1/";
		BaseActivity.Geocode_Url = base + "/maps/api/geocode/json";
		app = RuntimeEnvironment.getApplication();
		// Default fix for every test. Tests that need other coordinates call setLocation again.
		setLocation(25.2048, 55.2708);
		// the app's signing certificate, which a device supplies (Profile logs its hash)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The device's last known fix on both providers, as the host supplies it. */
	protected void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, so the result does not depend on which provider the app
		// asks.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, fix);
		}
	}

	/** Logs the seeded user in the way Login stores a successful login. */
	protected void loginSeededUser() {
		List<UserDTO> users = new UserDAO(app).loginUser(EMAIL, PASSWORD, "", 25.2048, 55.2708, "Dubai", "Dubai", "UAE");
		AppSession session = new AppSession(app);
		// Stores the user id, the user list and the remember-me data, in the way Login stores a
		// successful login.
		session.storeUserId(users.get(0).getId());
		session.storeConnections(users);
		session.storeRemembarLoginData(new String[] { EMAIL, PASSWORD, "1" });
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() drives create, start, resume and makes the screen visible. The following idle
		// runs anything those steps posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (a screen's AsyncTask has posted its result). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give about 10 s. Sleeping lets background threads finish, while
		// idle() runs the results they posted to the main looper.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		// One last check after the time runs out, so a timeout fails with a message instead of
		// passing silently.
		assertTrue("condition not met in 10 s", condition.call());
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Starts the app at SplashActivity and returns the class name of the screen it opens. */
	protected String landing() throws Exception {
		final SplashActivity splash = start(SplashActivity.class);
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = nextStarted();
				return next[0] != null;
			}
		});
		assertTrue(splash.isFinishing());
		return next[0].getComponent().getClassName();
	}

	/** The next screen the app started, or null. */
	protected Intent nextStarted() {
		// Each call takes the intent off the queue, so the same start is never reported twice.
		return shadowOf(app).getNextStartedActivity();
	}
}
