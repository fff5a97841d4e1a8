package com.garrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does, prints what the start screen shows, and opens each screen. */
public class StartTest extends SignedInTest {

	@Test
	public void launcherShowsTheThreeEntriesAndEachOpensItsScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garrilia");
		assertEquals(ZenrixSplashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(ZenrixSplashActivity.class, launch).setup().get();
		int[] entries = {R.id.Wallet, R.id.Profile, R.id.Developer};
		String[] words = {"Wallet", "Profile", "Developer"};
		for (int i = 0; i < entries.length; i++) {
			String shown = ((Button) splash.findViewById(entries[i])).getText().toString();
			System.out.println("[" + shown + "]");
			assertEquals(words[i], shown);
		}
		Class<?>[] screens = {ZenrixWalletActivity.class, ZenrixProfileActivity.class, ZenrixDeveloperActivity.class};
		for (int i = 0; i < entries.length; i++) {
			splash.findViewById(entries[i]).performClick();
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Zenrix.init ends the process on a failed check, so a screen that stays open passed it.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			assertFalse(screen.isFinishing());
		}
	}
}
