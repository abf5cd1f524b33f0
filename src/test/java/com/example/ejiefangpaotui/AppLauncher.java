package com.example.ejiefangpaotui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/**
 * The start: runs the backend stand-in, asks the package manager for the manifest's launcher
 * activity, starts it in Robolectric and prints what its screen shows; with -Dlogin=name:password it
 * types them in, presses the login button and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("application " + app.getClass().getName() + ", started " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
		String login = System.getProperty("login"); // name:password, typed in and submitted
		if (login != null) {
			((EditText) activity.findViewById(R.id.name_edt)).setText(login.split(":")[0]);
			((EditText) activity.findViewById(R.id.password_edt)).setText(login.split(":")[1]);
			activity.findViewById(R.id.submit_btn).performClick();
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				Thread.sleep(1000);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("started " + home.getClass().getName());
				print(home.getWindow().getDecorView());
			}
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  field [" + ((EditText) view).getText() + "] hint: " + ((EditText) view).getHint());
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			System.out.println("  image button");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
