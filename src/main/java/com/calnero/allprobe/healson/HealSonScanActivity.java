/*
 * The live scan screen for the USB probe that start check finds attached (ConnectionLifecycleObserver
 * sets the HealSon model and reports success, and the check page opens this screen): BaseProbeActivity's
 * screen, whose HealSon branches follow the model, driven through the kit's ProbeController facade
 * (TechProbeInit) with the kit's ScanFragment under its image view, which opens USB probes. launch opens
 * it for the exam's device code, read back as the probeName extra; it keeps the model the connection set.
 */
package com.calnero.allprobe.healson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnero.allprobe.BaseProbeActivity;
import com.calnero.senz.R;

import app.ui.ScanFragment;
import probe.TechProbeInit;

public class HealSonScanActivity extends BaseProbeActivity {

    public static void launch(Context context, String probeName) {
        Intent intent = new Intent(context, HealSonScanActivity.class);
        intent.putExtra("probeName", probeName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The session must exist before the base screen binds its controls to it.
        probe = new TechProbeInit(getIntent().getStringExtra("probeName"), probeControlCallBack);
        super.initView();
        getSupportFragmentManager().beginTransaction().add(R.id.layoutMyTechKit, new ScanFragment()).commitNow();
    }
}
