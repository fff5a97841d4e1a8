package com.garrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ZenrixProfileActivityTest extends SignedInTest {

	private ZenrixProfileActivity open() {
		return Robolectric.buildActivity(ZenrixProfileActivity.class).setup().get();
	}

	private static void change(ZenrixProfileActivity screen, String old, String fresh, String confirm) {
		((EditText) screen.findViewById(R.id.OldPass)).setText(old);
		((EditText) screen.findViewById(R.id.NewPass)).setText(fresh);
		((EditText) screen.findViewById(R.id.ConfirmPass)).setText(confirm);
		screen.findViewById(R.id.Change).performClick();
	}

	private void assertSignedOutToSignIn(ZenrixProfileActivity screen) {
		assertTrue(screen.isFinishing());
		assertEquals(Collections.singletonMap("fcm", "token-1"), user.getAll());
		assertEquals(ZenrixSignInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheAccountInReadOnlyFields() throws Exception {
		ZenrixProfileActivity screen = open();
		idleUntil(() -> !text(screen, R.id.Number).isEmpty());
		assertEquals("player1", text(screen, R.id.Name));
		assertEquals("player1", text(screen, R.id.Username));
		assertEquals("player1@mail.example", text(screen, R.id.Email2));
		assertEquals("01700000001", text(screen, R.id.Number));
		assertFalse(screen.findViewById(R.id.Username).isEnabled());
	}

	@Test
	public void aRefusedSessionExpiresAndKeepsOnlyTheFcmToken() throws Exception {
		user.edit().putString("Password", "stale").commit();
		ZenrixProfileActivity screen = open();
		idleUntil(screen::isFinishing);
		assertEquals("Session Expired.", ShadowToast.getTextOfLatestToast());
		assertSignedOutToSignIn(screen);
	}

	@Test
	public void noReplyShowsFailedToLoad() throws Exception {
		server.stop();
		open();
		idleUntil(() -> "Failed to load profile".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
		ZenrixProfileActivity screen = open();
		idleUntil(() -> !text(screen, R.id.Number).isEmpty());
		change(screen, "secret1", "", "");
		assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
		change(screen, "secret1", "new1", "new2");
		assertEquals("New password and confirm password do not match", ShadowToast.getTextOfLatestToast());
		change(screen, "wrong", "new1", "new1");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		idleUntil(() -> "Failed to update password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		assertEquals("secret1", user.getString("Password", ""));
	}

	@Test
	public void aRightChangeSignsOutAndTheNewPasswordSignsIn() throws Exception {
		ZenrixProfileActivity screen = open();
		idleUntil(() -> !text(screen, R.id.Number).isEmpty());
		change(screen, "secret1", "fresh1", "fresh1");
		idleUntil(screen::isFinishing);
		assertTrue(ShadowToast.showedToast("Password updated successfully"));
		assertSignedOutToSignIn(screen);

		user.edit().putString("Username", "player1").putString("Password", "fresh1").commit();
		ZenrixProfileActivity again = open();
		idleUntil(() -> !text(again, R.id.Number).isEmpty());
		assertEquals("player1@mail.example", text(again, R.id.Email2));
	}
}
