/*
 * The live scan screen for Ramzed double-mode probes: BaseProbeActivity's screen driven by a
 * RamzedProbe session for the current body part. launch opens it for a probe Wi-Fi name, which
 * the screen reads back as its probeName extra.
 */
package com.calnero.allprobe.ramzed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnero.allprobe.BaseProbeActivity;

import app.probe.control.RamzedProbe;

public class RamzedScanActivity extends BaseProbeActivity {

    public static void launch(Context context, String probeName) {
        Intent intent = new Intent(context, RamzedScanActivity.class);
        intent.putExtra("probeName", probeName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The session must exist before the base screen binds its controls to it.
        probe = new RamzedProbe(getIntent().getStringExtra("probeName"), probeControlCallBack);
        super.initView();
    }
}
