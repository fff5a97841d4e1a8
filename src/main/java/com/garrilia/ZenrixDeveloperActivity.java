/*
 * Shows a static developer-info screen. onCreate inflates the layout, binds the views, initializes
 * Firebase and then runs the start-up guard in Zenrix.init before filling the text view. Leaving
 * through the back arrow or the system back key only finishes this activity. onStart restyles the
 * status bar each time the screen becomes visible.
 */
package com.garrilia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

public class ZenrixDeveloperActivity extends AppCompatActivity {
	
	private Intent Screen = new Intent();
	
	private LinearLayout xmp_toolbar;
	private TextView htmltextview;
	private ImageView xmp_back;
	private TextView type_matches_tolbar;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_developer);
		// initialize must follow setContentView, because findViewById returns null until the
		// layout is inflated.
		initialize(_savedInstanceState);
		// Called before initializeLogic, so Firebase is initialized before the guard checks run.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		xmp_toolbar = findViewById(R.id.xmp_toolbar);
		htmltextview = findViewById(R.id.htmltextview);
		xmp_back = findViewById(R.id.xmp_back);
		type_matches_tolbar = findViewById(R.id.type_matches_tolbar);
		
		// The arrow finishes only this activity and returns to whatever started it. No result is
		// passed back.
		xmp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
	}
	
	private void initializeLogic() {
		// The guard runs first. If any check fails, the process ends here and the text below is
		// never set.
		Zenrix.init(this);
		// The message is fixed and built mostly from Unicode escapes, with an English pricing
		// heading. Its line breaks come from the embedded newline escapes.
		htmltextview.setText("\u09b9\u09cd\u09af\u09be\u09b2\u09cb! \u0986\u09ae\u09bf \u098f\u0995\u099c\u09a8 \u09b8\u09ab\u099f\u0993\u09af\u09bc\u09cd\u09af\u09be\u09b0 \u09a1\u09c7\u09ad\u09c7\u09b2\u09aa\u09be\u09b0, \u09ac\u09bf\u09b6\u09c7\u09b7\u09ad\u09be\u09ac\u09c7 \u099f\u09c1\u09b0\u09cd\u09a8\u09be\u09ae\u09c7\u09a8\u09cd\u099f \u09ae\u09cd\u09af\u09be\u09a8\u09c7\u099c\u09ae\u09c7\u09a8\u09cd\u099f \u0985\u09cd\u09af\u09be\u09aa \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09bf\u0964\n\u0986\u09ae\u09be\u09b0 \u0985\u09cd\u09af\u09be\u09aa\u0997\u09c1\u09b2\u09cb \u09b8\u09b9\u099c\u09c7 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09af\u09cb\u0997\u09cd\u09af, \u0995\u09be\u09b0\u09cd\u09af\u0995\u09b0\u09c0 \u098f\u09ac\u0982 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u09a8\u09bf\u09b0\u09be\u09aa\u09a4\u09cd\u09a4\u09be \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8\u0964\n\n\ud83d\udcb0 Tournament App Price:\n\n\u2022 \u09e9,\u09e6\u09e6\u09e6 \u2013 \u09ec,\u09e6\u09e6\u09e6 \u099f\u09be\u0995\u09be \ud83d\udc49 \u09ab\u09c1\u09b2 \u09ab\u09bf\u099a\u09be\u09b0 + \u09b9\u09be\u0987 \u09b8\u09bf\u0995\u09bf\u0989\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09be\u09b0 + \u0995\u09be\u09b8\u09cd\u099f\u09ae \u09a1\u09bf\u099c\u09be\u0987\u09a8\n\n\u2022 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09ea\u09e6,\u09e6\u09e6\u09e6 \u099f\u09be\u0995\u09be \ud83d\udc49 \u09b2\u09bf\u09ae\u09bf\u099f\u09c7\u09a1 \u09ab\u09bf\u099a\u09be\u09b0\u09b8\u09b9 \u09b2\u09cb \u09ac\u09be\u099c\u09c7\u099f \u0985\u09cd\u09af\u09be\u09aa\n\n\ud83d\udc49 \u09af\u09a6\u09bf \u0986\u09aa\u09a8\u09be\u09b0 \u09ac\u09be\u099c\u09c7\u099f \u098f\u0987 \u09b8\u09c0\u09ae\u09be\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 \u09a5\u09be\u0995\u09c7, \u09a4\u09be\u09b9\u09b2\u09c7 \u09a8\u09bf\u09b0\u09cd\u09a7\u09be\u09b0\u09be\u09af\u09bc \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8\u0964\n\u0986\u09ae\u09bf \u0986\u09aa\u09a8\u09be\u0995\u09c7 \u09b8\u09be\u09b9\u09be\u09af\u09cd\u09af\u09a4\u09be \u0995\u09b0\u09a4\u09c7 \u09aa\u09c7\u09b0\u09c7 \u0986\u09a8\u09a8\u09cd\u09a6\u09bf\u09a4 \u09b9\u09ac\u09cb!\n\nhttps://developer.example");
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the activity finishes directly, with the same effect as the
		// toolbar arrow.
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, so the styling is reapplied when the user returns from another
		// screen. LIGHT_STATUS_BAR asks for dark status icons, which stay readable over a light
		// layout behind the bar.
		android.view.Window window = this.getWindow();
		// setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is cleared and
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and these two calls ensure both.
		window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The status bar is transparent. LAYOUT_FULLSCREEN lays content out behind the bar, so the
		// layout must leave room at the top.
		window.setStatusBarColor(Color.TRANSPARENT);window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
	
}
