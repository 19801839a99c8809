package com.tallelin.ggplay.terminator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test (surefire's default includes don't match its name): runs GameActivity in
 * Robolectric through create, start, resume, pause, stop and destroy as the system would, and
 * prints what Unity and the stand-ins received. Run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
		game.create().start().resume();
		// Runs posted work, such as the init callback that BeldelinProxy posts to the main looper,
		// before the game is paused.
		shadowOf(Looper.getMainLooper()).idle();
		game.pause().stop().destroy();

		// Only logs with these tags are printed.
		List<String> tags = Arrays.asList("Unity", "UnityPlayer", "BeldelinProxy", "SLGSDK", "JPush");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (tags.contains(item.tag)) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
