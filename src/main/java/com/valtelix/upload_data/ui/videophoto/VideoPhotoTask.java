/*
 * The gallery task that the scan screens run through TaskHolder (the gallery button, the scan
 * complete dialog): opens the current exam's saved images and videos.
 */
package com.valtelix.upload_data.ui.videophoto;

import android.content.Context;

import app.task2.ContextTask;

public class VideoPhotoTask extends ContextTask {
    @Override
    public void run(Context context, String probeName) {
        VideoPhotoActivity.startAction(context);
    }
}
