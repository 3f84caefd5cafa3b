/*
 * A smoke test that asserts nothing else: it passes as long as no lifecycle step of Astropup
 * throws.
 */
package com.zalleza.astropup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, as the Android host, starts Astropup and takes it through its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Robolectric.buildActivity(Astropup.class).setup().pause().stop().destroy();
	}
}
