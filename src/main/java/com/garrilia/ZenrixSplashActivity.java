package com.garrilia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class ZenrixSplashActivity extends AppCompatActivity {
	
	private Intent I = new Intent();
	
	private Button Wallet;
	private Button Profile;
	private Button Developer;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.zenrix_splash);
		initialize(_savedInstanceState);
	}
	
	private void initialize(Bundle _savedInstanceState) {
		Wallet = findViewById(R.id.Wallet);
		Profile = findViewById(R.id.Profile);
		Developer = findViewById(R.id.Developer);
		
		Wallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixWalletActivity.class);
				startActivity(I);
			}
		});
		
		Profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixProfileActivity.class);
				startActivity(I);
			}
		});
		
		Developer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				I.setClass(getApplicationContext(), ZenrixDeveloperActivity.class);
				startActivity(I);
			}
		});
	}
	
}
