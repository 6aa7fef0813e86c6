/*
 * The live scan screen for the USB probe that start check finds attached (ConnectionLifecycleObserver
 * sets the HealSon model and reports success, and the check page opens this screen): BaseProbeActivity's
 * screen, whose HealSon branches follow the model, driven through the kit's ProbeController facade
 * (TechProbeInit) with the kit's ScanFragment under its image view, which opens USB probes. The check page
 * opens it with the exam's device code as the probeName extra; it keeps the model the connection set.
 */
package com.calnero.allprobe.healson;

import com.calnero.allprobe.BaseProbeActivity;
import com.calnero.senz.R;

import app.ui.ScanFragment;
import probe.TechProbeInit;

public class HealSonScanActivity extends BaseProbeActivity {

    @Override
    public void initView() {
        // The session must exist before the base screen binds its controls to it.
        probe = new TechProbeInit(getIntent().getStringExtra("probeName"), probeControlCallBack);
        super.initView();
        getSupportFragmentManager().beginTransaction().add(R.id.layoutMyTechKit, new ScanFragment()).commitNow();
    }
}
