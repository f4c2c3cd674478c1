/*
 * Points Api and VkDialog at a fresh VkServer on a free port (port 0) for each test, through the
 * vk.api and vk.oauth properties that they read when called.
 */
package com.misatix.horoscop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vkserver.VkServer;

/** Runs each test against a new VK stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected VkServer vk;

	@Before
	public void startVk() throws Exception {
		vk = new VkServer(0);
		System.setProperty("vk.api", vk.url() + "method/");
		System.setProperty("vk.oauth", vk.url() + "authorize");
	}

	@After
	public void stopVk() {
		vk.stop();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper each
		// round so posted UI work runs; the final assert fails a condition that never held.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}
}
