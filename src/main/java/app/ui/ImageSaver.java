/*
 * Saves ultrasound frames to external storage, either as DICOM files through DicomJpegWriter or as
 * JPEG, and can first capture a view into a bitmap. Both save methods build the target folder from
 * the slash-separated ScanFragment.logTag or fall back to a fixed folder. They name the file with
 * a timestamp plus an optional name, ask the media scanner to index it, and report the path to a
 * ScanListener when one is given. saveDicom also shows a centered toast with the outcome, while
 * saveJpeg leaves user feedback to the listener.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calnero.senz.R;

import app.camera.ScanRecord;
import app.probe.ScanListener;
import com.mimero.wirelessusgkit.view.DicomJpegWriter;
import model.PatientInfo2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class ImageSaver {

    /**
     * Renders the view at its current size onto an ARGB_8888 bitmap. A view not yet laid out has
     * zero width or height, which Bitmap.createBitmap rejects.
     */
    public static Bitmap captureView(View view) {

        Bitmap resultBitmap = null;
        int width = view.getWidth();
        int height = view.getHeight();

        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // The background, or a white fill when there is none, is drawn first so that transparent
        // areas of the view come out opaque in the image.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return resultBitmap;
    }

    public static void saveDicom(Context context, Bitmap bitmap,
                                 PatientInfo2 info, ScanRecord scanRecord, String name, ScanListener snapshotListener) {

        DicomJpegWriter writer = new DicomJpegWriter();

        String[] dirList = null;

        // An empty logTag leaves dirList null, which selects the default folder.
        if (!ScanFragment.logTag.isEmpty()) {
            dirList = ScanFragment.logTag.split("/");
        }


        File file;
        File dir = null;
        if (dirList != null) {
            dir = new File(Environment.getExternalStorageDirectory(), dirList[0]);
            if (!dir.exists())
                dir.mkdir();

            // File.mkdir makes one level only, so each path segment is created in turn. For
            // example, logTag a/b creates the external folder a, then a/b inside it.
            for (int i = 1; i < dirList.length; ++i) {

                String subDirName = dirList[i];
                dir = new File(dir.getPath(), subDirName);

                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "WirelessUSG");
            if (!dir.exists())
                dir.mkdir();
        }

        // The time part has no colons, so the result can be used as a file name. It has one-second
        // resolution, so two saves with the same name in the same second get the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");

        String fileName = "";

        if (name != null) {
            fileName = sdf.format(System.currentTimeMillis()) + "_" + name + ".dcm";
        } else {
            fileName = sdf.format(System.currentTimeMillis()) + ".dcm";
        }

        file = new File(dir, fileName);

        // The writer's boolean result picks the toast text and decides whether the media scan
        // runs.
        boolean success = writer.saveBitmap(file, bitmap,info,scanRecord);

        int toastTextId = success ? R.string.success_complete: R.string.defeated_complete;

        if (success) {
            Uri uri = Uri.fromFile(file);
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanFileIntent);
        }

        Toast toast = Toast.makeText(context, context.getString(toastTextId),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The listener gets the file path whatever the write outcome was, together with the
        // patient text from ScanFragment.
        if (snapshotListener != null) {
            snapshotListener.onDebugReported(file.getPath(), ScanFragment.patientInfoText(info));
        }
    }

    public static void saveJpeg(Context context,
                                String name,
                                Bitmap bitmap, int resultCode, ScanListener snapshotListener, String msg) {

        String logTag = ScanFragment.logTag;
        String[] dirList = null;

        // Unlike saveDicom, a null logTag also falls back to the default folder.
        if (logTag != null && !logTag.isEmpty()) {
            dirList = ScanFragment.logTag.split("/");
        }

        File file;
        File dir = null;
        if (dirList != null) {
            dir = new File(Environment.getExternalStorageDirectory(), dirList[0]);
            if (!dir.exists())
                dir.mkdir();

            for (int i = 1; i < dirList.length; ++i) {

                String subDirName = dirList[i];
                dir = new File(dir.getPath(), subDirName);

                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), "WirelessUSG");
            if (!dir.exists())
                dir.mkdir();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");

        String fileName = "";

        if (name != null) {
            fileName = sdf.format(System.currentTimeMillis()) + "_" + name + ".jpg";
        } else {
            fileName = sdf.format(System.currentTimeMillis()) + ".jpg";
        }

        file = new File(dir, fileName);

        // Quality 100 is the highest JPEG setting. A failed write ends the call, so neither the
        // media scanner nor the listener is given the path of a missing or partial file.
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // The scan request is wrapped in its own try, so a failed broadcast does not stop the
        // listener call below.
        try {
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.parse("file://"+ file.getAbsolutePath()));
            context.sendBroadcast(scanFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (snapshotListener != null) {

            String imagePath = file.getPath();
            // A resultCode of 1 reports msg as information; any other value reports it as an
            // error.
            if (resultCode == 1) {
                snapshotListener.onInfoReported(imagePath, msg);
            } else {
                snapshotListener.onErrorReported(imagePath, msg);
            }
        }
    }

}
