package com.garrilia;

import androidx.appcompat.app.AppCompatActivity;

/** Opened by the first commit's screens; its own screen is not part of this code. */
public class ZenrixMoneyActivity extends AppCompatActivity {
}
