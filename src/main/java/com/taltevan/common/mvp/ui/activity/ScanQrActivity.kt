/*
 * Scans a QR code with the back camera: the preview runs in a SurfaceView and every few frames are
 * decoded with ZXing on a worker thread. The first code read closes the screen and is handed on:
 * a web address goes to ScanResultActivity ("scan_res"), a JSON payload to ScanResFormatActivity
 * ("scan_res"), which routes it (a coupon, a count card, a sign-in code for the PC page), any other
 * text is a sign-in code for the PC page and goes to the QR login screen ("qrinfo", route
 * /app/scan_login). The camera permission
 * is asked for when missing; without it the screen closes.
 */
package com.taltevan.common.mvp.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

@Suppress("DEPRECATION")
class ScanQrActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null
    private lateinit var surfaceView: SurfaceView
    private var surfaceReady = false
    private var decodeThread: HandlerThread? = null
    private var decodeHandler: Handler? = null
    @Volatile
    private var decoding = false
    @Volatile
    private var done = false
    private val reader = QRCodeReader()
    private val hints = mapOf(DecodeHintType.CHARACTER_SET to "UTF-8", DecodeHintType.TRY_HARDER to true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        surfaceView = SurfaceView(this)
        surfaceView.holder.addCallback(this)
        root.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val hint = TextView(this)
        hint.text = "将二维码放入框内，即可自动扫描"
        hint.setTextColor(0xFFFFFFFF.toInt())
        hint.setPadding(0, 0, 0, 120)
        root.addView(hint, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        decodeThread = HandlerThread("qr-decode").also { it.start() }
        decodeHandler = Handler(decodeThread!!.looper)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        } else if (surfaceReady) {
            startPreview(surfaceView.holder)
        }
    }

    override fun onPause() {
        releaseCamera()
        decodeThread?.quitSafely()
        decodeThread = null
        decodeHandler = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show()
            finish()
        }
        // With the permission granted, onResume runs again and opens the camera.
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPreview(holder)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        releaseCamera()
    }

    private fun startPreview(holder: SurfaceHolder) {
        if (camera != null) return
        val cam = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (cam == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        camera = cam
        try {
            cam.setDisplayOrientation(90)
            val params = cam.parameters
            if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                cam.parameters = params
            }
            cam.setPreviewDisplay(holder)
            cam.setPreviewCallback(this)
            cam.startPreview()
        } catch (e: Exception) {
            releaseCamera()
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        if (data == null || cam == null || decoding || done) return
        val handler = decodeHandler ?: return
        val size = try {
            cam.parameters.previewSize
        } catch (e: RuntimeException) {
            return
        } ?: return
        decoding = true
        val frame = data.copyOf()
        handler.post {
            val text = decode(frame, size.width, size.height)
            decoding = false
            if (text != null && !done) {
                done = true
                runOnUiThread { onScanned(text) }
            }
        }
    }

    private fun decode(yuv: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false)
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: NotFoundException) {
            null
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun onScanned(text: String) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(Intent(this, ScanResultActivity::class.java).putExtra("scan_res", text))
        } else if (text.trimStart().startsWith("{")) {
            startActivity(Intent(this, ScanResFormatActivity::class.java).putExtra("scan_res", text))
        } else {
            ARouter.getInstance().build(QR_LOGIN_PATH).withString("qrinfo", text).navigation(this)
        }
        finish()
    }

    private companion object {
        const val REQUEST_CAMERA = 0x51
        const val QR_LOGIN_PATH = "/app/scan_login"
    }
}
