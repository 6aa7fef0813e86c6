/*
 * Declares a task taking a Context and a string; run always throws, because throw null raises a
 * NullPointerException.
 */
package app.task2;

import android.content.Context;

public class ContextTask {
    public void run(Context context, String s) {
        throw null;
    }
}
