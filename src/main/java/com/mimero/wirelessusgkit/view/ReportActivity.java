/*
 * Shows a report screen: it fixes the orientation and layout by app.ui.ScanFragment.isTablet, asks
 * for storage permission and shows the bitmap from ScanFragment.captureBitmap. Saving hides the
 * save button, captures saveLayout as a bitmap, saves it through ScanFragment.saveImage, clears
 * the app.ui.ReportImageAdapter selection and closes. Back clears the selection without saving.
 */
package com.mimero.wirelessusgkit.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnero.senz.R;

public class ReportActivity extends AppCompatActivity {

  public WebView webView;
  public ImageButton backButton;
  public ImageButton saveButton;
  public ImageView reportImage;
  public LinearLayout saveLayout;

  /**
   * Static and overwritten by each onCreate. The save handler uses it to clear the selection and
   * finish.
   */
  public static Context activityContext;
  public static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE};

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityContext = this;
    // 0 and 1 are the landscape and portrait orientation constants; tablets get landscape and
    // other devices get portrait.
    if (app.ui.ScanFragment.isTablet(this)) {
      if (this.getRequestedOrientation() != 0) {
        this.setRequestedOrientation(0);
      }
    } else {
      if (this.getRequestedOrientation() != 1) {
        this.setRequestedOrientation(1);
      }
    }
    setContentView(app.ui.ScanFragment.isTablet(this)
            ? R.layout.activity_report_ipad : R.layout.activity_report);

    ReportActivity.requestStoragePermission(this);

    backButton = findViewById(R.id.report_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        app.ui.ReportImageAdapter.getInstance(null).clearSelection();
      }
    });

    reportImage = findViewById(R.id.report_image);
    Bitmap bitmap = app.ui.ScanFragment.captureBitmap();
    reportImage.setImageBitmap(bitmap);

    saveLayout = findViewById(R.id.report_save_lay);
    saveButton = findViewById(R.id.report_save);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The button stays hidden after the capture, because the activity finishes right after
        // saving.
        saveButton.setVisibility(View.GONE);
        Bitmap bitmap = app.ui.ImageSaver.captureView(saveLayout);
        app.ui.ScanFragment.saveImage(bitmap);
        ((Activity) activityContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            app.ui.ReportImageAdapter.getInstance(null).clearSelection();
          }
        });
        ((Activity) activityContext).finish();
      }
    });

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    // Consumes Back only when webView is set and has history. Every other key is passed to
    // super; Back also clears the selection.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
      webView.goBack();
      finish();
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      app.ui.ReportImageAdapter.getInstance(null).clearSelection();
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  /**
   * Requests both storage permissions with request code 1 when write access is missing. This class
   * does not handle the answer. Exceptions are printed and swallowed.
   */
  public static void requestStoragePermission(Activity activity) {
    try {
      //判断是否有权限
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
