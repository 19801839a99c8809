package com.tallelin.ggplay.terminator;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.telephony.TelephonyManager.*;
import static com.beldelin.spark.SparkSDK.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.gamecenter.qq.QQSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class SparkSDKTest extends GameTestBase {
	static String uniq() {
		return "u" + System.nanoTime();
	}

	void meta(String k, String v) throws Exception {
		setMeta("Beldelin." + k, v);
		forgetCachedMetaData();
	}

	static String user() throws Exception {
		return lastUnity("OnLoginSuccess").getString("username");
	}

	static int code(String op) throws Exception {
		return lastUnity(op).getInt("code");
	}

	static Bundle role() {
		return BeldelinProxy.getInstance().getRoleInfo();
	}

	static void submit(String phase) {
		SubmitRoleInfo(phase, "r1", "Ann", "5", "100", "P", "2");
	}

	static void paid(boolean p) {
		BeldelinProxy.getInstance().setPaid(p);
	}

	static AlertDialog click(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle();
		return d;
	}

	static String texts() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|"
				+ d.getButton(BUTTON_POSITIVE).getText() + "|" + d.getButton(BUTTON_NEGATIVE).getText();
	}

	@Test
	public void signIn() throws Exception {
		startGame();
		String n = uniq();
		Login();
		String guest = user();
		assertTrue(guest.startsWith("guest_"));
		LoginWithUUID();
		assertEquals(guest, user());
		BindAccount(n, "pw");
		assertEquals(n, user());
		Register(n + "r", "pw");
		assertEquals(n + "r", user());
		LoginWithPWD(n, "pw");
		assertEquals(n, user());
		SwitchAccount();
		assertEquals(guest, user());
	}

	@Test
	public void signInErrors() throws Exception {
		startGame();
		String n = uniq();
		Register(n, "pw");
		LoginWithPWD(n, "bad");
		assertEquals(3, code("OnLoginError"));
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		Register("", "pw");
		assertEquals(1, code("OnLoginError"));
		Register(n, "pw");
		assertEquals(2, code("OnLoginError"));
		BindAccount(n + "b", "pw");
		assertEquals(4, code("OnLoginError"));
	}

	@Test
	public void logout() throws Exception {
		startGame();
		Logout();
		assertNotNull(lastUnity("OnLogout"));
	}

	@Test
	public void servers() throws Exception {
		startGame();
		GetServerList();
		assertTrue(lastUnity("OnGetServerList").getString("json").contains("S2 Dusk"));
		InitServer("2", "");
		assertEquals("2", lastUnity("OnInitServer").getString("serverId"));
		assertEquals("2", BeldelinProxy.getInstance().getBeldelinServerId());
		submit("2");
		assertEquals("2", role().getString("serverId"));
		assertEquals("S2 Dusk", role().getString("zoneName"));
	}

	@Test
	public void serverIdChannelRules() throws Exception {
		startGame();
		meta("channel", "qitian");
		InitServer("7", "");
		submit("2");
		assertEquals(7, role().get("serverId"));
		meta("channel", "pps");
		InitServer("7", "");
		submit("2");
		assertEquals("ppsmobile_s7", role().get("serverId"));
	}

	@Test
	public void purchase() throws Exception {
		startGame();
		paid(true);
		try {
			Purchase("1", "gems", 6, 10, "o1");
		} finally {
			paid(false);
		}
		assertEquals("o1", lastUnity("OnPurchaseComplete").getString("orderId"));
		assertEquals("6", lastUnity("OnPurchaseSuccess").getString("money"));
	}

	@Test
	public void purchaseRules() throws Exception {
		startGame();
		Purchase("1", "gems", 6, 10, "o1");
		assertEquals("o1", lastUnity("OnPurchaseError").getString("orderId"));
		assertTrue(logged("BeldelinProxy", "purchase gem_60 o1"));
		meta("location", "us");
		meta("channel", "buka");
		Purchase("1", "gems", 6, 10, "o2");
		assertEquals("o2", lastUnity("OnPurchaseComplete").getString("orderId"));
		assertTrue(logged("BeldelinProxy", "purchase gems_gem_60 o2"));
		Purchase("2", "gems", 6, 10, "o3");
		assertTrue(logged("BeldelinProxy", "purchase gems o3"));
	}

	@Test
	public void smsPay() throws Exception {
		startGame();
		SMSPay("gems", "c60", 6);
		click(BUTTON_POSITIVE);
		assertEquals(1, code("OnSMSPayError"));
		paid(true);
		try {
			SMSPay("gems", "c60", 6);
			click(BUTTON_POSITIVE);
		} finally {
			paid(false);
		}
		assertEquals("c60", lastUnity("OnSMSPaySuccess").getString("itemCode"));
		SMSPay("gems", "c60", 6);
		click(BUTTON_NEGATIVE);
		assertNotNull(lastUnity("OnSMSPayCancel"));
	}

	@Test
	public void roleReport() throws Exception {
		startGame();
		submit("1");
		assertNotNull(lastUnity("OnCreateRole"));
		assertNull(lastUnity("OnEnterGame"));
		assertTrue(role().getBoolean("roleIsNewCreate"));
		submit("2");
		assertNotNull(lastUnity("OnEnterGame"));
		assertEquals("Ann", role().getString("roleName"));
	}

	@Test
	public void roleReportChannelRules() throws Exception {
		startGame();
		meta("bili.serverId", "b9");
		meta("channel", "bili");
		submit("2");
		assertEquals("b9", role().getString("serverId"));
		meta("channel", "papa");
		submit("2");
		assertEquals("Terminator", role().getString("gameName"));
		meta("channel", "douyu");
		String n = uniq();
		Register(n + "_2@x", "pw");
		SubmitRoleInfo("3", "r2", "Bob", "9", "", "", "");
		assertTrue(logged("Douyu", "uid=" + n + " roleName=Bob roleLevel=9"));
		assertEquals("Ann", role().getString("roleName"));
	}

	@Test
	public void exit() throws Exception {
		startGame();
		Exit("T", "M", "Yes", "No", false);
		assertEquals("T|M|Yes|No", texts());
		click(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDefaultsAndCustomUi() throws Exception {
		startGame();
		Exit("", "", "", "", false);
		assertEquals("退出游戏|确定退出游戏？|确定|取消", texts());
		AlertDialog d = click(BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		Exit("", "", "", "", true);
		assertNotNull(lastUnity("OnApplicationExit"));
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void openUrl() throws Exception {
		startGame();
		OpenURL("https://example.org/p");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.org/p", i.getDataString());
		assertNotNull(lastUnity("OnCloseWebView"));
	}

	@Test
	public void playGames() throws Exception {
		startGame();
		Logout(); // signs Play Games out too
		String a = uniq();
		IncrementAchievements(a, 2);
		ShowAchievements();
		assertTrue(logged("SparkSDK", "mIsAuthenticated:true"));
		assertFalse(logged("GoogleSdk", "achievements"));
		IncrementAchievements(a, 2);
		UnlockAchievements(a + "u");
		SubmitScore(a, 50);
		ShowAchievements();
		assertTrue(logged("GoogleSdk", a + "=2"));
		assertTrue(logged("GoogleSdk", a + "u=2147483647"));
		ShowLeaderboards(a);
		assertTrue(logged("GoogleSdk", "leaderboard " + a + " 50"));
	}

	@Test
	public void failedPlayGamesCallConnectsAgain() throws Exception {
		startGame();
		GoogleConnect();
		UnlockAchievements("");
		ShadowLog.clear();
		ShowLeaderboards("b");
		assertTrue(logged("SparkSDK", "mIsAuthenticated:true"));
		assertFalse(logged("GoogleSdk", "leaderboard"));
	}

	@Test
	public void deviceAndLocale() throws Exception {
		RuntimeEnvironment.setQualifiers("fr-rCA");
		startGame();
		assertEquals(GetOpenUUID(), GetOpenUUID());
		ShadowTelephonyManager t = shadowOf(activity.getSystemService(TelephonyManager.class));
		t.setSimOperator("46000");
		t.setSimState(SIM_STATE_ABSENT);
		assertEquals(0, GetSimCardType() + HasSimCard());
		t.setSimState(SIM_STATE_READY);
		assertEquals(46000, GetSimCardType());
		assertEquals(1, HasSimCard());
		assertEquals("ca fr", GetSystemLocation() + " " + GetSystemLang());
		assertEquals("cn", GetSDKLocation());
		try {
			SetSDKLocation("us");
			SetSDKLang("ja");
			assertEquals("us ja", GetSDKLocation() + " " + GetSDKLang());
		} finally {
			SetSDKLocation(null);
			SetSDKLang(null);
		}
	}

	@Test
	public void userCenter() throws Exception {
		startGame();
		assertEquals(1, HasUserCenter());
		Login();
		ShowUserCenter();
		idle();
		assertTrue(logged("SparkSDK", "ShowUserCenter (code:0, msg:guest_"));
		meta("channel", "other");
		assertEquals(0, HasUserCenter());
		try {
			SetSDKLocation("world_en");
			assertEquals(1, HasUserCenter());
		} finally {
			SetSDKLocation(null);
		}
		meta("useUserCenter", "true");
		assertEquals(1, HasUserCenter());
	}

	@Test
	public void giftCode() throws Exception {
		startGame();
		String c = uniq();
		UseGiftCode(c);
		assertFalse(logged("SparkSDK", "UseGiftCode"));
		meta("channel", "mzw");
		UseGiftCode(c);
		assertTrue(logged("SparkSDK", "UseGiftCode (code:1"));
		UseGiftCode(c);
		assertTrue(logged("SparkSDK", "UseGiftCode (code:0"));
	}

	@Test
	public void qqLoginType() throws Exception {
		startGame();
		SetLoginType(1);
		assertEquals(1, QQSdk.LOGIN_TYPE);
		SetLoginType(2);
		assertEquals(0, QQSdk.LOGIN_TYPE);
	}
}
