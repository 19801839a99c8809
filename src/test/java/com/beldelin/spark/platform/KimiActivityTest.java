package com.beldelin.spark.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.DialogInterface;
import android.content.res.Resources;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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
		Display d = resumeOnRealDisplay(a);
		sized(a, d);
		RuntimeEnvironment.setQualifiers("+land");
		c.windowFocusChanged(true);
		sized(a, d);
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		sized(a, d);
	}

	/** A device whose framework shows a navigation bar. */
	@Implements(Resources.class)
	public static class NavBarResources extends ShadowResources {
		@RealObject Resources res;

		@Implementation
		protected boolean getBoolean(int id) {
			return "config_showNavigationBar".equals(res.getResourceEntryName(id)) || reflector(Real.class, res).getBoolean(id);
		}

		@ForType(Resources.class)
		interface Real {
			@Direct
			boolean getBoolean(int id);
		}
	}

	@Test
	@Config(shadows = NavBarResources.class)
	public void withNavigationBarUnityViewTakesRealDisplaySize() throws Exception {
		KimiSampleActivity a = launch();
		resumeOnRealDisplay(a);
		assertEquals("700x900", viewSize(a));
	}

	/** Gives the display a real size other than its metrics, then pauses and resumes. */
	private Display resumeOnRealDisplay(KimiSampleActivity a) {
		Display d = a.getWindowManager().getDefaultDisplay();
		shadowOf(d).setRealWidth(700);
		shadowOf(d).setRealHeight(900);
		c.pause().resume();
		return d;
	}

	private static String viewSize(KimiSampleActivity a) {
		ViewGroup.LayoutParams p = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
		return p.width + "x" + p.height;
	}

	private void sized(KimiSampleActivity a, Display d) {
		DisplayMetrics m = new DisplayMetrics();
		d.getMetrics(m);
		assertEquals(m.widthPixels + "x" + m.heightPixels, viewSize(a));
	}
}
