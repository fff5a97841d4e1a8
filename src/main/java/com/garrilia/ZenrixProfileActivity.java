/*
 * Shows the signed-in user's profile and lets them change their password through a remote
 * endpoint. On every start, unless a VPN is detected (then the whole task closes), it posts a "me"
 * request using credentials stored in the "User" preferences. It fills read-only fields from the
 * JSON reply and caches the stored password for later comparison. The Change button checks the
 * three password fields locally, then either shows a delayed failure or posts a "password"
 * request. Both listeners share one progress dialog through _Loading, and their failure or
 * success-logout paths clear "User" except its fcm entry and open the sign-in screen.
 */
package com.garrilia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ZenrixProfileActivity extends AppCompatActivity {

	/**
	 * Holds the delayed wrong-password task. It is cancelled in onDestroy so a pending task cannot
	 * touch the UI after the activity is gone.
	 */
	private Timer _timer = new Timer();

	private LinearLayout TopBar;
	private ScrollView Scroll;
	private ImageView Img1;
	private TextView Tv1;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear4;
	private LinearLayout linear16;
	private LinearLayout Pic;
	private TextView Name;
	private TextView Email;
	private ImageView imageview1;
	private LinearLayout linear5;
	private LinearLayout linear13;
	private LinearLayout linear14;
	private LinearLayout linear15;
	private ImageView imageview2;
	private TextView textview1;
	private ImageView imageview8;
	private EditText Username;
	private ImageView imageview9;
	private EditText Email2;
	private ImageView imageview10;
	private EditText Number;
	private LinearLayout linear17;
	private LinearLayout linear18;
	private LinearLayout linear19;
	private LinearLayout linear20;
	private LinearLayout Change;
	private ImageView imageview11;
	private TextView textview2;
	private ImageView imageview12;
	private TextInputLayout Box_1;
	private TextInputEditText OldPass;
	private ImageView imageview13;
	private TextInputLayout Box_2;
	private TextInputEditText NewPass;
	private ImageView imageview14;
	private TextInputLayout Box_3;
	private TextInputEditText ConfirmPass;
	private TextView textview3;
	
	/**
	 * "User" holds Username, Password, Device and fcm. "PRIME_KEYS" holds the access key. "Api"
	 * holds the base URL that "users.php" is appended to.
	 */
	private SharedPreferences User;
	private SharedPreferences SAFIN_69X;
	private SharedPreferences Api;
	private RequestNetwork Safin_User;
	private RequestNetwork Safin_Password;
	private ProgressDialog prog;
	private TimerTask T;
	
	/**
	 * Stays empty until a profile response parses. While empty, any non-empty old-password input
	 * never matches, so a change attempt always takes the local failure path.
	 */
	private String OldPassword = "";
	
	/**
	 * Reassigned to a fresh map before each request is built and emptied right after the request
	 * is started.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	private HashMap<String, Object> GetUser = new HashMap<>();
	private HashMap<String, Object> PasswordRespone = new HashMap<>();
	/**
	 * Reused by every path that navigates to the sign-in screen.
	 */
	private Intent I = new Intent();
	private RequestNetwork.RequestListener _Safin_User_request_listener;
	private RequestNetwork.RequestListener _Safin_Password_request_listener;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_profile);
		initialize(_savedInstanceState);
		// Runs after the views are bound and before initializeLogic shows the loading dialog.
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		TopBar = findViewById(R.id.TopBar);
		Scroll = findViewById(R.id.Scroll);
		Img1 = findViewById(R.id.Img1);
		Tv1 = findViewById(R.id.Tv1);
		linear1 = findViewById(R.id.linear1);
		linear2 = findViewById(R.id.linear2);
		linear4 = findViewById(R.id.linear4);
		linear16 = findViewById(R.id.linear16);
		Pic = findViewById(R.id.Pic);
		Name = findViewById(R.id.Name);
		Email = findViewById(R.id.Email);
		imageview1 = findViewById(R.id.imageview1);
		linear5 = findViewById(R.id.linear5);
		linear13 = findViewById(R.id.linear13);
		linear14 = findViewById(R.id.linear14);
		linear15 = findViewById(R.id.linear15);
		imageview2 = findViewById(R.id.imageview2);
		textview1 = findViewById(R.id.textview1);
		imageview8 = findViewById(R.id.imageview8);
		Username = findViewById(R.id.Username);
		imageview9 = findViewById(R.id.imageview9);
		Email2 = findViewById(R.id.Email2);
		imageview10 = findViewById(R.id.imageview10);
		Number = findViewById(R.id.Number);
		linear17 = findViewById(R.id.linear17);
		linear18 = findViewById(R.id.linear18);
		linear19 = findViewById(R.id.linear19);
		linear20 = findViewById(R.id.linear20);
		Change = findViewById(R.id.Change);
		imageview11 = findViewById(R.id.imageview11);
		textview2 = findViewById(R.id.textview2);
		imageview12 = findViewById(R.id.imageview12);
		Box_1 = findViewById(R.id.Box_1);
		OldPass = findViewById(R.id.OldPass);
		imageview13 = findViewById(R.id.imageview13);
		Box_2 = findViewById(R.id.Box_2);
		NewPass = findViewById(R.id.NewPass);
		imageview14 = findViewById(R.id.imageview14);
		Box_3 = findViewById(R.id.Box_3);
		ConfirmPass = findViewById(R.id.ConfirmPass);
		textview3 = findViewById(R.id.textview3);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		SAFIN_69X = getSharedPreferences("PRIME_KEYS", Activity.MODE_PRIVATE);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		Safin_User = new RequestNetwork(this);
		Safin_Password = new RequestNetwork(this);
		
		Img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		Change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// All three fields must be non-empty. Whitespace counts as content because the
				// text is not trimmed.
				if (!OldPass.getText().toString().isEmpty() && !NewPass.getText().toString().isEmpty() && !ConfirmPass.getText().toString().isEmpty()) {
					if (!NewPass.getText().toString().equals(ConfirmPass.getText().toString())) {
						SketchwareUtil.showMessage(getApplicationContext(), "New password and confirm password do not match");
					} else {
						// The old password is checked against the locally cached value. A mismatch
						// never reaches the server.
						if (!OldPass.getText().toString().equals(OldPassword)) {
							// Wrong old password: fake a short delay, then report failure
							_Loading(true, "Updating password...");
							T = new TimerTask() {
								@Override
								public void run() {
									// TimerTask runs on the timer's own thread, so dialog and
									// toast updates are posted back to the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											_Loading(false, "Updating password...");
											SketchwareUtil.showMessage(getApplicationContext(), "Failed to update password");
										}
									});
								}
							};
							// The delay comes from SketchwareUtil.getRandom(36, 69), and
							// Timer.schedule reads it as milliseconds.
							_timer.schedule(T, SketchwareUtil.getRandom(36, 69));
						} else {
							_Loading(true, "Updating Password...");
							Map = new HashMap<>();
							// preference key is decoded at runtime
							Map.put("access_key", SAFIN_69X.getString(new Object(){
								int t;public String toString() {
									t = -1345348007;
									return new String(new byte[] {(byte)(1096048893 >>> 24), (byte)(-1550261432 >>> 14), (byte)(-1352978746 >>> 1), (byte)(1706261703 >>> 24), (byte)(-1780401772 >>> 7), (byte)(605838583 >>> 6), (byte)(-5553134 >>> 5), (byte)(1524444768 >>> 10), (byte)(-1139991762 >>> 3), (byte)(-1345348007 >>> 6)});}}.toString(), ""));
							Map.put("type", "password");
							// The stored credentials and device id authenticate the request. The
							// three form fields carry the change itself.
							Map.put("username", User.getString("Username", ""));
							Map.put("password", User.getString("Password", ""));
							Map.put("device_id", User.getString("Device", ""));
							Map.put("old_password", OldPass.getText().toString());
							Map.put("new_password", NewPass.getText().toString());
							Map.put("confirm_password", ConfirmPass.getText().toString());
							Safin_Password.setParams(Map, 0);
							// If "Api" was never saved, the URL becomes just "users.php".
							Safin_Password.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_Password_request_listener);
							Map.clear();
						}
					}
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please fill all fields");
				}
			}
		});
		
		_Safin_User_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				_Loading(false, "Loading Profile...");
				try{
					GetUser.clear();
					// Gson turns JSON numbers into Double, so a numeric "number" field displays
					// as, for example, "5.0". A missing key makes get return null and toString
					// throw, which lands in the catch below. Non-JSON text also lands there.
					GetUser = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					Name.setText(GetUser.get("username").toString());
					Username.setText(GetUser.get("username").toString());
					Email.setText(GetUser.get("email").toString());
					Email2.setText(GetUser.get("email").toString());
					Number.setText(GetUser.get("number").toString());
					// Copied from stored preferences rather than from the response, and only after
					// every field has been set without error.
					OldPassword = User.getString("Password", "");
				}catch(Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
					// clear the session but keep the FCM token
					SharedPreferences prefs = ZenrixProfileActivity.this.getSharedPreferences("User", MODE_PRIVATE);
					String fcm = prefs.getString("fcm", "");
					prefs.edit().clear().putString("fcm", fcm).apply();
					I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
					startActivity(I);
					finish();		
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// A transport error keeps the user on this screen with empty fields and
				// OldPassword unchanged.
				_Loading(false, "Loading Profile...");
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to load profile");
			}
		};
		
		_Safin_Password_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				final String _response = _param2;
				_Loading(false, "Updating password...");
				try{
					PasswordRespone.clear();
					PasswordRespone = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Shows the server's message first. A missing "message" or "status" key throws
					// and falls to the catch, which also logs the user out.
					SketchwareUtil.showMessage(getApplicationContext(), PasswordRespone.get("message").toString());
					// Only a "success" status ends the session. Any other status leaves the user
					// here after showing the message.
					if (PasswordRespone.get("status").toString().equals("success")) {
					SharedPreferences prefs = ZenrixProfileActivity.this.getSharedPreferences("User", MODE_PRIVATE);
					String fcm = prefs.getString("fcm", "");
					prefs.edit().clear().putString("fcm", fcm).apply();
					
						SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
						I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
						startActivity(I);
						finish();
					}
				}catch(Exception e){
					SketchwareUtil.showMessage(getApplicationContext(), "Failed to update password");
					// Same logout as on success: clear "User", restore fcm, open sign-in, close
					// this screen.
					SharedPreferences prefs = ZenrixProfileActivity.this.getSharedPreferences("User", MODE_PRIVATE);
					String fcm = prefs.getString("fcm", "");
					prefs.edit().clear().putString("fcm", fcm).apply();
					
					SketchwareUtil.showMessage(getApplicationContext(), "Session Expired.");
					I.setClass(getApplicationContext(), ZenrixSignInActivity.class);
					startActivity(I);
					finish();
				}
			}
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				_Loading(false, "Updating password...");
				SketchwareUtil.showMessage(getApplicationContext(), "Failed to update password");
			}
		};
	}
	
	private void initializeLogic() {
		Zenrix.init(this);
		// Shown once per creation. The profile request sent from onStart dismisses it in either
		// listener. On later restarts the request runs without a visible dialog.
		_Loading(true, "Loading Profile...");
		_removeScollBar(Scroll);
		_ImageColor(Img1, "#FFFFFF");
		_RippleRound(Change, "#1B1D1C", "#979797", 360, 0, "#FFFFFF");
		// These fields only display server data. Editing is disabled.
		Username.setEnabled(false);
		Email2.setEnabled(false);
		Number.setEnabled(false);
		// The anonymous GradientDrawable subclass adds getIns so radius and colour can be set
		// inline. Each container gets a white background with a 55-pixel corner radius.
		linear2.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(55, Color.WHITE));
		linear4.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(55, Color.WHITE));
		linear16.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int a, int b) {
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(55, Color.WHITE));
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling also discards any scheduled failure message whose dialog would otherwise
		// outlive the window.
		_timer.cancel();
	}
	@Override
	public void onStart() {
		// onStart runs on every return to the foreground, so the VPN check and the profile request
		// repeat each time.
		super.onStart();
		{
		    Window window = getWindow();
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(Color.TRANSPARENT);
		     
		    // LAYOUT_FULLSCREEN lets content draw under the transparent status bar.
		    // LIGHT_STATUS_BAR switches its icons to dark for contrast.
		    int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		    window.getDecorView().setSystemUiVisibility(flags);
		}
		{
		    Window window = getWindow();
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setNavigationBarColor(0xFFFFFEFF);
		}
		{
			// When VPN.isVpnActive reports true, a message is shown and finishAffinity closes this
			// activity and every activity beneath it in the task. No profile request is sent in
			// that case.
			if (VPN.isVpnActive(getApplicationContext())) {
				SketchwareUtil.showMessage(getApplicationContext(), new Object(){
					int t;public String toString() {
						t = -1056023335;
						return new String(new byte[] {(byte)(-202609995 >>> 3), (byte)(-1623030060 >>> 11), (byte)(1089068204 >>> 13), (byte)(2017493933 >>> 10), (byte)(-1290108949 >>> 19), (byte)(1974925132 >>> 12), (byte)(720484791 >>> 10), (byte)(-784898659 >>> 15), (byte)(1179670098 >>> 20), (byte)(-919483436 >>> 15), (byte)(-2071795218 >>> 9), (byte)(1778079445 >>> 24), (byte)(-2226440 >>> 4), (byte)(1567892342 >>> 3), (byte)(-1146026217 >>> 11), (byte)(-1761926335 >>> 11), (byte)(719737653 >>> 12), (byte)(1827333030 >>> 3), (byte)(-805110582 >>> 1), (byte)(-1039296271 >>> 6), (byte)(-512456218 >>> 16), (byte)(1295597972 >>> 2), (byte)(-1756030575 >>> 2), (byte)(-1056023335 >>> 9)});}}.toString());
				finishAffinity();
			} else {
				Map = new HashMap<>();
				// preference key is decoded at runtime
				Map.put("access_key", SAFIN_69X.getString(new Object(){
					int t;public String toString() {
						t = -1345348007;
						return new String(new byte[] {(byte)(1096048893 >>> 24), (byte)(-1550261432 >>> 14), (byte)(-1352978746 >>> 1), (byte)(1706261703 >>> 24), (byte)(-1780401772 >>> 7), (byte)(605838583 >>> 6), (byte)(-5553134 >>> 5), (byte)(1524444768 >>> 10), (byte)(-1139991762 >>> 3), (byte)(-1345348007 >>> 6)});}}.toString(), ""));
				// "me" asks the same endpoint for the user's own record, authenticated by the
				// stored credentials and device id.
				Map.put("type", "me");
				Map.put("username", User.getString("Username", ""));
				Map.put("password", User.getString("Password", ""));
				Map.put("device_id", User.getString("Device", ""));
				Safin_User.setParams(Map, 0);
				Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
				Map.clear();
			}
			
		}
	}
	
	
	/**
	 * One dialog is created lazily and reused. Each show only updates the message, and hiding only
	 * dismisses it, so later calls show the same instance again.
	 */
	public void _Loading(final boolean _visibillty, final String _text) {
		if (_visibillty) {
			if (prog == null) {
				prog = new ProgressDialog(this);
				prog.setMax(100);
				prog.setIndeterminate(true);
				// Both flags block dismissal by back press or outside touch, so only a listener or
				// the timer task can close it.
				prog.setCancelable(false);
				prog.setCanceledOnTouchOutside(false);
			}
			prog.setMessage(_text);
			prog.show();
			try {
				// Looks up the platform's internal "progress" view id. If it is absent, the id is
				// 0, findViewById returns null, and the tint is skipped.
				int spinnerId = getResources().getIdentifier("progress", "id", "android");
				ProgressBar spinner = prog.findViewById(spinnerId);
				if (spinner != null) {
					spinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#147368"), android.graphics.PorterDuff.Mode.SRC_IN);
				}
			} catch (Exception ignored) {
			}
		} else {
			if (prog != null) {
				prog.dismiss();
			}
		}
	}
	
	
	/**
	 * The focus and pressed colours must include '#' for Color.parseColor. The stroke colour works
	 * with or without it, because any '#' is stripped and one is prepended. For example, "FFFFFF"
	 * and "#FFFFFF" both parse.
	 */
	public void _RippleRound(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		GG.setCornerRadius((float)_round);
		GG.setStroke((int) _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
		// A single empty state set applies the pressed colour to every state. With a null mask,
		// the ripple is bounded by the rounded content drawable.
		android.graphics.drawable.RippleDrawable RE = new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{ Color.parseColor(_pressed)}), GG, null);
		_view.setBackground(RE);
	}
	
	
	public void _ImageColor(final ImageView _img, final String _color) {
		
		  // Clearing first ensures only the new tint remains on the image.
		  _img.clearColorFilter(); 
		_img.setColorFilter(Color.parseColor(_color));
	}
	
	
	/**
	 * Both bars are disabled because the helper accepts any View, not just vertical scrollers.
	 */
	public void _removeScollBar(final View _view) {
		_view.setVerticalScrollBarEnabled(false); _view.setHorizontalScrollBarEnabled(false);
	}
	
}
