/*
 * Shows the user's deposit, winning and total balances, refreshes them from a server each time the
 * screen starts, and opens ZenrixMoneyActivity (with a "Type" of "Add Money" or "Withdraw"),
 * ZenrixHistoryActivity, or one of three external links. onCreate binds views and builds the
 * response listener in initialize, then styles the views in initializeLogic. onStart first paints
 * the balances cached in the "User" preferences, then posts stored credentials to the users.php
 * endpoint. The listener parses the JSON reply into GetUser, redraws the balances, writes them
 * back to the cache for the next onStart, and only then wires the three link views. GetUser and
 * the two Intent fields are shared between the listener and the click handlers.
 */
package com.garrilia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZenrixWalletActivity extends AppCompatActivity {
    
    private ScrollView Scroll;
    private LinearLayout BG;
    private LinearLayout linear3;
    private LinearLayout BalanceBG;
    private LinearLayout linear11;
    private LinearLayout linear14;
    private LinearLayout linear17;
    private LinearLayout linear21;
    private LinearLayout linear4;
    private TextView T10;
    private TextView TotalBL;
    private LinearLayout linear7;
    private ImageView imageview1;
    private TextView APP;
    private TextView Tv1;
    private TextView Tv3;
    private TextView TvDot;
    private TextView Tv4;
    private LinearLayout linear9;
    private LinearLayout linear10;
    private ImageView imageview2;
    private TextView Tv5;
    private TextView DepositBL;
    private ImageView imageview3;
    private TextView Tv6;
    private TextView WinningBL;
    private LinearLayout AddMoney;
    private LinearLayout Withdraw;
    private ImageView imageview4;
    private TextView Tv7;
    private ImageView imageview5;
    private TextView Tv8;
    private TextView Tv9;
    private LinearLayout History;
    private ImageView imageview6;
    private LinearLayout linear16;
    private ImageView imageview7;
    private TextView Tv10;
    private TextView T1;
    private ImageView imageview8;
    private TextView Tv11;
    private LinearLayout addvido;
    private LinearLayout joinvido;
    private LinearLayout joinroomvido;
    private ImageView imageview17;
    private LinearLayout linear29;
    private ImageView imageview;
    private TextView Tv12;
    private TextView T2;
    private ImageView imageview15;
    private LinearLayout linear27;
    private ImageView imageview16;
    private TextView Tv13;
    private TextView T3;
    private ImageView imageview11;
    private LinearLayout linear23;
    private ImageView imageview12;
    private TextView Tv14;
    private TextView T4;
    /**
     * Sends the account request built in onStart; its replies arrive in
     * _Safin_User_request_listener.
     */
    private RequestNetwork Safin_User;
    /**
     * Opened on the "VAULT_69X" preference file; onStart reads the request's access_key from it.
     */
    private SharedPreferences SAFIN_69X;
    /**
     * Holds the server base URL under the key "Api"; onStart appends "users.php" to it, so an
     * empty value leaves just "users.php" as the URL.
     */
    private SharedPreferences Api;
    /**
     * Supplies Username, Password and Device for the request and caches the two balance strings
     * that onStart shows before any reply arrives.
     */
    private SharedPreferences User;
    private RequestNetwork.RequestListener _Safin_User_request_listener;
    
    private String video1 = "";
    private String video2 = "";
    private String video3 = "";
    private String Menual = "";
    private HashMap<String, Object> Map = new HashMap<>();
    /**
     * Replaced by each parsed reply. The link click handlers read this field when tapped, so they
     * use the map held at that moment, not the one present when they were attached.
     */
    private HashMap<String, Object> GetUser = new HashMap<>();
    /**
     * Reused for every in-app screen launch; setClass retargets it on each click.
     */
    private Intent I = new Intent();
    /**
     * Reused for the ACTION_VIEW launches from the three link views.
     */
    private Intent L = new Intent();
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.zenrix_wallet);
        // Views and the listener must exist before initializeLogic styles them and before onStart,
        // which runs after onCreate, sends the request.
        initialize(_savedInstanceState);
        FirebaseApp.initializeApp(this);
        initializeLogic();
    }
    
    private void initialize(Bundle _savedInstanceState) {
        Scroll = findViewById(R.id.Scroll);
        BG = findViewById(R.id.BG);
        linear3 = findViewById(R.id.linear3);
        BalanceBG = findViewById(R.id.BalanceBG);
        linear11 = findViewById(R.id.linear11);
        linear14 = findViewById(R.id.linear14);
        linear17 = findViewById(R.id.linear17);
        linear21 = findViewById(R.id.linear21);
        linear4 = findViewById(R.id.linear4);
        T10 = findViewById(R.id.T10);
        TotalBL = findViewById(R.id.TotalBL);
        linear7 = findViewById(R.id.linear7);
        imageview1 = findViewById(R.id.imageview1);
        APP = findViewById(R.id.APP);
        Tv1 = findViewById(R.id.Tv1);
        Tv3 = findViewById(R.id.Tv3);
        TvDot = findViewById(R.id.TvDot);
        Tv4 = findViewById(R.id.Tv4);
        linear9 = findViewById(R.id.linear9);
        linear10 = findViewById(R.id.linear10);
        imageview2 = findViewById(R.id.imageview2);
        Tv5 = findViewById(R.id.Tv5);
        DepositBL = findViewById(R.id.DepositBL);
        imageview3 = findViewById(R.id.imageview3);
        Tv6 = findViewById(R.id.Tv6);
        WinningBL = findViewById(R.id.WinningBL);
        AddMoney = findViewById(R.id.AddMoney);
        Withdraw = findViewById(R.id.Withdraw);
        imageview4 = findViewById(R.id.imageview4);
        Tv7 = findViewById(R.id.Tv7);
        imageview5 = findViewById(R.id.imageview5);
        Tv8 = findViewById(R.id.Tv8);
        Tv9 = findViewById(R.id.Tv9);
        History = findViewById(R.id.History);
        imageview6 = findViewById(R.id.imageview6);
        linear16 = findViewById(R.id.linear16);
        imageview7 = findViewById(R.id.imageview7);
        Tv10 = findViewById(R.id.Tv10);
        T1 = findViewById(R.id.T1);
        imageview8 = findViewById(R.id.imageview8);
        Tv11 = findViewById(R.id.Tv11);
        addvido = findViewById(R.id.addvido);
        joinvido = findViewById(R.id.joinvido);
        joinroomvido = findViewById(R.id.joinroomvido);
        imageview17 = findViewById(R.id.imageview17);
        linear29 = findViewById(R.id.linear29);
        imageview = findViewById(R.id.imageview);
        Tv12 = findViewById(R.id.Tv12);
        T2 = findViewById(R.id.T2);
        imageview15 = findViewById(R.id.imageview15);
        linear27 = findViewById(R.id.linear27);
        imageview16 = findViewById(R.id.imageview16);
        Tv13 = findViewById(R.id.Tv13);
        T3 = findViewById(R.id.T3);
        imageview11 = findViewById(R.id.imageview11);
        linear23 = findViewById(R.id.linear23);
        imageview12 = findViewById(R.id.imageview12);
        Tv14 = findViewById(R.id.Tv14);
        T4 = findViewById(R.id.T4);
        Safin_User = new RequestNetwork(this);
        SAFIN_69X = getSharedPreferences("VAULT_69X", Activity.MODE_PRIVATE);
        Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
        User = getSharedPreferences("User", Activity.MODE_PRIVATE);
        
        // Both money buttons open the same ZenrixMoneyActivity and differ only in the "Type" extra
        // they put on the shared Intent.
        AddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                I.setClass(getApplicationContext(), ZenrixMoneyActivity.class);
                I.putExtra("Type", "Add Money");
                startActivity(I);
            }
        });
        
        Withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                I.setClass(getApplicationContext(), ZenrixMoneyActivity.class);
                I.putExtra("Type", "Withdraw");
                startActivity(I);
            }
        });
        
        History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                I.setClass(getApplicationContext(), ZenrixHistoryActivity.class);
                startActivity(I);
            }
        });
        
        // Handles the reply to each request sent from onStart. A null reply, a missing key or a
        // non-numeric balance throws inside the try and ends in the single toast. The total is
        // computed first and needs both keys, so a failure there leaves all three labels showing
        // the cached values from onStart.
        _Safin_User_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
                final String _response = _param2;
                try {
                    GetUser.clear();
                    GetUser = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
                    
                    // Update balance display
                    long totalBalance = (long)(Double.parseDouble(GetUser.get("deposit_balance").toString()) + 
                                         Double.parseDouble(GetUser.get("winning_balance").toString()));
                    // The long casts cut each value to a whole number, and the total is summed
                    // before cutting. For deposit 120.75 and winning 30.5, the labels show 120 and
                    // 30 but a total of 151, not 150.
                    TotalBL.setText("BDT ".concat(String.valueOf(totalBalance)));
                    
                    DepositBL.setText("BDT ".concat(String.valueOf((long)Double.parseDouble(GetUser.get("deposit_balance").toString()))));
                    WinningBL.setText("BDT ".concat(String.valueOf((long)Double.parseDouble(GetUser.get("winning_balance").toString()))));
                    
                    // Cached as the raw server strings, decimals kept, so the next onStart can
                    // show them before its own reply arrives. Each commit writes synchronously
                    // before the next line runs.
                    User.edit().putString("Deposit Balance", GetUser.get("deposit_balance").toString()).commit();
                    User.edit().putString("Winning Balance", GetUser.get("winning_balance").toString()).commit();
                    
                    // Attached only after the balances have been parsed and saved. Until one reply
                    // succeeds, these three views show a ripple background but do nothing when
                    // tapped.
                    addvido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            if (GetUser.get("wallet_h1").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h1").toString()));
                                startActivity(L);
                            }
                        }
                    });
                    
                    joinvido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            if (GetUser.get("wallet_h2").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h2").toString()));
                                startActivity(L);
                            }
                        }
                    });
                    
                    joinroomvido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _view) {
                            if (GetUser.get("wallet_h3").toString().contains("https://")) {
                                L.setAction(Intent.ACTION_VIEW);
                                L.setData(Uri.parse(GetUser.get("wallet_h3").toString()));
                                startActivity(L);
                            }
                        }
                    });
                    
                } catch (Exception e) {
                    // Also reached when the reply is not a JSON object, because Gson then throws
                    // or returns a null map.
                    SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
                }
            }
            
            @Override
            public void onErrorResponse(String _param1, String _param2) {
                // Request failures get the same toast as parse failures, and the cached balances
                // stay on screen.
                SketchwareUtil.showMessage(getApplicationContext(), "Error fetching wallet data");
            }
        };
    }
    
    private void initializeLogic() {
        Zenrix.init(this);
        // Hides both scroll bars of the outer ScrollView; scrolling itself still works.
        _removeScollBar(Scroll);
        
        // Corner radius 35 and stroke width 0 are in pixels. With width 0 no border is drawn, so
        // the white stroke color has no visible effect. The pressed color #26FFFFFF is white at
        // alpha 0x26, about 15 percent.
        _rippleRoundStroke(AddMoney, "#3D5AFE", "#26FFFFFF", 35, 0, "#ffffff");
        _rippleRoundStroke(Withdraw, "#07C28C", "#26FFFFFF", 35, 0, "#ffffff");
        // The plain rows get a white fill, a grey ripple and square corners.
        _rippleRoundStroke(History, "#FFFFFF", "#BDBDBD", 0, 0, "#ffffff");
        _rippleRoundStroke(addvido, "#FFFFFF", "#BDBDBD", 0, 0, "#ffffff");
        _rippleRoundStroke(joinvido, "#FFFFFF", "#BDBDBD", 0, 0, "#ffffff");
        _rippleRoundStroke(joinroomvido, "#FFFFFF", "#BDBDBD", 0, 0, "#ffffff");
        
        // Add rounded corners to cards
        BalanceBG.setBackground(new GradientDrawable() {
            // The anonymous subclass lets the radius and color be set in one expression that
            // returns the drawable itself; 35 is in pixels, giving the same rounding as the two
            // money buttons.
            public GradientDrawable getIns(int a, int b) {
                this.setCornerRadius(a);
                this.setColor(b);
                return this;
            }
        }.getIns(35, Color.WHITE));
        
        linear14.setBackground(new GradientDrawable() {
            public GradientDrawable getIns(int a, int b) {
                this.setCornerRadius(a);
                this.setColor(b);
                return this;
            }
        }.getIns(35, Color.WHITE));
        
        linear21.setBackground(new GradientDrawable() {
            public GradientDrawable getIns(int a, int b) {
                this.setCornerRadius(a);
                this.setColor(b);
                return this;
            }
        }.getIns(35, Color.WHITE));
    }
    
    @Override
    public void onBackPressed() {
        // Closes only this activity, returning to whatever is beneath it in the back stack.
        finish();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Transparent status bar with dark icons
        Window window = getWindow();
        // Clearing translucent status and enabling system-bar backgrounds lets setStatusBarColor
        // take effect. LAYOUT_FULLSCREEN lets content draw under the now transparent bar, and
        // LIGHT_STATUS_BAR switches its icons to dark.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
            android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | 
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        
        // Forces the light theme for the whole app every time this screen starts. If the mode was
        // different before, AppCompat may recreate started activities.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        
        // Update balance display on start
        DepositBL.setText("BDT ".concat(String.valueOf((long)Double.parseDouble(User.getString("Deposit Balance", "0")))));
        // The "0" defaults make a first launch show BDT 0. Because onStart runs again after
        // returning from the money or history screens, the cached values are shown first and then
        // re-requested each time.
        WinningBL.setText("BDT ".concat(String.valueOf((long)Double.parseDouble(User.getString("Winning Balance", "0")))));
        TotalBL.setText("BDT ".concat(String.valueOf((long)(Double.parseDouble(User.getString("Deposit Balance", "0")) + 
            Double.parseDouble(User.getString("Winning Balance", "0"))))));
        
        // Set navigation bar color
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0xFFE9E9E9 is an opaque light grey in ARGB.
        window.setNavigationBarColor(0xFFE9E9E9);
        
        // Security checks
        if (VPN.isVpnActive(getApplicationContext())) {
            // When VPN.isVpnActive reports true, a message is shown and finishAffinity closes this
            // activity and those below it in the same task, so no request is sent.
            SketchwareUtil.showMessage(getApplicationContext(), 
                new Object() { int t; public String toString() { t=-1056023335; byte[] bs=new byte[]{(byte)(-202609995>>>3),(byte)(-1623030060>>>11),(byte)(1089068204>>>13),(byte)(2017493933>>>10),(byte)(-1290108949>>>19),(byte)(1974925132>>>12),(byte)(720484791>>>10),(byte)(-784898659>>>15),(byte)(1179670098>>>20),(byte)(-919483436>>>15),(byte)(-2071795218>>>9),(byte)(1778079445>>>24),(byte)(-2226440>>>4),(byte)(1567892342>>>3),(byte)(-1146026217>>>11),(byte)(-1761926335>>>11),(byte)(719737653>>>12),(byte)(1827333030>>>3),(byte)(-805110582>>>1),(byte)(-1039296271>>>6),(byte)(-512456218>>>16),(byte)(1295597972>>>2),(byte)(-1756030575>>>2),(byte)(-1056023335>>>9)}; return new String(bs);}}.toString());
            finishAffinity();
        } else {
            // A fresh map is built on each start. The "me" type, the stored credentials and the
            // device id are passed as the request parameters, and missing preferences fall back to
            // empty strings.
            Map = new HashMap<>();
            // The access_key comes from SAFIN_69X under a key computed inline, with an empty
            // string when it is absent.
            Map.put("access_key", SAFIN_69X.getString(new Object() { int t; public String toString() { t=-1345348007; byte[] bs=new byte[]{(byte)(1096048893>>>24),(byte)(-1550261432>>>14),(byte)(-1352978746>>>1),(byte)(1706261703>>>24),(byte)(-1780401772>>>7),(byte)(605838583>>>6),(byte)(-5553134>>>5),(byte)(1524444768>>>10),(byte)(-1139991762>>>3),(byte)(-1345348007>>>6)}; return new String(bs);}}.toString(), ""));
            Map.put("type", "me");
            Map.put("username", User.getString("Username", ""));
            Map.put("password", User.getString("Password", ""));
            Map.put("device_id", User.getString("Device", ""));
            Safin_User.setParams(Map, 0);
            // The call returns before the reply arrives. The reply is handled later in
            // _Safin_User_request_listener, so the line after this runs before any balance update.
            Safin_User.startRequestNetwork("POST", Api.getString("Api", "").concat("users.php"), "", _Safin_User_request_listener);
            Map.clear();
        }
    }
    
    // Helper methods
    public void _rippleRoundStroke(View _view, String _focus, String _pressed, double _round, double _stroke, String _strokeColor) {
        // Builds the resting shape from _focus, _round and _stroke, then wraps it in a
        // RippleDrawable whose ripple color is _pressed. The single empty state set matches every
        // view state, so one ripple color is used in all states.
        android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
        GG.setColor(Color.parseColor(_focus));
        GG.setCornerRadius((float) _round);
        // Prefixing "#" after removing any existing one accepts colors written with or without it,
        // so "ffffff" and "#ffffff" both parse.
        GG.setStroke((int) _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));
        _view.setBackground(new android.graphics.drawable.RippleDrawable(new android.content.res.ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_pressed)}), GG, null));
    }
    
    public void _colorTransform(ImageView _img, String _color) {
        // Clearing first drops any earlier filter before the new color, given like "#FF0000",
        // tints the image.
        _img.clearColorFilter();
        _img.setColorFilter(Color.parseColor(_color));
    }
    
    public void _removeScollBar(View _view) {
        // Disables both directions so the method works for any view, not only vertical scrollers.
        _view.setVerticalScrollBarEnabled(false);
        _view.setHorizontalScrollBarEnabled(false);
    }
}
