/*
 * The live scan screen for MyTech wireless probes: BaseProbeActivity's screen driven by a
 * TechProbeInit session for the current body part, with the kit's ScanFragment under its image
 * view, which finds the Wi-Fi probe and feeds the session's listener. launch opens it for a probe
 * Wi-Fi name, which the screen reads back as its probeName extra and which sets the MyTech model.
 */
package com.calnero.allprobe.probetech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnero.allprobe.BaseProbeActivity;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.senz.R;

import app.ui.ScanFragment;
import probe.TechProbeInit;

public class MyTechScanActivity extends BaseProbeActivity {

    public static void launch(Context context, String probeName) {
        Intent intent = new Intent(context, MyTechScanActivity.class);
        intent.putExtra("probeName", probeName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The model is set before the session reads it; the session must exist before the base
        // screen binds its controls to it.
        String name = getIntent().getStringExtra("probeName");
        BaseProbeUtils.setProbeModelType(WifiProbeSsidUtils.isMyTechDoubleModeProbe(name) ? ProbeModelEnum.MyTechDoubleProbe : ProbeModelEnum.MyTechSingleProbe);
        probe = new TechProbeInit(name, probeControlCallBack);
        super.initView();
        getSupportFragmentManager().beginTransaction().add(R.id.layoutMyTechKit, new ScanFragment()).commitNow();
    }
}
