/*
 * Drives the app under Robolectric as a device would. prepare must run first: it starts the stub
 * server and sets global test values. returningUser then seeds the database and preferences as
 * after a first run. launch, start and next build each activity the app asks for, idling the main
 * looper. waitFor polls a condition, idling between checks, for background tasks.
 */
package com.norlelia.android.msd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.norlelia.android.msd.common.DetaBase;
import com.norlelia.android.msd.common.MapGlobalElements;
import com.norlelia.android.msd.common.PreferenceManager;
import com.norlelia.android.msd.persist.City;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Runs the app as a device would: from its launcher intent, each activity that it starts built in
 * turn, the main looper idled while background work finishes.
 */
public class AppDriver {

	public static void prepare() throws Exception {
		StubServer.start();
		StubServer.forecastDaysAhead = 0;
		// LocalActivityManager.startActivity fails on SDK 35 under Robolectric with this flag on.
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		// Wraps the current flag values so that only this one flag changes.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		field.set(null, flags);
		MapGlobalElements.GPSTimeOutDuration = 300;
	}

	/** Runs the first-run import of MainActivity, then stores a returning user's choices. */
	public static void returningUser(String language, String... cityIds) {
		// setup() takes the activity through create, start and resume. Waiting until 7 pollens
		// exist means the first-run import has finished.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.getEventDatabase().getAllPollens().size() == 7);
		main.finish();
		// The country is saved as the language in upper case, for example "fr" and "FR".
		PreferenceManager.saveApplicationLocale(language, main);
		PreferenceManager.saveApplicationLocaleCountry(language.toUpperCase(), main);
		DetaBase db = new DetaBase(main);
		for (City city : db.getAllCities()) {
			// Only cities whose ids were passed are selected; unknown ids are ignored, and passing
			// no ids selects none.
			if (Arrays.asList(cityIds).contains(city.getId())) {
				db.addSelectCity(city);
			}
		}
	}

	public static Activity launch() {
		// Uses the launcher intent from the package manager, so the test starts whichever activity
		// the manifest declares as launcher.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) {
		try {
			// The intent must name an explicit component, because the activity class is loaded
			// from that component's name.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// Runs the work posted during setup so the screen is settled before it is returned.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start its next activity, and starts it. */
	public static Activity next() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from Robolectric's queue, so each call to next
		// gets the following start. A one-element array carries the value out of the lambda.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	public static void simulateLocation(double lat, double lng) {
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Both providers get the same fix, so the app sees it whichever provider it asks.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setAccuracy(10);
			// Stamped with the current time so that the fix counts as recent.
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 s. Each pass idles the looper, then checks, then sleeps 20 ms so
		// background threads can move on.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts that a person sees under view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible view hides its whole subtree. Texts are gathered depth-first in child
		// order, and empty texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String describe(Activity activity) {
		// Produces a header with the activity's simple class name, then one visible text per line.
		return "== " + activity.getClass().getSimpleName() + " ==\n"
				+ String.join("\n", texts(activity.getWindow().getDecorView()));
	}
}
