package com.tallelin.ggplay.terminator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.android.BeldelinProxy;

import org.junit.Test;

public class GameActivityTest extends GameTestBase {
	@Test
	public void startTellsUnityOnInitAndHandsOnTheLifecycle() throws Exception {
		start(GameActivity.class).pause().stop().destroy();

		assertNotNull(lastUnity("OnInit"));
		assertTrue(logged("SLGSDK", "Init GameActivity"));
		assertTrue(logged("JPush", "onResume GameActivity"));
		assertTrue(logged("JPush", "onPause GameActivity"));
		for (String event : new String[] {"onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
			assertTrue(event, logged("BeldelinProxy", event + " GameActivity"));
		}
		// Beldelin.serverId in the manifest is set at init.
		assertEquals("1", BeldelinProxy.getInstance().getBeldelinServerId());
	}
}
