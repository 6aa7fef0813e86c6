/*
 * Declares two navigation callbacks: one receives the calling Activity and the other takes no
 * arguments.
 */
package com.calnero.basemodule.senz;

import android.app.Activity;

import androidx.annotation.Keep;

@Keep
public interface ICalneRoJump {


    void jumpToPatientInfoActivity(Activity activity);


    void jumpToBindDeviceActivity();
}
