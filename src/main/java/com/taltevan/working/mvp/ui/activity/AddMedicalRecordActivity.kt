/*
 * Provides a form screen for adding or editing one patient's medical record: treatment date,
 * revisit reminder date, diagnosis, chief complaint and a grid of images. initView wires the
 * widgets and the image grid, then initData reads the patient id and an optional existing record
 * from the intent and fills the form. Text fields are edited in ChiefComplaintEditActivity and
 * come back through onActivityResult. Images are added through a storage permission request and
 * then the gallery picker. Saving sends the form to VisitRecordPresenter, which reports back
 * through onSaveFinished.
 */
package com.taltevan.working.mvp.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.AppInfo
import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.date.VersionUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import com.taltevan.base.ImageLoader
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.MedicalRecordBean
import com.taltevan.working.event.MedicalRecordEditEvent
import com.taltevan.working.mvp.presenter.VisitRecordPresenter
import com.taltevan.working.mvp.ui.adapter.AddMedicalRecordImgAdapter
import com.taltevan.working.mvp.ui.dialog.DatePickerDialog
import com.tbruyelle.rxpermissions3.RxPermissions
import com.trello.rxlifecycle4.LifecycleTransformer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import mvp.contract.VisitRecordContract

class AddMedicalRecordActivity : CommonActivity<VisitRecordPresenter>(), VisitRecordContract.View {

    /**
     * Patient id from the "pid" extra; initData closes the screen when it is null or blank, and
     * onSaveClick checks it again before saving.
     */
    private var patientId:String? = null
    /**
     * The record being edited, or null when a new record is created; its id goes to the presenter
     * on save.
     */
    private var medicalRecord:MedicalRecordBean? = null

    /**
     * 初始化视图
     */
    override fun initView() {

        findViewById<TitleTextBarView>(R.id.wt_act_add_mr_title_bar).setTitleText("补充病历")
        findViewById<TitleTextBarView>(R.id.wt_act_add_mr_title_bar).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback{
            override fun onBackClick() {
                finish()
            }
        })

        // The add-image button and the grid cells share one width: screen width minus 107dp, split
        // over five columns; on a 1080 px screen where 107dp is 321 px, each cell is 759 / 5,
        // about 151 px.
        val padding = DensityUtils.dp2px(107f)
        val spanCount = 5
        val allWidth = ScreenUtils.getScreenWidth() - padding
        val w = allWidth / spanCount
        findViewById<ImageView>(R.id.wt_act_add_mr_add_img).layoutParams.width = w
        findViewById<ImageView>(R.id.wt_act_add_mr_add_img).layoutParams.height = w
        val layoutManager = GridLayoutManager(this, spanCount)
        // The image adapter is reached later only through the RecyclerView's adapter property, so
        // every method that casts it back depends on this assignment.
        val adapter = AddMedicalRecordImgAdapter(9)
        findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter = adapter

