package com.garrilia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.UsersServer;

/**
 * The app as a signed-in user finds it: the users.php stand-in on a free port, the Api setting
 * pointed at it, and the User preferences that the sign-in flow outside this code leaves.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {

	protected UsersServer server;
	protected SharedPreferences user;

	@Before
	public void signIn() throws Exception {
		server = new UsersServer(0, Path.of("stubs", "users.tsv"));
		setApi("http://127.0.0.1:" + server.port() + "/");
		user = RuntimeEnvironment.getApplication().getSharedPreferences("User", 0);
		user.edit().putString("Username", "player1").putString("Password", "secret1").putString("Device", "device-1")
				.putString("fcm", "token-1").putString("Deposit Balance", "10").putString("Winning Balance", "5.5").commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void setApi(String api) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Api", 0).edit().putString("Api", api).commit();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, as the replies of the app's requests arrive. */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
