/*
 * Drives LoginActivity through Host.login against the local backend. A correct name and password
 * store the user, save it in the "user" preferences and open the home screen. An empty field, a
 * wrong password or a stopped backend each ends in a toast, with no change of screen.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.ui.account.LoginActivity;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public ExternalResource backend = Host.backend();

	@Before
	public void setUp() {
		// The user lives in static state, so it is cleared before each test to keep one test's
		// login from leaking into the next.
		ToolApplication.setUser(null);
	}

	private Intent loginAndWait(LoginActivity login) throws InterruptedException {
		// The login answer arrives asynchronously, so this polls until LoginActivity has started
		// its next screen.
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void goodPairKeepsTheUserAndOpensHome() throws Exception {
		LoginActivity login = Host.login("zhangsan", "123456");
		Intent next = loginAndWait(login);
		assertEquals(UseHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("1", ToolApplication.getLoginUserId());
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("1", saved.getString("id", null));
		assertEquals("张三", saved.getString("name", null));
		assertEquals("zhangsan", saved.getString("realname", null));
		// The saved record keeps the id, the name and the login name, but never the password.
		assertFalse(saved.contains("password"));
	}

	@Test
	public void reopenedLoginFillsTheSavedUser() throws Exception {
		loginAndWait(Host.login("zhangsan", "123456"));
		// Clearing the in-memory user shows that a fresh LoginActivity restores it from the saved
		// preferences: the name is filled in, the password is left empty and the id reads "1"
		// again.
		ToolApplication.setUser(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.name_edt)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.password_edt)).getText().toString());
		assertEquals("1", ToolApplication.getLoginUserId());
	}

	@Test
	public void badInputAndFailuresShowToastsAndStayOnLogin() throws Exception {
		Host.login("", "123456");
		assertEquals("用户名不能为空", Host.waitForToast());
		Host.login("zhangsan", "");
		assertEquals("密码不能为空", Host.waitForToast());
		Host.login("zhangsan", "000000");
		assertEquals("用户名或密码错误", Host.waitForToast());
		Backend.stop();
		LoginActivity down = Host.login("zhangsan", "123456");
		assertEquals(down.getString(R.string.http), Host.waitForToast());
		// With the backend down, nothing is started and the user id reads as an empty string
		// rather than null.
		assertEquals(null, shadowOf(down).getNextStartedActivity());
		assertEquals("", ToolApplication.getLoginUserId());
	}
}
