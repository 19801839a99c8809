package com.beldelin.platform.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.tallelin.ggplay.terminator.GameTestBase;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class BeldelinUpdaterTest extends GameTestBase {
	HttpServer server;
	String base;
	volatile String answer, query;
	volatile int hits, code;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits++;
			query = x.getRequestURI().getQuery();
			byte[] b = String.valueOf(answer).getBytes();
			x.sendResponseHeaders(answer == null ? 500 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		setMeta("Beldelin.autoUpdate", "true");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	static String ver(String v, int type, String url) {
		return "{\"retcode\":0,\"retmsg\":\"\",\"data\":{\"last_version\":\"" + v + "\",\"force_update\":false,\"update_type\":"
				+ type + ",\"update_url\":\"" + url + "\",\"update_notice\":\"Get " + v + "\"}}";
	}

	static void await(BooleanSupplier c) throws Exception {
		for (int i = 0; !c.getAsBoolean(); i++) {
			assertTrue(i < 400);
			Thread.sleep(50);
			idle();
		}
	}

	static AlertDialog shown(String notice) throws Exception {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && notice.equals(shadowOf(d).getMessage());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Starts the game with the update check on and no URL, then sets the URL. */
	void begin() {
		setMeta("Beldelin.updateUrl", "");
		startGame();
		setMeta("Beldelin.updateUrl", base);
	}

	void ask() {
		code = -9;
		BeldelinProxy.getInstance().checkUpdate(activity, (c, m) -> code = c);
	}

	void expect(int c) throws Exception {
		await(() -> code != -9);
		assertEquals(c, code);
	}

	@Test
	public void autoCheckShowsDialogAndUpdates() throws Exception {
		setMeta("Beldelin.updateUrl", base + "/check");
		for (int type = 0; type < 2; type++) {
			String url = base + (type == 0 ? "/page" : "/u.apk");
			answer = ver("1.0.1", type, url);
			startGame();
			shown("Get 1.0.1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("appid=" + activity.getPackageName(), query);
			Intent[] i = {null};
			await(() -> (i[0] = shadowOf(activity).getNextStartedActivity()) != null);
			if (type == 0) assertEquals(url, i[0].getDataString());
			else assertEquals("application/vnd.android.package-archive", i[0].getType());
		}
	}

	@Test
	public void checkUpdateAnswersItsCode() throws Exception {
		begin();
		answer = ver("1.0.0", 0, base);
		ask();
		expect(0);
		answer = ver("1.0.1", 0, base);
		ask();
		shown("Get 1.0.1").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		expect(1);
		ask();
		shown("Get 1.0.1").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		expect(1);
	}

	@Test
	public void errorsRetryThenKeptAnswer() throws Exception {
		begin();
		answer = "{\"retcode\":5,\"retmsg\":\"no\"}";
		ask();
		expect(2);
		answer = ver("1.0.0", 0, base);
		ask();
		expect(0);
		answer = null;
		ask();
		expect(0);
		assertEquals(2, hits);
		begin();
		ask();
		expect(3);
		assertEquals(4, hits);
		begin();
		setMeta("Beldelin.updateUrl", "");
		ask();
		expect(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void versionComparison() throws Exception {
		Method m = BeldelinUpdater.class.getDeclaredMethod("isNewerVersion", String.class, String.class);
		m.setAccessible(true);
		for (String c : "1.0.10,1.0.9,true;1.0.9,1.0.10,false;1.0,1.0.0,false;1.0.0.1,1.0,true;1.1,1.0.5,true;1.0.5,1.1,false;1.x,1.0,false;2.x,1.0,true;,1.0,false".split(";")) {
			String[] p = c.split(",");
			assertEquals(c, Boolean.valueOf(p[2]), m.invoke(null, p[0], p[1]));
		}
	}
}
