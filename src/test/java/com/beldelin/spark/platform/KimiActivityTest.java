package com.beldelin.spark.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.sns.core.BeldelinSNS;
import com.beldelin.spark.SparkSDK;
import com.tallelin.ggplay.terminator.GameTestBase;

import java.lang.reflect.Field;
import java.util.EnumMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class KimiActivityTest extends GameTestBase {
	private ActivityController<KimiSampleActivity> c;
	private final BeldelinSNS sns = BeldelinSNS.getInstance;

	private KimiSampleActivity launch() throws Exception {
		Field f = BeldelinSNS.class.getDeclaredField("inited");
		f.setAccessible(true);
		f.set(sns, false);
		BeldelinProxy.getInstance().setPurchaseSuccessListener(null);
		c = start(KimiSampleActivity.class);
		SparkSDK.InitSDK();
		idle();
		return c.get();
	}

	@Test
	public void onInitStartsSocialSdkAndReportsPaidPurchase() throws Exception {
		launch();
		assertTrue(sns.hasInited());
		BeldelinProxy.getInstance().setPaid(true);
		try {
			SparkSDK.Purchase("1", "gem", 6, 10, "k21");
		} finally {
			BeldelinProxy.getInstance().setPaid(false);
		}
		assertEquals("6", lastUnity("OnPurchaseSuccess").getString("money"));
	}

	@Test
	public void centerFollowsUnityStopAndRestartAndTakesRoleInfo() throws Exception {
		KimiSampleActivity a = launch();
		a.ShowFaceBookCenter("fb21");
		assertTrue(sns.isShown());
		a.HideFacebookCenter();
		assertFalse(sns.isShown());
		a.ShowFaceBookCenter("fb21");
		c.pause().stop();
		assertFalse(sns.isShown());
		c.restart().start().resume();
		assertTrue(sns.isShown());

		a.SubmitRoleInfo("s1", "r21", "Kim", null, "", "guild", "3");
		idle();
		assertEquals("{ROLE_ID=r21, ROLE_LEVEL=, ROLE_NAME=Kim, ROLE_POWER=, ROLE_VIP_LEVEL=3}",
				new EnumMap<>(sns.getRoleInfo()).toString());
	}

	@Test
	public void feedAndExitAnswerUnity() throws Exception {
		KimiSampleActivity a = launch();
		a.FBFeed("t", "s", "d", "", "");
		assertNull(lastUnity("FBFeedComplete"));
		a.FBFeed("t", "s", "d", "https://example.org/k21", "");
		assertNotNull(lastUnity("FBFeedComplete"));

		SparkSDK.Exit("", "", "", "", false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(lastUnity("OnApplicationExit"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void unityViewTakesDisplayMetricsOnResumeFocusAndConfigChange() throws Exception {
		KimiSampleActivity a = launch();
		Display d = a.getWindowManager().getDefaultDisplay();
		shadowOf(d).setRealWidth(700);
		shadowOf(d).setRealHeight(900);
		c.pause().resume();
		sized(a, d);
		RuntimeEnvironment.setQualifiers("+land");
		c.windowFocusChanged(true);
		sized(a, d);
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		sized(a, d);
	}

	private void sized(KimiSampleActivity a, Display d) {
		DisplayMetrics m = new DisplayMetrics();
		d.getMetrics(m);
		ViewGroup.LayoutParams p = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
		assertEquals(m.widthPixels + "x" + m.heightPixels, p.width + "x" + p.height);
	}
}
