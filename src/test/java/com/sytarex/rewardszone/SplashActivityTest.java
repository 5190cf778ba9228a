/*
 * Checks the class name that landing() reports: Login's on a fresh start, and Profile's once
 * loginSeededUser() has run first.
 */
package com.sytarex.rewardszone;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplashActivityTest extends AppTestBase {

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
