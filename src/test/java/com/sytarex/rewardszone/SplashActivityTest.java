package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.concurrent.Callable;

public class SplashActivityTest extends AppTestBase {

	private String landing() throws Exception {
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

	@Test
	public void startsLoginWhenNoLoginIsRemembered() throws Exception {
		assertEquals(Login.class.getName(), landing());
	}

	@Test
	public void startsProfileWhenALoginIsRemembered() throws Exception {
		loginSeededUser();
		assertEquals(Profile.class.getName(), landing());
	}
}
