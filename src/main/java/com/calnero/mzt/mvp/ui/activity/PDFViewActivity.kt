/*
 * Shows a PDF report inside the app, falling back to an outside PDF app when it can't. initData
 * reads the URL and report id from the intent, and startDownload hands them to a PdfDownloader.
 * The downloader's callback either renders the saved file in the PDFView or opens the URL
 * externally. The share menu opens the local copy once downloadPath is set and the file exists,
 * and otherwise opens the remote URL. Load and page errors swap the viewer for the empty view, and
 * tapping that view runs the download again.
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.taltevan.base.BaseConfig
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.task.PdfDownloader
import com.calnero.mzt.R
import com.trello.rxlifecycle4.LifecycleTransformer
import app.contract.LoginContracts
import app.date.Logger
import presenter.PDFViewPresenter
import app.date.ClickThrottle
import app.date.ToastUtils3 as ToastUtils
import java.io.File

/**
 * @Description: 在线查阅PDF文件
 */
@Route(path = "/app/pdfViewActivity")
class PDFViewActivity : CommonActivity<PDFViewPresenter>(), LoginContracts.View2, OnPageChangeListener,
    OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {
    /** PDF加载地址 */
    private var pdfUrl: String? = null

    /** 本地下载地址 */
    private var downloadPath: String? = null
    /**
     * Passed to PdfDownloader along with the URL; it stays 0 when the intent carries no
     * BUILD_KEY_REPORTID extra.
     */
    private var reportId = 0

    /** 下载任务 */
    private lateinit var downloadTask: PdfDownloader

    override fun initView() {
        findViewById<TextView>(R.id.common_title_bar_text_title).text = "PDF报告详情"
        findViewById<TextView>(R.id.common_title_bar_text_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.common_title_bar_img_title).visibility = View.GONE
        findViewById<ImageView>(R.id.common_title_bar_img_back_btn).setOnClickListener {
            finish()
        }
        // Retry path: the empty view is only made visible by onError or onPageError, and tapping
        // it builds a fresh download task.
        findViewById<TextView>(R.id.tv_common_empty_view).setOnClickListener {
            startDownload()
        }
        findViewById<ImageView>(R.id.common_title_bar_img_menu).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.common_title_bar_img_menu).setImageResource(R.mipmap.common_title_bar_share_ic)
        findViewById<ImageView>(R.id.common_title_bar_img_menu).setOnClickListener {
            // When ClickThrottle.lastClickTime is true, the tap is dropped so repeated taps don't
            // launch several viewers.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            // downloadPath is only set in onDownloaded, so before a download finishes the share
            // button always falls through to the remote URL.
            if (!TextUtils.isEmpty(downloadPath)) {
                val file = File(downloadPath)
                if (!file.exists()) {
                    ToastUtils.d("本地pdf文件不存在,无法用第三方软件打开")
                    return@setOnClickListener
                }
                //第三方软件打开
                openPdfExternally(downloadPath)
            } else {
                //第三方软件打开
                openPdfExternally(pdfUrl)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pdf_view
    }

    override fun initData() {
        showLoading(true)
        pdfUrl = intent.getStringExtra(BUILD_KEY_PATH)
        reportId = intent.getIntExtra(BUILD_KEY_REPORTID, 0)
        startDownload()
    }

    private fun startDownload() {
        // A null or empty URL only shows a toast; no downloader is created and loading is not
        // hidden here.
        if (pdfUrl == null || pdfUrl!!.isEmpty()) {
            ToastUtils.d("PDF加载失败！")
        } else {
            // Each call replaces downloadTask with a new downloader; the lambda's downloadPath
            // parameter shadows the field of the same name.
            downloadTask = PdfDownloader(
                reportId,
                pdfUrl,
                "",
                AppConfig.downloadDir) { progress: Int, downloadPath: String ->
                when (progress) {
                    // Only a progress value of exactly 100 is treated as finished; other positive
                    // values are ignored.
                    100 ->
                        onDownloaded(downloadPath)
                    -2, -3 -> {
                        // Progress values -2 and -3 both hand the URL to an outside app and then
                        // deactivate the task.
                        openPdfExternally(pdfUrl)
                        downloadTask.deactivate()
                    }
                }
            }
            downloadTask.start()
        }
    }

    private fun onDownloaded(downloadPath: String) {
        // Recording the path before rendering lets the share button reuse the local copy.
        this.downloadPath = downloadPath
        showLoading(false)
        if (!File(downloadPath).exists()) {
            ToastUtils.d("文件不存在")
            openPdfExternally(pdfUrl)
            return
        }
        showPdf(downloadPath)
    }

    override fun onPageError(page: Int, t: Throwable?) {
        ToastUtils.d("无法打开文件")
        findViewById<LinearLayout>(R.id.pdf_empty_view_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlroot).visibility = View.GONE
    }

    /**
     * 使用第三方软件打开
     * @param localUrl
     */
    private fun openPdfExternally(localUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Assigning flags replaces any earlier flags; the next line then adds NEW_TASK on top of
        // the read grant.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (localUrl!!.startsWith("http")) {
            Uri.parse(localUrl)
        } else {
            getFileUri(localUrl)
        }
        intent.setDataAndType(uri, "application/pdf")
        // When no installed app handles application/pdf for this Uri, a toast is shown instead of
        // letting startActivity fail.
        if (intent.resolveActivity(applicationContext.packageManager) != null) {
            startActivity(intent)
        } else {
            ToastUtils.d("未找到支持打开PDF文件的应用！")
        }
    }

    public override fun onCustomSetup() {
    }

    /**
     * 在线预览PDF
     * @param localUrl
     */
    private fun showPdf(localUrl: String) {
        val file = File(localUrl)
        findViewById<LinearLayout>(R.id.pdf_empty_view_root).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlroot).visibility = View.VISIBLE
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        // Rendering starts at page 0, with no gap between pages, and each page scaled to the
        // view's width; this activity receives the load, error and page callbacks.
        pdfView.fromFile(file)
            .defaultPage(0)
            .onPageChange(this)
            .enableSwipe(true)
            .onLoad(this)
            .onError(this)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(0)
            .onPageError(this)
            .pageFitPolicy(FitPolicy.WIDTH)
            .load()
    }

    /**
     * Whole-document load failure is logged and handled the same way as onPageError: the viewer is
     * hidden and the tappable empty view is shown.
     */
    override fun onError(t: Throwable?) {
        Logger.d(t?.localizedMessage)
        ToastUtils.d("无法打开文件")
        findViewById<LinearLayout>(R.id.pdf_empty_view_root).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlroot).visibility = View.GONE
    }

    override fun createPresenter(): PDFViewPresenter {
        return PDFViewPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle<T>()
    }

    override fun loadComplete(nbPages: Int) {
    }

    /**
     * 监听页面滑动
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
    }

    /**
     * 根据不同版本问题生成正确的uri
     *
     * @param filePath
     * @return
     */
    private fun getFileUri(filePath: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, BaseConfig.FILE_PROVIDER_AUTHORITIES, File(filePath))
        } else {
            Uri.fromFile(File(filePath))
        }
    }

    /**
     * Intent extra keys that callers must use when starting this screen.
     */
    companion object {
        /** 报告链接参数 */
        const val BUILD_KEY_PATH = "path"

        const val BUILD_KEY_REPORTID = "reportId"
    }
}