        findViewById<LinearLayout>(R.id.wt_act_add_mr_treat_date_layout).setOnClickListener(this::showTreatDatePicker)
        findViewById<ImageView>(R.id.wt_act_add_mr_revisit_date_help).setOnClickListener(this::showRevisitHelpDialog)
        findViewById<LinearLayout>(R.id.wt_act_add_mr_revisit_date_layout).setOnClickListener(this::showRevisitDatePicker)
        findViewById<LinearLayout>(R.id.wt_act_add_mr_diagnosis_layout).setOnClickListener(this::openDiagnosisEdit)
        findViewById<LinearLayout>(R.id.wt_act_add_mr_chief_layout).setOnClickListener(this::openChiefComplaintEdit)
        findViewById<ImageView>(R.id.wt_act_add_mr_add_img).setOnClickListener(this::onAddImageClick)
        findViewById<TextView>(R.id.wt_act_add_mr_save_btn).setOnClickListener(this::onSaveClick)

    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // Without a patient id there is nothing to save against, so the screen finishes before
        // reading the record extra.
        val pid = intent.getStringExtra("pid")
        patientId = pid
        if (pid == null || pid.isBlank()) {
            finish()
            return
        }
        // The record extra is optional; start passes null for a new record, so only a non-null
        // value is cast.
        if (intent.getSerializableExtra("mrBean") != null) {
            this.medicalRecord = intent.getSerializableExtra("mrBean") as MedicalRecordBean
        }
        if (this.medicalRecord != null) {
            this.fillForm(this.medicalRecord!!)
        } else {
            val cal = Calendar.getInstance()
            cal.timeZone = TimeZone.getTimeZone("GMT+800")
            val year = cal.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, so one is added; month and day are zero-padded, as
            // the date picker's wheels list them.
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val s = String.format("%d-%02d-%02d", year, month, day)

            findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text = s
        }



    }

    /**
     * Shows the base class loading indicator; onUploadFinished and onSaveFinished hide it again.
     */
    override fun showLoading() {
        showLoading(true)
    }

    private fun showTreatDatePicker(view: View) {
        // Each click handler returns early when ClickThrottle reports a repeated click, so dialogs
        // and screens are not opened twice.
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // A blank field opens the picker with no preselected date; otherwise the current text is
        // handed to it.
        var chooseDateStr:String? = null
        val treatDateText = findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text.toString()
        if (!treatDateText.isBlank()) {
            chooseDateStr = findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text.toString()
        }
        val datePickerDialog = DatePickerDialog(chooseDateStr, object : DatePickerDialog.DateSelectListener{
            override fun onDateSelected(dateString: String) {

                @SuppressLint("SimpleDateFormat")
                val systemDate = SimpleDateFormat("yyyyMMdd").format(Date())
                if (systemDate.toInt() < dateString.replace("-", "").toInt()) {
                    ToastUtils3.show("就诊时间不可以选择当前日期之后的时间")
                } else {
                    findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text = dateString
                }


            }
        })
        datePickerDialog.show(supportFragmentManager, "date_picker")
    }
    
    private fun showRevisitHelpDialog(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        val dialog = NormalCentreDialog.create("复诊提醒日期", "设置复诊提醒日期后会自动推送提醒患者进行复诊").setDoneText("我知道了", true)
        dialog.show(supportFragmentManager, "help")
    }

    private fun showRevisitDatePicker(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // Unlike the treatment date, the revisit date is not checked against today, since a
        // reminder is normally set for later.
        var chooseDateStr:String? = null
        val revisitDateText = findViewById<TextView>(R.id.wt_act_add_mr_revisit_date).text.toString()
        if (!revisitDateText.isBlank()) {
            chooseDateStr = findViewById<TextView>(R.id.wt_act_add_mr_revisit_date).text.toString()
        }
        val datePickerDialog = DatePickerDialog(chooseDateStr, object : DatePickerDialog.DateSelectListener {
            override fun onDateSelected(dateString: String) {
                findViewById<TextView>(R.id.wt_act_add_mr_revisit_date).text = dateString
            }
        })
        datePickerDialog.show(supportFragmentManager, "date_picker")
    }

    private fun openDiagnosisEdit(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // Request code 201 marks the diagnosis edit; onActivityResult uses it to write the
        // returned text into the diagnosis field.
        startActivityForResult<ChiefComplaintEditActivity>(201, "title" to "诊断内容", "content" to findViewById<TextView>(R.id.wt_act_add_mr_diagnosis).text.toString(), "allow_null" to true)
    }

    private fun openChiefComplaintEdit(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // Request code 202 marks the chief complaint edit, matched in onActivityResult.
        startActivityForResult<ChiefComplaintEditActivity>(202, "title" to "主诉内容", "content" to findViewById<TextView>(R.id.wt_act_add_mr_chief).text.toString(), "allow_null" to true)
    }

    private fun onAddImageClick(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        val adapter = findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter as AddMedicalRecordImgAdapter

        // When the adapter reports no room left, a toast replaces the picker, and permissions are
        // only asked for when an image can still be added.
        if (adapter.remainingCount() <= 0) {
            ToastUtils3.show("已达到上传图片的最大张数")
        } else {
            this.requestStoragePermission()

        }
    }

    private fun onSaveClick(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }

        // Stops the save when there is no patient id.
        if (patientId == null || patientId!!.isBlank()) {
            return
        }

        val treatDate = findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text.toString()
        val revisitDate = findViewById<TextView>(R.id.wt_act_add_mr_revisit_date).text.toString()
        val diagnosis = findViewById<TextView>(R.id.wt_act_add_mr_diagnosis).text.toString()
        val chiefComplaint = findViewById<TextView>(R.id.wt_act_add_mr_chief).text.toString()

        val imgAdapter = findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter as AddMedicalRecordImgAdapter
        val images = imgAdapter.getImages()

        // Field texts are sent as shown, so empty fields arrive as empty strings; a new record
        // (medicalRecord null) sends no id.
        presenter?.saveVisitRecord(
            medicalRecord?.id?.toString(),
            patientId!!,
            treatDate,
            revisitDate,
            diagnosis,
            chiefComplaint,
            images
        )

    }

    /**
     * Opens the image picker, allowing at most as many images as the adapter still has room for,
     * and appends the chosen paths to the grid.
     */
    private fun openGallery() {
        val imgAdapter = findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter as AddMedicalRecordImgAdapter

        val maxSize = imgAdapter.remainingCount()
        // Checked again here because the permission result arrives later, after the adapter may
        // have changed.
        if (maxSize <= 0) {
            return
        }

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageLoader.getEngine())
            .minSelectNum(1)
            .maxSelectNum(maxSize)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .closeAndroidQChangeWH(true)
            .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
            .isAndroidQTransform(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置屏幕方向
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isEnableCrop(false)
            .isCompress(true)
            .synOrAsy(false)
            .isGif(false)
            .cutOutQuality(90)
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    // Nothing is added when the picker returns an empty list.
                    if (result.isEmpty()) {
                        return
                    }
                    val paths = arrayListOf<String>()
                    for (media in result) {
                        // On Android Q and later the converted androidQToPath is preferred, with
                        // realPath used when it is null; older versions use path.
                        paths.add(
                            if (VersionUtils.isAndroidQOrLater())
                                if (media.androidQToPath == null) media.realPath else media.androidQToPath
                            else
                                media.path)
                    }
                    val imgAdapter = findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter as AddMedicalRecordImgAdapter
                    imgAdapter.addImages(paths)
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * The subscription is not kept, hence the suppressed result warning.
     */
    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        val activity = this

        val rxPermission = RxPermissions(this)
        // RxPermissions emits a single true only when all three permissions are granted, so
        // refusing any one of them leads to the settings dialog.
        rxPermission.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { granted ->
                if (granted) {
                    // Called only after every permission is granted, so the picker can read
                    // storage.
                    activity.openGallery()//申请成功，进行相应操作
                } else {
                    // The positive button sends the user to the app's system settings, where the
                    // permissions can be enabled by hand.
                    AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("在 设置-" + AppInfo.getAppName() + "-权限 中开启相机及读取权限")
                        .setPositiveButton("确定", this::openAppSettings)
                        .setNegativeButton("取消", null)
                        .show()
                }
            }
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference; both arguments are ignored.
     */
    private fun openAppSettings(di: DialogInterface, i:Int) {
        AppInfo.openAppSettings()
    }

    override fun onPause() {
        // Hides the soft keyboard, using the chief complaint view for its window, before the
        // screen loses focus.
        ScreenUtils.hideSoftInput(findViewById<TextView>(R.id.wt_act_add_mr_chief))
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null result leaves the field unchanged; resultCode is not checked, so any returned
        // intent is applied.
        if (data == null) {
            return
        }

        // Writes the edited text back to the field that matches the request code sent when the
        // editor was opened.
        if (requestCode == 201) {
            findViewById<TextView>(R.id.wt_act_add_mr_diagnosis).text = data.getStringExtra("content")
        } else if (requestCode == 202) {
            findViewById<TextView>(R.id.wt_act_add_mr_chief).text = data.getStringExtra("content")
        }
    }

    /**
     * Fills the form from an existing record; images are stored as one string with paths separated
     * by '#'.
     */
    private fun fillForm(bean: MedicalRecordBean) {
        findViewById<TextView>(R.id.wt_act_add_mr_treat_date).text = bean.treatDate
        // A missing revisit date is shown as an empty field, so the revisit picker opens with no
        // preselected date.
        findViewById<TextView>(R.id.wt_act_add_mr_revisit_date).text = bean.revisitDate ?: ""
        findViewById<TextView>(R.id.wt_act_add_mr_diagnosis).text = bean.diagnosis
        findViewById<TextView>(R.id.wt_act_add_mr_chief).text = bean.chiefComplaint

        // A null or blank image string adds nothing; otherwise each '#'-separated part becomes one
        // grid entry.
        if (!bean.imgs.isNullOrBlank()) {
            val imgs = bean.imgs?.split("#")
            if (!imgs.isNullOrEmpty()) {
                val adapter = findViewById<RecyclerView>(R.id.wt_act_add_mr_add_img_recycler).adapter as AddMedicalRecordImgAdapter
                adapter.addImages(imgs.toList())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_add_medical_record
    }

    override fun createPresenter(): VisitRecordPresenter? {
        return VisitRecordPresenter(this)
    }

    /**
     * Gives the presenter a transformer that ties its streams to this activity's lifecycle.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun onUploadFinished(success: Boolean) {
        this.showLoading(false)
    }

    /**
     * On failure only the loading indicator is hidden and the form stays open for another try.
     */
    override fun onSaveFinished(success: Boolean) {
        this.showLoading(false)
        if (success) {
            ToastUtils3.show("病例保存成功")
            // Posts a MedicalRecordEditEvent to the default EventBus so subscribers can react to
            // the saved record before this screen closes.
            EventBus.getDefault().post(MedicalRecordEditEvent(0))
            finish()
        }
    }

    companion object {

        /**
         * Starts the form for a patient; passing no record opens a blank form with today's
         * treatment date, and passing one opens it for editing.
         */
        fun start(context: Context, pid:String, mrBean:MedicalRecordBean? = null) {
            context.startActivity<AddMedicalRecordActivity>("pid" to pid, "mrBean" to mrBean)
        }

    }

}
