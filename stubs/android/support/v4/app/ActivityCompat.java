/*
 * Stand-in for the old support library's ActivityCompat, which the served arouter-api calls to start
 * a routed screen (a Gradle build rewrites those calls to androidx with Jetifier; this build has
 * none): the two calls hand on to androidx.core.app.ActivityCompat.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }
}
