/*
 * Checks under Robolectric that the app object is a ToolApplication and that the package's
 * launcher intent opens LoginActivity. It then checks that the login screen, built from that
 * intent, shows the login title and button text, hides the left navigation button and shows both
 * input hints.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ToolApplication);
		// Resolved from the manifest's launcher entry; if none is declared this is null, and the
		// next line errors with a NullPointerException rather than failing the assertion.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// views read below are laid out and filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals("登录", ((TextView) login.findViewById(R.id.content1_tv)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.buttonNavLeft).getVisibility());
		assertEquals("请输入用户名", ((EditText) login.findViewById(R.id.name_edt)).getHint().toString());
		assertEquals("请输入密码", ((EditText) login.findViewById(R.id.password_edt)).getHint().toString());
		assertEquals("登录", ((TextView) login.findViewById(R.id.submit_btn)).getText().toString());
	}
}
