package com.garrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ZenrixWalletActivityTest extends SignedInTest {

	private ZenrixWalletActivity open() {
		return Robolectric.buildActivity(ZenrixWalletActivity.class).setup().get();
	}

	private ZenrixWalletActivity openLoaded() throws Exception {
		ZenrixWalletActivity screen = open();
		idleUntil(() -> text(screen, R.id.TotalBL).equals("BDT 225"));
		return screen;
	}

	@Test
	public void showsCachedBalancesAndTheErrorWhenTheReplyIsNoUser() throws Exception {
		user.edit().putString("Password", "stale").commit();
		ZenrixWalletActivity screen = open();
		idleUntil(() -> "Error fetching wallet data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("BDT 10", text(screen, R.id.DepositBL));
		assertEquals("BDT 5", text(screen, R.id.WinningBL));
		assertEquals("BDT 15", text(screen, R.id.TotalBL));
	}

	@Test
	public void freshBalancesReplaceTheCachedOnesAndAreStored() throws Exception {
		ZenrixWalletActivity screen = openLoaded();
		assertEquals("BDT 150", text(screen, R.id.DepositBL));
		assertEquals("BDT 75", text(screen, R.id.WinningBL));
		assertEquals("150", user.getString("Deposit Balance", ""));
		assertEquals("75.50", user.getString("Winning Balance", ""));
	}

	@Test
	public void aFirstStartWithNoCachedBalancesLoadsThem() throws Exception {
		user.edit().remove("Deposit Balance").remove("Winning Balance").commit();
		openLoaded();
	}

	@Test
	public void addMoneyWithdrawAndHistoryOpenTheirScreens() {
		ZenrixWalletActivity screen = open();
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.AddMoney).performClick();
		Intent next = shadow.getNextStartedActivity();
		assertEquals(ZenrixMoneyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Add Money", next.getStringExtra("Type"));
		screen.findViewById(R.id.Withdraw).performClick();
		assertEquals("Withdraw", shadow.getNextStartedActivity().getStringExtra("Type"));
		screen.findViewById(R.id.History).performClick();
		assertEquals(ZenrixHistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpEntriesOpenOnlyHttpsLinks() throws Exception {
		ZenrixWalletActivity screen = openLoaded();
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.addvido).performClick();
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://video.example/add-money", view.getDataString());
		screen.findViewById(R.id.joinvido).performClick();
		assertEquals("https://video.example/join-match", shadow.getNextStartedActivity().getDataString());
		screen.findViewById(R.id.joinroomvido).performClick();
		assertNull(shadow.getNextStartedActivity());
	}
}
