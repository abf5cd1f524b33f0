/*
 * Checks that LocationActivity's send registers for location updates, posts each position to the
 * backend and toasts the result. For an unknown employee, the server's refusal is toasted instead.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.model.User;
import com.example.ejiefangpaotui.ui.measure.LocationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
	@Rule
	public ExternalResource backend = Host.backend();

	@Before
	public void setUp() {
		ShadowToast.reset();
	}

	/**
	 * The logged-in employee id is set before send, since the reported position is filed under
	 * that id.
	 */
	private static void reportAs(String employeeId) {
		User user = new User();
		user.setId(employeeId);
		ToolApplication.setUser(user);
		new LocationActivity().send(RuntimeEnvironment.getApplication());
		assertFalse(Host.locations().getLocationUpdateListeners().isEmpty());
		Host.fix(39.9, 116.4);
	}

	@Test
	public void eachFixIsPostedAndShown() throws Exception {
		reportAs("1");
		// The toast lists latitude, longitude and address, while the backend stores longitude
		// first: 116.4,39.9, then the address.
		assertEquals("39.9---116.4---北京市朝阳区建国路88号 A&B座", Host.waitForToast());
		assertEquals("116.4,39.9,北京市朝阳区建国路88号 A&B座", Backend.position("1"));
	}

	@Test
	public void refusedFixShowsTheServerMessage() throws Exception {
		reportAs("9");
		assertEquals("员工不存在", Host.waitForToast());
	}
}
