package com.garrilia;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenrixDeveloperActivityTest {

	@Test
	public void showsTheDeveloperTextAndBackIconOrKeyCloses() {
		ZenrixDeveloperActivity screen = Robolectric.buildActivity(ZenrixDeveloperActivity.class).setup().get();
		String text = ((TextView) screen.findViewById(R.id.htmltextview)).getText().toString();
		assertTrue(text.contains("Tournament App Price") && text.endsWith("https://developer.example"));
		screen.findViewById(R.id.xmp_back).performClick();
		assertTrue(screen.isFinishing());

		ZenrixDeveloperActivity again = Robolectric.buildActivity(ZenrixDeveloperActivity.class).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}
}
