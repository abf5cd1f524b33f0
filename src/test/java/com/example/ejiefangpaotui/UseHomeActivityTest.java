/*
 * Drives UseHomeActivity under Robolectric, with an ExternalResource rule from Host.backend()
 * wrapped around each test and Backend giving the server answers. The tests cover tab switching by
 * the radio buttons, when position fixes are uploaded, how a refused upload leaves the distance
 * baseline, and exit by a double back press. Host logs in, feeds fixes and waits for conditions.
 * settle() lets the main looper run callbacks that the HTTP stub posts from its own worker thread.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.model.User;
import com.example.ejiefangpaotui.ui.account.LoginActivity;
import com.example.ejiefangpaotui.ui.measure.OrderShouActivity;
import com.example.ejiefangpaotui.ui.measure.OrderSongActivity;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class UseHomeActivityTest {
	@Rule
	public ExternalResource backend = Host.backend();
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.content1_tv)).getText().toString();
	}

	/**
	 * Idles the main looper ten times with 30 ms sleeps, about 300 ms in all. Answers posted from
	 * another thread after one idle are then still run before the next assertion.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	@Test
	public void radioButtonsSwitchTitleAndTab() throws Exception {
		// Home opens on the receiving tab (收货); each radio click must change both the title and
		// the embedded child activity.
		UseHomeActivity home = Host.home("zhangsan", "123456");
		assertEquals("收货", title(home));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof OrderShouActivity);
		home.findViewById(R.id.e_song).performClick();
		assertEquals("送货", title(home));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof OrderSongActivity);
		home.findViewById(R.id.e_shou).performClick();
		assertEquals("收货", title(home));
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof OrderShouActivity);
	}

	@Test
	public void positionIsUploadedFirstAndThenPast500m() throws Exception {
		// Backend.position gives null until an upload for that employee is accepted, so the wait
		// below passes only once the first fix has gone through.
		Host.home("zhangsan", "123456");
		Host.fix(39.9, 116.4);
		Host.waitFor(() -> Backend.position("1") != null);
		settle(); // the answer moves the app's baseline
		// The expected address holds a space and an ampersand, so this also checks that it reaches
		// CommitLocation.aspx whole.
		assertEquals("116.4,39.9,北京市朝阳区建国路88号 A&B座", Backend.position("1"));
		Host.fix(39.9027, 116.4); // about 300 m: not sent
		settle();
		assertEquals("116.4,39.9,北京市朝阳区建国路88号 A&B座", Backend.position("1"));
		Host.fix(39.9054, 116.4); // about 600 m
		// Each 0.0001° of latitude is about 11.1 m, so 0.0054° is about 600 m, past the 500 m
		// limit.
		Host.waitFor(() -> Backend.position("1").startsWith("116.4,39.9054,"));
	}

	@Test
	public void refusedUploadKeepsTheOldBaseline() throws Exception {
		// An id that Backend's employee list lacks, so every CommitLocation.aspx call is refused
		// with 员工不存在.
		User stranger = new User();
		stranger.setId("9");
		ToolApplication.setUser(stranger);
		ActivityController<UseHomeActivity> home = Robolectric.buildActivity(UseHomeActivity.class).setup();
		// Clears toasts left by setup so that the counts below start from zero.
		ShadowToast.reset();
		Host.fix(39.9, 116.4);
		assertEquals("员工不存在", Host.waitForToast());
		Host.fix(39.9054, 116.4); // 600 m from the first: sent, refused again
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Since refused uploads leave the baseline at 39.9, the distance measured is 0.0081°,
		// about 900 m, so this fix is sent and brings a third toast.
		Host.fix(39.9081, 116.4); // 300 m from the last fix, 900 m from the baseline
		Host.waitFor(() -> ShadowToast.shownToastCount() == 3);
		home.destroy();
		// Destroying the activity must unregister its location listener.
		assertTrue(Host.locations().getLocationUpdateListeners().isEmpty());
		assertEquals(0.0, UseHomeActivity.getDistance(116.4, 39.9, 116.4, 39.9), 0);
		// 0.0045° of latitude at about 111.3 km per degree gives 500.9 m, just past the 500 m
		// limit.
		assertTrue(Math.abs(UseHomeActivity.getDistance(116.4, 39.9, 116.4, 39.9045) - 500.9) < 0.1);
	}

	@Test
	public void backTwiceWithin2sExits() throws Exception {
		UseHomeActivity home = Host.home("zhangsan", "123456");
		// A second activity, to check that exiting finishes other open activities as well.
		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowToast.reset();
		// true means the first press was consumed rather than closing the activity.
		assertTrue(home.dispatchKeyEvent(back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2300 ms outlasts the 2 s window, so the next press starts a new window.
		Thread.sleep(2300);
		home.dispatchKeyEvent(back); // the first press has lapsed: this one is a first again
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		// A press that doesn't exit must leave location updates running.
		assertFalse(Host.locations().getLocationUpdateListeners().isEmpty());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		assertTrue(other.isFinishing());
		// The embedded tab activity is finished with its host.
		assertTrue(home.getLocalActivityManager().getCurrentActivity().isFinishing());
		assertTrue(Host.locations().getLocationUpdateListeners().isEmpty());
	}
}
