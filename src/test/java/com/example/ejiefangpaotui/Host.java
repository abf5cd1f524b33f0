/*
 * Shared plumbing for the Robolectric tests. It provides a JUnit rule that starts and stops the
 * local backend around each test, and a poll loop that keeps draining the main looper until a
 * condition holds. Login helpers fill in the real login screen and follow its started intent to
 * the home screen, and location helpers hand simulated positions to the shadow LocationManager.
 * Most tests lean on waitFor, because HTTP answers arrive asynchronously and only take effect once
 * main-looper work has run.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.example.ejiefangpaotui.ui.account.LoginActivity;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Test helpers: waiting for HTTP answers on the main looper, and logging in as a user would. */
public class Host {

	/** Runs the backend stand-in afresh around each test. */
	public static ExternalResource backend() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				Backend.start();
			}

			@Override
			protected void after() {
				Backend.stop();
			}
		};
	}

	/**
	 * Each pass first idles the main looper, so callbacks posted by background work can run, then
	 * checks the condition, then sleeps 20 ms. After about 10 seconds without success, the
	 * assertion fails with "timed out".
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// This check comes after the condition, so a condition that turns true on the last
			// pass still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static String waitForToast() throws InterruptedException {
		// Callers must reset ShadowToast beforehand; otherwise a toast from earlier work satisfies
		// this at once and its stale text is returned.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static LoginActivity login(String name, String password) {
		return submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), name, password);
	}

	/** Types the name and password into the login screen and presses its button. */
	public static <A extends Activity> A submit(A login, String name, String password) {
		((EditText) login.findViewById(R.id.name_edt)).setText(name);
		((EditText) login.findViewById(R.id.password_edt)).setText(password);
		// Cleared right before the click, so the next toast seen belongs to this submission.
		ShadowToast.reset();
		login.findViewById(R.id.submit_btn).performClick();
		return login;
	}

	/** Logs in through LoginActivity and opens the UseHomeActivity that it starts. */
	public static UseHomeActivity home(String name, String password) throws InterruptedException {
		login(name, password);
		// peek leaves the intent queued; the get on the next line then takes it off the queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Building the activity with the started intent passes that intent's extras on to the home
		// screen.
		return Robolectric.buildActivity(UseHomeActivity.class, next).setup().get();
	}

	public static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Delivers a network fix, minutes after the last one so that minTime lets it through. */
	public static void fix(double latitude, double longitude) {
		// Besides the looper clock, this also moves SystemClock forward, so the elapsed time
		// stamped below is later than the previous location's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Bundle extras = new Bundle();
		extras.putString("address", "北京市朝阳区建国路88号 A&B座");
		location.setExtras(extras);
		locations().simulateLocation(location);
	}
}
