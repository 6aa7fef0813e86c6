/*
 * The kit's live scan screen: the host of app.ui.ScanFragment, which connects to the probe, shows
 * its frames and opens the kit's patient, settings and report screens for their results.
 */
package com.mimero.wirelessusgkit.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ScanFragment;

public class ScanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ScanFragment()).commit();
        }
    }
}
